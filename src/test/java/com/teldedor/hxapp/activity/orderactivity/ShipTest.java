/*
 * Tests shipping an order and checking its delivery note against the records held by `server`.
 * User 13900000001 opens an order and fills the note form in CreatParticularActivity through the
 * driver and factory pickers. The note is then confirmed in InvoiceSignActivity. User 13800000001
 * opens the note's sheet, counts quantities, and passes or rejects it. A pass leads to the
 * sign-off in SignActivity with a signature, ratings and an SMS code. Started screens are opened
 * from the intent the shadow recorded and tied back to their caller through answer, innermost
 * first. Several tests switch the network off to check that failed loads leave screens usable and
 * that failed pages load again.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.activity.SignActivity;
import com.teldedor.hxapp.fragment.order.OrderTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An order shipped with a delivery note, the notes, the inspection and the sign-off. */
public class ShipTest extends OrderTestCase {

    @Test
    public void anOrderIsShippedInspectedAndSignedOff() throws Exception {
        MainActivity main = loginAs("13900000001");
        final OrderDetailActivity detail = tap(main, page(ordersTab(main), 2, "DD20240004"), "DD20240004");
        // The 发货 button is shown only after the order's details load, hence the wait before the
        // tap.
        waitFor("发货", () -> detail.findViewById(R.id.particular_pass_click).isShown());
        detail.findViewById(R.id.particular_pass_click).performClick();
        // The intent is kept because answer needs it later. getNextStartedActivity consumes it, so
        // a second call returns the next started screen.
        Intent shipping = shadowOf(detail).getNextStartedActivity();
        CreatParticularActivity ship = open(shipping);
        // Quantities go to the material rows in order, 20 then 10, and both rows get 沙钢集团 as their
        // factory.
        fill(ship, "川A88888", "20", "10");
        clickTitle(ship, "确认发货");
        Intent signing = shadowOf(ship).getNextStartedActivity();
        InvoiceSignActivity confirm = open(signing);
        confirm.findViewById(R.id.submit).performClick();
        waitForToast("发货单提交成功");
        // Answering runs inner screen first: the confirmation answers the form, then the form
        // answers the detail screen, which then finishes.
        answer(ship, signing, confirm);
        answer(detail, shipping, ship);
        assertEquals(true, detail.isFinishing());
        // The order now waits for inspection. The last invoices record holds the driver, plate and
        // materials entered above.
        assertEquals("待验收", str(order("4"), "status_name"));
        JsonObject note = newestNote();
        assertEquals("3", str(note, "driver_user_id"));
        assertEquals("川A88888", str(note, "plate_number"));
        // Compared as one string, so the keys of each material must come in this order.
        assertEquals("[{\"base_material_id\":\"1\",\"name\":\"螺纹钢\",\"specification\":\"HRB400 Φ16\",\"base_factory_id\":\"1\","
                + "\"base_factory_name\":\"沙钢集团\",\"quantity\":\"20\"},{\"base_material_id\":\"2\",\"name\":\"盘圆\","
                + "\"specification\":\"HPB300 Φ8\",\"base_factory_id\":\"1\",\"base_factory_name\":\"沙钢集团\",\"quantity\":\"10\"}]",
                note.get("materials").toString());

        // The same order is then checked by the other user, on page 3 of the orders tab.
        main = logoutAndLoginAs(main, "13800000001");
        row(page(ordersTab(main), 3, "DD20240004"), "DD20240004").findViewById(R.id.check_click).performClick();
        Activity sheets = follow(main);
        final ParticularPaperDetailActivity sheet = tap(sheets, (ListView) sheets.findViewById(R.id.particular_paper_list), str(note, "code"));
        // The sheet is ready once it shows two rows, one per shipped material.
        waitFor("the sheet", () -> sheet.findViewById(R.id.particular_result_list).isShown()
                && ((ListView) sheet.findViewById(R.id.particular_result_list)).getAdapter().getCount() == 2);
        sheet.findViewById(R.id.particular_pass).performClick();
        Intent passing = shadowOf(sheet).getNextStartedActivity();
        final SignActivity sign = open(passing);
        signature(sign);
        // After the code is requested and the looper settles, the code is read from the newest
        // note's smscode.
        sign.findViewById(R.id.veri_code).performClick();
        settle();
        ((EditText) sign.findViewById(R.id.verticodeEdit)).setText(str(newestNote(), "smscode"));
        // Ratings are 5, 4 and 3 for service, product and speed. The order then holds
        // quality_product 4 and quality_logistics 3, so the speed bar maps to logistics.
        rate(sign, R.id.quality_server, 5);
        rate(sign, R.id.quality_product, 4);
        rate(sign, R.id.quality_speed, 3);
        sign.findViewById(R.id.save_button).performClick();
        waitForToast("验货单确认成功");
        answer(sheet, passing, sign);
        assertEquals(true, sheet.isFinishing());
        // After the sign-off, the order is 已完成, the note is 已验收, and its usersign holds an http
        // URL.
        assertEquals("已完成", str(order("4"), "status_name"));
        assertEquals("4", str(order("4"), "quality_product"));
        assertEquals("3", str(order("4"), "quality_logistics"));
        assertEquals("已验收", str(newestNote(), "status_name"));
        assertEquals(true, str(newestNote(), "usersign").startsWith("http://"));
    }

    @Test
    public void aReturnedNoteIsConfirmedAndTheNotesReloadAfterShippingAgain() throws Exception {
        // Note 1 is seeded as returned (status "2", 已退回), so its sheet offers the quantity
        // confirmation.
        note("1").addProperty("status", "2");
        note("1").addProperty("status_name", "已退回");
        MainActivity main = loginAs("13900000001");
        row(page(ordersTab(main), 0, "DD20240006"), "DD20240006").findViewById(R.id.check_click).performClick();
        final InvoiceActivity notes = follow(main);
        final ListView list = (ListView) notes.findViewById(R.id.particular_paper_list);
        final ParticularPaperDetailActivity returned = tap(notes, list, "FH20240601");
        final ListView rows = (ListView) returned.findViewById(R.id.particular_result_list);
        // The button bar shows only once the sheet has loaded its single row.
        waitFor("数量确认", () -> returned.findViewById(R.id.button_bar).isShown() && rows.getAdapter().getCount() == 1);
        // The 6 typed into a fresh row view's check_num must reach the counts the sheet submits.
        type((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.check_num), "6");
        returned.findViewById(R.id.particular_pass).performClick();
        waitForToast("数量确认成功");
        // Confirming moves note 1 to status "3", with quantity_send 6.
        assertEquals("3", str(note("1"), "status"));
        assertEquals("[{\"base_material_id\":\"1\",\"quantity_send\":\"6\"}]", counts(note("1")));

        // The track button starts TrackQueryActivity with the note's send_time as an extra.
        row(list, "FH20240602").findViewById(R.id.check_trajectory).performClick();
        Intent track = shadowOf(notes).getNextStartedActivity();
        assertEquals("com.teldedor.hxapp.baidu.track.activity.TrackQueryActivity", track.getComponent().getClassName());
        assertEquals("2024-05-10 08:00:00", track.getStringExtra("send_time"));

        // 再次发货 starts the form for order 6, so the intent's id is "6".
        notes.findViewById(R.id.invoice_again).performClick();
        Intent again = shadowOf(notes).getNextStartedActivity();
        assertEquals("6", again.getStringExtra("id"));
        // A copy of note 3 coded FH20240604 is added before the OK result comes back. The wait
        // then proves the list reloaded.
        JsonObject shipped = note("3").deepCopy();
        shipped.addProperty("code", "FH20240604");
        server.records("invoices").add(shipped);
        shadowOf(notes).receiveResult(again, Activity.RESULT_OK, new Intent());
        waitFor("the new note", () -> row(list, "FH20240604") != null);
    }

    @Test
    public void aSheetIsRejectedWithTheCountedQuantities() throws Exception {
        MainActivity main = loginAs("13800000001");
        row(page(ordersTab(main), 0, "DD20240006"), "DD20240006").findViewById(R.id.check_click).performClick();
        Activity sheets = follow(main);
        final ParticularPaperDetailActivity sheet = tap(sheets, (ListView) sheets.findViewById(R.id.particular_paper_list), "FH20240601");
        final ListView rows = (ListView) sheet.findViewById(R.id.particular_result_list);
        waitFor("the sheet", () -> rows.getAdapter().getCount() == 1);
        // Count 4 for the only row. The reject goes through only after the dialog's positive
        // button is clicked.
        type((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.check_num), "4");
        sheet.findViewById(R.id.particular_reject).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("驳回成功");
        // The reject returns the note, stores 4 as quantity_send and leaves order 6's
        // send_back_num at 1.
        assertEquals("已退回", str(note("1"), "status_name"));
        assertEquals("4", note("1").getAsJsonArray("materials").get(0).getAsJsonObject().get("quantity_send").getAsString());
        assertEquals("1", str(order("6"), "send_back_num"));
    }

    @Test
    public void theNoteFormAsksForWhatIsMissing() throws Exception {
        MainActivity main = loginAs("13900000001");
        // Order DD20240005 on page 2 has two materials and nothing filled in.
        ListView toShip = page(ordersTab(main), 2, "DD20240005");
        row(toShip, "DD20240005").findViewById(R.id.check_click).performClick();
        CreatParticularActivity ship = follow(main);
        final ListView rows = (ListView) ship.findViewById(R.id.material_list);
        waitFor("the materials", () -> rows.getAdapter().getCount() == 2);
        // The checks run in a fixed order: driver, plate, quantities, factories. Each fix shows
        // the next message.
        clickTitle(ship, "确认发货");
        assertEquals("请选择司机", ShadowToast.getTextOfLatestToast());
        driver(ship);
        clickTitle(ship, "确认发货");
        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());
        ((EditText) ship.findViewById(R.id.license_name)).setText("川A88888");
        // Only row 0 has a quantity, so the quantity message still shows.
        type((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.material_num), "5");
        clickTitle(ship, "确认发货");
        assertEquals("发货数量请填写完整", ShadowToast.getTextOfLatestToast());
        // "0" counts as filled: the next message concerns factories, since only row 0 has one so
        // far.
        type((EditText) rows.getAdapter().getView(1, null, rows).findViewById(R.id.material_num), "0");
        factory(ship, rows, 0);
        clickTitle(ship, "确认发货");
        assertEquals("材料厂家请填写完整", ShadowToast.getTextOfLatestToast());
        factory(ship, rows, 1);
        clickTitle(ship, "确认发货");
        // With every field filled, the confirmation screen starts.
        assertEquals(InvoiceSignActivity.class.getName(), shadowOf(ship).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyAnInspectorChecksASheetThatAwaitsIt() throws Exception {
        // With status "4", note 2's sheet opens without the check buttons.
        note("2").addProperty("status", "4");
        MainActivity main = loginAs("13800000001");
        row(page(ordersTab(main), 0, "DD20240006"), "DD20240006").findViewById(R.id.check_click).performClick();
        Activity sheets = follow(main);
        ListView list = (ListView) sheets.findViewById(R.id.particular_paper_list);
        assertEquals(true, shows(sheets, list, "FH20240601"));
        assertEquals(false, shows(sheets, list, "FH20240602"));
        // After check_user_ids changes to "7", FH20240601 also opens without the buttons, so they
        // depend on that field too.
        order("6").addProperty("check_user_ids", "7");
        refresh(list);
        // Gson turns the adapter's first item into JSON. The wait ends once it carries the new
        // check_user_ids, proving the refresh reached the list.
        waitFor("the sheets again", () -> ((JsonObject) new Gson().toJsonTree(list.getAdapter().getItem(0))).get("check_user_ids").getAsString().equals("7"));
        assertEquals(false, shows(sheets, list, "FH20240601"));
    }

    @Test
    public void theSignOffAsksForASignatureRatingsAndTheRightCode() throws Exception {
        MainActivity main = loginAs("13800000001");
        row(page(ordersTab(main), 0, "DD20240006"), "DD20240006").findViewById(R.id.check_click).performClick();
        Activity sheets = follow(main);
        final ParticularPaperDetailActivity sheet = tap(sheets, (ListView) sheets.findViewById(R.id.particular_paper_list), "FH20240601");
        waitFor("the sheet", () -> ((ListView) sheet.findViewById(R.id.particular_result_list)).getAdapter().getCount() == 1);
        sheet.findViewById(R.id.particular_pass).performClick();
        final SignActivity sign = follow(sheet);
        // The sign-off checks run in order: signature, ratings, then code. Each save shows the
        // next message.
        sign.findViewById(R.id.save_button).performClick();
        assertEquals("请先输入签名", ShadowToast.getTextOfLatestToast());
        signature(sign);
        sign.findViewById(R.id.save_button).performClick();
        assertEquals("请先进行评价", ShadowToast.getTextOfLatestToast());
        rate(sign, R.id.quality_server, 5);
        rate(sign, R.id.quality_product, 5);
        rate(sign, R.id.quality_speed, 5);
        sign.findViewById(R.id.save_button).performClick();
        // No code has been requested yet, so the check fails on the code.
        assertEquals("验证码错误，请重试！", ShadowToast.getTextOfLatestToast());
        sign.findViewById(R.id.veri_code).performClick();
        settle();
        ((EditText) sign.findViewById(R.id.verticodeEdit)).setText("x" + str(note("1"), "smscode"));
        sign.findViewById(R.id.save_button).performClick();
        assertEquals("验证码错误，请重试！", ShadowToast.getTextOfLatestToast());
        assertEquals("待验收", str(note("1"), "status_name"));
    }

    @Test
    public void aNoteFormWhoseMaterialsFailedShipsNothingAndItsPickersStayUsable() throws Exception {
        MainActivity main = loginAs("13900000001");
        View toShip = row(page(ordersTab(main), 2, "DD20240005"), "DD20240005");
        toShip.findViewById(R.id.check_click).performClick();
        // The form opens offline, so its materials fail to load and it has no rows.
        goOffline();
        CreatParticularActivity ship = follow(main);
        goOnline();
        driver(ship);
        ((EditText) ship.findViewById(R.id.license_name)).setText("川A88888");
        // With no material rows, the quantity check fails even with driver and plate set.
        clickTitle(ship, "确认发货");
        assertEquals("发货数量请填写完整", ShadowToast.getTextOfLatestToast());
        goOffline();
        // The driver picker opened offline still submits and finishes.
        ship.findViewById(R.id.driver_click).performClick();
        Activity drivers = follow(ship);
        clickTitle(drivers, "提交");
        assertEquals(true, drivers.isFinishing());

        goOnline();
        // The same order row is tapped again online. This opens a new form whose two materials do
        // load.
        toShip.findViewById(R.id.check_click).performClick();
        CreatParticularActivity loaded = follow(main);
        final ListView rows = (ListView) loaded.findViewById(R.id.material_list);
        waitFor("the materials", () -> rows.getAdapter().getCount() == 2);
        goOffline();
        // The factory picker opened offline must not leave the screen blocked.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.factory).performClick();
        follow(loaded);
        assertNotBlocked();
    }

    @Test
    public void aSheetCountsTheFocusedRowAndTheSheetsStayUsableOffline() throws Exception {
        // A copy of note 1's first material, given base_material_id 2, adds a second row to the
        // sheet.
        JsonObject coil = note("1").getAsJsonArray("materials").get(0).getAsJsonObject().deepCopy();
        coil.addProperty("base_material_id", "2");
        note("1").getAsJsonArray("materials").add(coil);
        // With the three seed notes, the 20 copies make 23 notes for order 6, the total
        // loadMoreAfterAFailure is given below.
        copiesOf("3", 20);
        MainActivity main = loginAs("13800000001");
        row(page(ordersTab(main), 0, "DD20240006"), "DD20240006").findViewById(R.id.check_click).performClick();
        // Kept so the notes screen can be opened again offline at the end.
        Intent opening = shadowOf(main).getNextStartedActivity();
        Activity sheets = open(opening);
        final ListView list = (ListView) sheets.findViewById(R.id.particular_paper_list);
        ParticularPaperDetailActivity counted = tap(sheets, list, "FH20240601");
        final ListView rows = (ListView) counted.findViewById(R.id.particular_result_list);
        waitFor("the sheet", () -> rows.getAdapter().getCount() == 2);
        type((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.check_num), "4");
        EditText next = (EditText) rows.getAdapter().getView(1, null, rows).findViewById(R.id.check_num);
        next.requestFocus(); // the keyboard's next action, no touch
        // Row 1 gets its count only through focus and text, with no touch, and the submitted
        // counts must still include it.
        next.setText("3");
        reject(counted);
        waitForToast("驳回成功");
        // Both rows' counts reach note 1: 4 for material 1 and 3 for material 2.
        assertEquals("[{\"base_material_id\":\"1\",\"quantity_send\":\"4\"},{\"base_material_id\":\"2\",\"quantity_send\":\"3\"}]",
                counts(note("1")));

        final ParticularPaperDetailActivity sheet = tap(sheets, list, "FH20240602");
        waitFor("the sheet", () -> ((ListView) sheet.findViewById(R.id.particular_result_list)).getAdapter().getCount() == 1);
        goOffline();
        // The reject fails offline but must not block the sheet. The list must then load its
        // failed page again.
        reject(sheet);
        assertNotBlocked();
        loadMoreAfterAFailure(list, 23);

        goOffline();
        // FH20240603's sheet opens offline without its data, so passing it starts no sign-off
        // screen.
        ParticularPaperDetailActivity unloaded = tap(sheets, list, "FH20240603");
        assertNotBlocked();
        unloaded.findViewById(R.id.particular_pass).performClick();
        assertEquals(null, shadowOf(unloaded).getNextStartedActivity());
        // Reopening the notes screen offline from the kept intent must leave it usable.
        open(opening);
        assertNotBlocked();
    }

    @Test
    public void theNotesStayUsableOfflineAndLoadAgainAPageThatFailed() throws Exception {
        // Note 2 is made a returned note, so its sheet offers 数量确认.
        note("2").addProperty("status", "2");
        note("2").addProperty("status_name", "已退回");
        copiesOf("3", 20);
        MainActivity main = loginAs("13900000001");
        row(page(ordersTab(main), 0, "DD20240006"), "DD20240006").findViewById(R.id.check_click).performClick();
        Intent opening = shadowOf(main).getNextStartedActivity();
        InvoiceActivity notes = open(opening);
        final ListView list = (ListView) notes.findViewById(R.id.particular_paper_list);
        final ParticularPaperDetailActivity returned = tap(notes, list, "FH20240602");
        waitFor("数量确认", () -> returned.findViewById(R.id.button_bar).isShown()
                && ((ListView) returned.findViewById(R.id.particular_result_list)).getAdapter().getCount() == 1);
        goOffline();
        // Confirming fails offline without blocking. The notes list must then load its failed page
        // again.
        returned.findViewById(R.id.particular_pass).performClick();
        assertNotBlocked();
        loadMoreAfterAFailure(list, 23);
        goOffline();
        open(opening);
        assertNotBlocked();
    }

    /** Adds n copies of the note, coded below the seed notes (so they list after them, newest code first). */
    void copiesOf(String id, int n) {
        // For i = 0 the copy gets id "100" and code FH20240500; the last gets "119" and
        // FH20240519. All codes sort below FH20240601 to FH20240603.
        for (int i = 0; i < n; i++) {
            JsonObject copy = note(id).deepCopy();
            copy.addProperty("id", String.valueOf(100 + i));
            copy.addProperty("code", "FH20240" + (500 + i));
            server.records("invoices").add(copy);
        }
    }

    /** Taps 驳回 and confirms it. */
    static void reject(Activity sheet) {
        sheet.findViewById(R.id.particular_reject).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The note's materials as base_material_id and quantity_send. */
    static String counts(JsonObject note) {
        // Keeps only base_material_id and quantity_send, in that key order, so callers can compare
        // the counts as one JSON string.
        JsonArray counts = new JsonArray();
        for (JsonElement m : note.getAsJsonArray("materials")) {
            JsonObject count = new JsonObject();
            count.addProperty("base_material_id", str(m.getAsJsonObject(), "base_material_id"));
            count.addProperty("quantity_send", str(m.getAsJsonObject(), "quantity_send"));
            counts.add(count);
        }
        return counts.toString();
    }

    /** Whether the sheet's row opens its detail with the check buttons. */
    boolean shows(Activity sheets, final ListView list, final String code) throws Exception {
        // Waits until a row with that code exists, then clicks it through the list's item listener
        // at its position.
        waitFor(code, () -> row(list, code) != null);
        int position = position(list, code);
        list.performItemClick(row(list, code), position, position);
        // The extra reads false when the started intent lacks it.
        return shadowOf(sheets).getNextStartedActivity().getBooleanExtra("show", false);
    }

    /** Loads the saved signature into the pad and saves it; waits for the step after it. */
    void signature(final SignActivity sign) throws Exception {
        final ImageView saved = (ImageView) sign.findViewById(R.id.exist_img);
        // The saved signature counts as loaded once the image holds a bitmap 24 px wide.
        waitFor("the saved signature", () -> saved.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) saved.getDrawable()).getBitmap().getWidth() == 24);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the frame that lays the pad out
        // The saved image is tapped into the pad. Save then leads to the next step, where
        // submit_domin shows.
        saved.performClick();
        sign.findViewById(R.id.save_button).performClick();
        waitFor("the step after the signature", () -> sign.findViewById(R.id.submit_domin).isShown());
    }

    /** Picks the driver 王师傅, the factory 沙钢集团 and the quantities of the rows, and types the plate. */
    void fill(CreatParticularActivity ship, String plate, String... quantities) throws Exception {
        final ListView rows = (ListView) ship.findViewById(R.id.material_list);
        // The row count must equal the number of quantities given, one per material.
        waitFor("the materials", () -> rows.getAdapter().getCount() == quantities.length);
        driver(ship);
        for (int i = 0; i < quantities.length; i++) {
            factory(ship, rows, i);
            // Each row's factory is picked before its quantity is typed.
            type((EditText) rows.getAdapter().getView(i, null, rows).findViewById(R.id.material_num), quantities[i]);
        }
        ((EditText) ship.findViewById(R.id.license_name)).setText(plate);
    }

    /** Picks the driver 王师傅 in SelectDriverActivity. */
    void driver(CreatParticularActivity ship) throws Exception {
        ship.findViewById(R.id.driver_click).performClick();
        Intent picking = shadowOf(ship).getNextStartedActivity();
        Activity drivers = open(picking);
        // Ticks the receiver_select box in 王师傅's row of the driver list, then submits.
        tick(drivers, R.id.receiver_list, "王师傅", R.id.receiver_select);
        clickTitle(drivers, "提交");
        answer(ship, picking, drivers);
    }

    /** Picks the factory 沙钢集团 for the row in SelectFactoryActivity. */
    void factory(CreatParticularActivity ship, ListView rows, int row) throws Exception {
        // A row's factory view starts the factory picker, and the intent is kept for answer.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.factory).performClick();
        Intent picking = shadowOf(ship).getNextStartedActivity();
        Activity factories = open(picking);
        pick(factories, R.id.price_select_area_list, "沙钢集团");
        clickTitle(factories, "保存");
        answer(ship, picking, factories);
    }

    /** Taps the star of that count on the rating bar. */
    static void rate(Activity screen, int bar, int stars) {
        ((ViewGroup) screen.findViewById(bar)).getChildAt(stars - 1).performClick();
    }

    JsonObject note(String id) {
        return record("invoices", "id", id);
    }

    JsonObject newestNote() {
        // Reads the last invoices record. The tests call it right after a note is created or a
        // code is requested.
        return (JsonObject) server.records("invoices").get(server.records("invoices").size() - 1);
    }
}
