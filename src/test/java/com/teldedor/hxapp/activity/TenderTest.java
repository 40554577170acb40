/*
 * Exercises the tender screens reached from home tiles: the tender detail with its 投标 dialog,
 * change list and question thread, bid award notices, the supplier list, and how these behave
 * offline and when paging. Tests edit the server's records in place, such as a tender's status or
 * a removed record, then reopen a row to see the screen follow. bid taps the 投标 button and returns
 * its dialog already closed, so the next call waits for a fresh one; scrollToEnd plays the part of
 * a swipe that triggers load more.
 */
package com.teldedor.hxapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.supplier.SupplierBiddingInfoDetailActivity;
import com.teldedor.hxapp.base.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tenders (detail, 投标, changes, questions), bid awards and suppliers, from the home tiles. */
public class TenderTest extends TileTestCase {

    /** Taps 投标 and waits for the dialog it shows, which it returns (and closes). */
    AlertDialog bid(Activity detail) throws Exception {
        detail.findViewById(R.id.bidding_op).performClick();
        // The dialog shows only after the server answers, so the test polls for a showing dialog
        // of the support library type.
        waitFor("the 投标 dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A dismissed dialog is no longer showing, so the next bid call cannot be satisfied by
        // this one.
        dialog.dismiss();
        return dialog;
    }

    /** Scrolls the list to its last row and lays the screen out again, as a swipe up would. */
    void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        View screen = list.getRootView();
        // Measuring and laying out the whole screen at its current size lays out the rows at the
        // new selection, as happens after a real scroll.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
    }

    String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aSupplierOpensATenderPaysToJoinReadsTheChangesAndAsksAQuestion() throws Exception {
        Activity tenders = tile(loginAs("13900000001"), "招标信息");
        Activity detail = row(tenders, R.id.bidding_list, 3, 0);
        waitForText(detail, R.id.bidding_title, "城南花园项目钢筋采购招标");
        assertEquals("ZB2024001", text(detail, R.id.project_num));
        assertEquals("进行中", text(detail, R.id.bidding_status));
        assertEquals("http://service.example/files/tender-1.html",
                shadowOf((WebView) detail.findViewById(R.id.bidding_web_content)).getLastLoadedUrl());

        // The fee dialog lists the bank account and the fee type, and the tap creates one bidjoins
        // record. The tender, user and type of that record are joined into one string so a single
        // comparison checks all three.
        AlertDialog fee = bid(detail);
        assertEquals("银行账号：6222000011112222", dialogText(fee, R.id.bank_num));
        assertEquals("付款类型：标书费", dialogText(fee, R.id.bank_type));
        JsonObject join = server.records("bidjoins").get(0).getAsJsonObject();
        assertEquals("1/2/1", join.get("tender_id").getAsString() + "/" + join.get("user_id").getAsString()
                + "/" + join.get("mtype").getAsString());

        detail.findViewById(R.id.bidding_change).performClick();
        Activity changes = follow(detail);
        assertEquals("招标编号：ZB2024001", text(changes, R.id.change_num));
        row(changes, R.id.bidding_change_list, 1, -1);

        detail.findViewById(R.id.bidding_answer).performClick();
        Activity questions = follow(detail);
        row(questions, R.id.msg_list_view, 1, -1);
        ((EditText) questions.findViewById(R.id.input_text)).setText("   ");
        questions.findViewById(R.id.send).performClick();
        ((EditText) questions.findViewById(R.id.input_text)).setText("交货地点在哪里?");
        questions.findViewById(R.id.send).performClick();
        row(questions, R.id.msg_list_view, 2, -1);
        assertEquals(2, server.records("bidquestions").size());
        JsonObject asked = server.records("bidquestions").get(1).getAsJsonObject();
        assertEquals("交货地点在哪里?李经理", asked.get("content").getAsString() + asked.get("contactperson").getAsString());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // the row of the unanswered question, reused for the answered one, shows the reply
        ListView thread = (ListView) questions.findViewById(R.id.msg_list_view);
        // Row 1 is built from a null convertView and then handed to row 0 for reuse; row 0 must
        // set its reply layout visible again rather than keep what row 1 left.
        View reused = thread.getAdapter().getView(1, null, thread);
        assertEquals(View.VISIBLE, thread.getAdapter().getView(0, reused, thread).findViewById(R.id.left_layout).getVisibility());

        // a thread opened offline still shows the question sent once back online
        goOffline();
        detail.findViewById(R.id.bidding_answer).performClick();
        questions = follow(detail);
        goOnline();
        ((EditText) questions.findViewById(R.id.input_text)).setText("几号开标?");
        questions.findViewById(R.id.send).performClick();
        row(questions, R.id.msg_list_view, 1, -1);
    }

    @Test
    public void bidOutcomesFollowTheStatusAndThePermission() throws Exception {
        Activity tenders = tile(loginAs("13900000001"), "招标信息");
        JsonObject tender = server.records("tenders").get(0).getAsJsonObject();
        // Status 5 makes the dialog ask for the bid deposit. Status 6, with its status text,
        // changes only the dialog title.
        tender.addProperty("tenderstatusValue", "5");
        Activity detail = row(tenders, R.id.bidding_list, 3, 0);
        waitForText(detail, R.id.bidding_title, "城南花园项目钢筋采购招标");
        AlertDialog dialog = bid(detail);
        assertEquals("付款类型：投标保证金", dialogText(dialog, R.id.bank_type));
        assertEquals("投标人请向下列银行账户打款/转账相应费用：", dialogText(dialog, R.id.title));

        tender.addProperty("tenderstatusValue", "6");
        tender.addProperty("tenderstatus", "保证金待确认");
        // The record is edited in place, so reopening the row loads the new status.
        detail = row(tenders, R.id.bidding_list, 3, 0);
        waitForText(detail, R.id.bidding_title, "城南花园项目钢筋采购招标");
        assertEquals("保证金待确认,打款/转账信息：", dialogText(bid(detail), R.id.title));

        detail = row(tenders, R.id.bidding_list, 3, 1);
        waitForText(detail, R.id.bidding_title, "滨江大厦项目商品混凝土采购招标");
        assertEquals("投标中,请到供应商信息管理平台进行投标.", dialogText(bid(detail), android.R.id.message));
        detail = row(tenders, R.id.bidding_list, 3, 2);
        waitForText(detail, R.id.project_num, "ZB2024003");
        assertEquals("已开标", dialogText(bid(detail), android.R.id.message));

        // With the second tender removed, its detail answers 记录不存在 and loads nothing. The bid
        // button then only toasts, and bidjoins still holds a single record.
        server.records("tenders").remove(1);
        detail = row(tenders, R.id.bidding_list, 3, 1);
        waitFor("the answer", () -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.bidding_op).performClick();
        assertEquals("无法查询", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.records("bidjoins").size());
    }

    @Test
    public void bidsNeedTheAdminDigitAndTheSupplierSide() throws Exception {
        Activity detail = row(tile(loginAs("13900000005"), "招标信息"), R.id.bidding_list, 3, 0);
        waitForText(detail, R.id.bidding_title, "城南花园项目钢筋采购招标");
        // For this account the 投标 tap shows no dialog and makes no join. With no answer to wait
        // for, the test sleeps briefly and idles the looper before checking that the latest dialog
        // is unchanged.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.bidding_op).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(server.records("bidjoins").isEmpty());

        App.getInstance().setRememberPsw(false);
        detail = row(tile(loginAs("13800000001"), "招标信息"), R.id.bidding_list, 3, 0);
        // The project user's tender detail hides the whole button bar, so there is no 投标 button at
        // all.
        assertEquals(View.GONE, detail.findViewById(R.id.button_bar).getVisibility());
    }

    @Test
    public void bidAwardsListAndShowTheWinner() throws Exception {
        Activity awards = tile(loginAs("13900000001"), "中标公示");
        Activity detail = row(awards, R.id.publicity_list, 2, 0);
        waitForText(detail, R.id.winning_company, "蓉城防水工程有限公司");
        assertEquals("防水卷材标段", text(detail, R.id.biding_task));
        assertEquals("陈工", text(detail, R.id.contacts));
        assertEquals("2024-02-15~2024-02-20", text(detail, R.id.public_time));

        // a notice without a winner yet shows the rest
        server.records("bidpublics").get(0).getAsJsonObject().add("resultdata", new JsonArray());
        detail = row(awards, R.id.publicity_list, 2, 1);
        waitForText(detail, R.id.contacts, "张工");
    }

    @Test
    public void suppliersListWithLogosAndShowTheirStatusWord() throws Exception {
        final Activity suppliers = tile(loginAs("13800000001"), "供应商查询");
        row(suppliers, R.id.supplier_list, 2, -1);
        // Logos load after the rows, so the test polls the first child's image until a drawable of
        // the served logo's width shows; the child can be null before layout.
        waitFor("the logo", () -> {
            View first = ((ListView) suppliers.findViewById(R.id.supplier_list)).getChildAt(0);
            ImageView logo = first == null ? null : (ImageView) first.findViewById(R.id.supplier_img);
            return logo != null && logo.getDrawable() != null && logo.getDrawable().getIntrinsicWidth() == 24;
        });
        Activity detail = row(suppliers, R.id.supplier_list, 2, 0);
        waitForText(detail, R.id.supplier_title, "华信建材有限公司");
        assertEquals("战略", text(detail, R.id.type));
        assertEquals("经销商/代理商", text(detail, R.id.company_type));
        assertEquals("13900000001", text(detail, R.id.contacts_phone));
    }

    @Test
    public void tendersOpenedOfflineLeaveTheScreenUsable() throws Exception {
        Activity main = loginAs("13900000001");
        goOffline();
        tile(main, "招标信息");
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
        assertNotBlocked();
        open(new Intent(main, BiddingInfoDetailActivity.class).putExtra("id", "1"));
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
        assertNotBlocked();
    }

    /** Fills the list to full pages plus 3 rows, loads more offline, then again online: the 3 rows come. */
    void missedPageComesLater(Activity main, String tile, String records, int list, int pageSize) throws Exception {
        fill(records, "id", pageSize + 3);
        Activity screen = tile(main, tile);
        row(screen, list, pageSize, -1);
        goOffline();
        // The offline scroll must toast without counting the page as loaded, so the online scroll
        // asks for it again.
        scrollToEnd((ListView) screen.findViewById(list));
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
        goOnline();
        scrollToEnd((ListView) screen.findViewById(list));
        row(screen, list, pageSize + 3, -1);
    }

    @Test
    public void pagesLoadedMoreOfflineAreAskedForAgain() throws Exception {
        // Tenders page by 20 rows and suppliers by 10.
        missedPageComesLater(loginAs("13900000001"), "招标信息", "tenders", R.id.bidding_list, 20);
        App.getInstance().setRememberPsw(false);
        missedPageComesLater(loginAs("13800000001"), "供应商查询", "suppliers", R.id.supplier_list, 10);
    }

    @Test
    public void theSupplierSeesAnOpenTenderAsOpen() throws Exception {
        loginAs("13900000001");
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), SupplierBiddingInfoDetailActivity.class).putExtra("id", "1"));
        // The supplier's own detail screen, opened by id, must show the code of tender 1 as held
        // on the server.
        waitForText(detail, R.id.bidding_num, record("tenders", "id", "1").get("code").getAsString());
        assertEquals("进行中", text(detail, R.id.bidding_status));
    }
}
