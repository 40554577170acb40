/*
 * Exercises the order screens of the main tab with the helpers of OrderTestCase against the
 * server's stored orders, plans and users. The flows covered are status actions by role, paging
 * with load-more after a refresh and after an offline failure, the search, and the new-order form
 * by contract or by plan. Many steps first run offline through offlineOnce(), which checks that no
 * dialog is left blocking the screen and then restores the network, so the same tap can be
 * repeated online. create() serves both creation tests; it ends by delivering the form's return
 * intent to the existing main screen by hand. choose(), typed() and act() wrap the picker and
 * detail-button patterns the tests repeat.
 */
package com.teldedor.hxapp.fragment.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.activity.SearchActivity;
import com.teldedor.hxapp.activity.orderactivity.CreatParticularActivity;
import com.teldedor.hxapp.activity.orderactivity.NewOrderActivity;
import com.teldedor.hxapp.activity.orderactivity.OrderDetailActivity;
import com.teldedor.hxapp.activity.orderactivity.OrderSearchResultActivity;
import com.teldedor.hxapp.activity.orderactivity.ParticularPaperActivity;
import com.teldedor.hxapp.activity.orderactivity.PreOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders: the lists, an order's 下达, 分配 and 驳回, the search and a new order by contract or by plan. */
public class OrderTest extends OrderTestCase {

    @Test
    public void anOrderIsIssuedAssignedAndRejected() throws Exception {
        MainActivity main = loginAs("13800000001");
        // Page 0 is the list of all orders. The test waits for the order's row there, then opens
        // its detail.
        OrderDetailActivity detail = tap(main, page(ordersTab(main), 0, "DD20240001"), "DD20240001");
        act(detail, "订单下达", "订单下达成功");
        // After 下达, the stored order's status_name becomes 待分配.
        assertEquals("待分配", str(order("1"), "status_name"));

        // The second account is the one whose lists offer 分配 for this order.
        main = logoutAndLoginAs(main, "13900000001");
        Fragment orders = ordersTab(main);
        // The row's check_click on page 1 opens the salesman picker through the main screen.
        row(page(orders, 1, "DD20240001"), "DD20240001").findViewById(R.id.check_click).performClick();
        Activity salesmen = follow(main);
        tick(salesmen, R.id.receiver_list, "刘业务", R.id.receiver_select);
        offlineOnce(() -> clickTitle(salesmen, "提交")); // fails offline; the same tap once online
        clickTitle(salesmen, "提交");
        waitForToast("订单分配成功");
        // sm_user_id holds the id of the salesman ticked in the picker.
        assertEquals("6", str(order("1"), "sm_user_id"));
        assertEquals("待发货", str(order("1"), "status_name"));

        ListView toShip = page(orders, 2, "DD20240004");
        // Page 2 was loaded before the assignment moved the order into it, so it is refreshed
        // before the order's row is tapped.
        refresh(toShip);
        detail = tap(main, toShip, "DD20240001");
        act(detail, "驳回", "驳回订单成功");
        // After the rejection, the stored status field reads "3".
        assertEquals("3", str(order("1"), "status"));
    }

    @Test
    public void theListLoadsItsNextPageAlsoAfterARefresh() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Twelve copies of order 2 are added. With the fixture's orders, the list of all
            // orders then needs a second page: 20 rows first, 25 after the load-more.
            copyOf("2", "DDX" + i);
        }
        MainActivity main = loginAs("13800000001");
        final ListView all = page(ordersTab(main), 0, "DD20240013");
        offlineOnce(() -> {
            // Row 19 is the last row of the first page of 20, so selecting it triggers the
            // load-more, which fails offline and only toasts.
            all.setSelection(19);
            waitFor("the load-more", () -> {
                // Each poll advances the main looper by 50 ms, so the delayed load-more request
                // gets to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return "当前网络不可用!".equals(ShadowToast.getTextOfLatestToast());
            });
        });
        all.setSelection(19); // a scroll to the end of the first page, again once online
        // Waits until the second page has arrived before the count is checked.
        page(ordersTab(main), 0, "DD20240001");
        assertEquals(25, all.getAdapter().getCount());

        // One more copy brings the total to 26, so a correct next page after the refresh must end
        // with 26 rows.
        copyOf("2", "DDX12");
        all.setSelection(0); // a pull to refresh starts at the top, so the first page does not load more at once
        refresh(all);
        // The refresh shrinks the list back to the first page of 20 before more is loaded.
        waitFor("the first page", () -> all.getAdapter().getCount() == 20);
        all.setSelection(19);
        page(ordersTab(main), 0, "DD20240001");
        // 26 rather than 25 or 46 shows that the load-more after a refresh asks for the next page
        // and neither repeats nor skips rows.
        assertEquals(26, all.getAdapter().getCount());
    }

    @Test
    public void theOrderListsOpenedOfflineLeaveTheirScreensUsable() throws Exception {
        MainActivity main = loginAs("13900000001");
        goOffline();
        Fragment orders = ordersTab(main);
        // Each of the five pager pages is shown offline in turn, and none may leave a dialog
        // covering the screen.
        for (int tab = 0; tab < 5; tab++) {
            ((ViewPager) orders.getView().findViewById(R.id.view_pager)).setCurrentItem(tab);
            assertNotBlocked();
        }
        orders.getView().findViewById(R.id.order_search).performClick();
        SearchActivity search = follow(main);
        ((EditText) search.findViewById(R.id.search_edit)).setText("DD20240003");
        search.findViewById(R.id.search_btn).performClick();
        // The result screen is opened offline too; only the absence of a blocking dialog is
        // checked.
        follow(search);
        assertNotBlocked();
    }

    /** Runs the step with the device off the network, checks that no dialog is left covering the screen, then goes back online. */
    void offlineOnce(Step step) throws Exception {
        goOffline();
        step.run();
        assertNotBlocked();
        goOnline();
    }

    /** Adds a copy of the order under another id and code. */
    void copyOf(String id, String code) {
        // deepCopy keeps the new record separate, so the properties set next leave the source
        // order unchanged.
        JsonObject copy = order(id).deepCopy();
        // Both orderid and code get the new code, so the copy shows in the lists under that code.
        copy.addProperty("orderid", code);
        copy.addProperty("code", code);
        server.records("orders").add(copy);
    }

    @Test
    public void aSearchFindsAnOrderThatIsAssignedThere() throws Exception {
        MainActivity main = loginAs("13900000001");
        ordersTab(main).getView().findViewById(R.id.order_search).performClick();
        SearchActivity search = follow(main);
        ((EditText) search.findViewById(R.id.search_edit)).setText("DD20240003");
        search.findViewById(R.id.search_btn).performClick();
        OrderSearchResultActivity result = follow(search);
        ListView found = (ListView) result.findViewById(R.id.order_list);
        waitFor("DD20240003", () -> row(found, "DD20240003") != null);
        // Only the searched order is found.
        assertEquals(1, found.getAdapter().getCount());

        row(found, "DD20240003").findViewById(R.id.check_click).performClick();
        Activity salesmen = follow(result);
        tick(salesmen, R.id.receiver_list, "刘业务", R.id.receiver_select);
        // Resetting the toasts first makes the count below include only what this submission
        // showed.
        ShadowToast.reset();
        clickTitle(salesmen, "提交");
        waitForToast("订单分配成功");
        settle();
        // Exactly one toast after the screens settle means the success message appeared once, so
        // the assignment request went out once.
        assertEquals("the assignment is sent once", 1, ShadowToast.shownToastCount());
        assertEquals("6", str(order("3"), "sm_user_id"));
        assertEquals("待发货", str(order("3"), "status_name"));
    }

    @Test
    public void anOrderIsCreatedByContract() throws Exception {
        MainActivity main = create(0, "HT20240001", "刘明", "螺纹钢", "4200");
        JsonObject made = newest();
        assertEquals("待下达", str(made, "status_name"));
        // jicai_user_id is the handler picked in the contract form's handler picker.
        assertEquals("7", str(made, "jicai_user_id"));
        assertEquals("1", str(made, "contract_id"));
        // The detail list holds the one ticked material with the quantity 5 and the typed price;
        // quantity_sended starts at 0.
        assertEquals("[{\"base_material_id\":\"1\",\"name\":\"螺纹钢\",\"specification\":\"HRB400 Φ16\",\"quantity\":\"5\","
                + "\"price\":\"4200\",\"quantity_sended\":\"0\"}]", made.get("detailist").toString());
        // The new order's code must show in the list of all orders after create() returns to the
        // main screen.
        page(ordersTab(main), 0, str(made, "code"));
    }

    @Test
    public void anOrderIsCreatedByPlan() throws Exception {
        // A null handler matches the plan form, where create() asserts that the handler row is
        // hidden.
        MainActivity main = create(1, "JH20240701", null, "水泥", "450");
        JsonObject made = newest();
        // An order made by plan begins at 待分配, whereas one made by contract begins at 待下达.
        assertEquals("待分配", str(made, "status_name"));
        assertEquals("2", str(made, "plan_id"));
        assertEquals("张工", str(made, "check_user_names"));
        page(ordersTab(main), 0, str(made, "code"));
    }

    /**
     * Fills the new-order form's tab (0 by contract, 1 by plan) with the source of that code, the
     * handler when named, the inspector 张工, today and 5 of the material at the price, then
     * submits and confirms it (each step tried offline first, which leaves the form usable); hands the intent that returns to the main screen to the one running
     * (MainActivity is singleTask) and answers that screen.
     */
    MainActivity create(int tab, String source, String handler, String material, String price) throws Exception {
        MainActivity main = loginAs("13800000001");
        ordersTab(main).getView().findViewById(R.id.order_add).performClick();
        NewOrderActivity add = follow(main);
        View form = form(add, tab);
        // The contract_title row opens the source picker, which lists contracts on tab 0 and plans
        // on tab 1.
        choose(add, form, R.id.contract_title, R.id.contract_list, source, 0);
        // The handler row is shown exactly when a handler is passed, so the form layout is checked
        // against the tab.
        assertEquals(handler != null, form.findViewById(R.id.hxjc_title).isShown());
        if (handler != null) {
            choose(add, form, R.id.hxjc_title, R.id.receiver_list, handler, 0);
        }
        choose(add, form, R.id.receiver, R.id.receiver_list, "张工", R.id.receiver_select);
        form.findViewById(R.id.time).performClick();
        // Accepting the date dialog as it opens takes its preset date.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.materials).performClick();
        Activity materials = follow(add);
        tick(materials, R.id.material_list, material, R.id.material_select);
        // The row is looked up again after the tick so the quantity and price go into the ticked
        // material's fields.
        View row = row((ListView) materials.findViewById(R.id.material_list), material);
        type((EditText) row.findViewById(R.id.material_num), "5");
        type((EditText) row.findViewById(R.id.material_price), price);
        clickTitle(materials, "保存");
        // The offline submit must leave the form usable; preview() then submits it again online.
        offlineOnce(() -> clickTitle(add, "提交"));
        PreOrderActivity first = preview(add);
        // Confirming offline must leave the preview usable. The form is then submitted again for a
        // new preview, which is confirmed online.
        offlineOnce(() -> first.findViewById(R.id.pre_pass).performClick());
        PreOrderActivity preview = preview(add);
        // The new preview lists the one material ticked in the picker.
        assertEquals(1, ((ListView) preview.findViewById(R.id.can_order_list)).getAdapter().getCount());
        preview.findViewById(R.id.pre_pass).performClick();
        waitForToast("新增订单成功");
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Because MainActivity is singleTask, the intent is delivered to the running main screen
        // through onNewIntent instead of starting a second one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
        // Idling the looper lets the main screen finish handling the new intent before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * A step for offlineOnce(). Unlike Runnable, it may throw checked exceptions, so the test
     * helpers can be called inside its lambdas.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Submits the form and opens the preview it starts. */
    PreOrderActivity preview(NewOrderActivity add) throws Exception {
        clickTitle(add, "提交");
        // The submit starts the preview asynchronously, so the test polls for the started activity
        // before following it.
        waitFor("the preview", () -> shadowOf(add).peekNextStartedActivity() != null);
        return follow(add);
    }

    /** The new-order form of the tab. */
    static View form(NewOrderActivity add, int tab) {
        // The activity's first fragment holds the pager of the two forms.
        Fragment pager = add.getSupportFragmentManager().getFragments().get(0);
        ((ViewPager) pager.getView().findViewById(R.id.view_pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // The pager may keep the other tab's fragment attached as well, so the user-visible
            // hint is what picks the form now shown.
            if (f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        // Reached when no child fragment is marked visible after the page switch.
        throw new AssertionError("no form");
    }

    /** The order made last. */
    JsonObject newest() {
        // The server appends new orders, so the last record is the one just made.
        return (JsonObject) server.records("orders").get(server.records("orders").size() - 1);
    }

    @Test
    public void eachRowAndDetailOffersTheActionOfItsStatusAndRole() throws Exception {
        MainActivity main = loginAs("13900000001");
        ListView all = page(ordersTab(main), 0, "DD20240010");
        // This role sees 分配 on a waiting order and no action at all on the order whose label is
        // empty.
        assertEquals("分配", action(all, "DD20240002"));
        assertEquals("", action(all, "DD20240010"));
        assertEquals("查看发货单", action(all, "DD20240006"));
        // The row offering 查看发货单 also shows its notice marker.
        assertTrue(row(all, "DD20240006").findViewById(R.id.notify_tip).getVisibility() == View.VISIBLE);
        assertEquals("发货", action(all, "DD20240004"));
        row(all, "DD20240004").findViewById(R.id.check_click).performClick();
        Intent ship = shadowOf(main).getNextStartedActivity();
        assertEquals(CreatParticularActivity.class.getName(), ship.getComponent().getClassName());
        // 发货 opens the shipping form, passing the order's id as the "id" extra.
        assertEquals("4", ship.getStringExtra("id"));
        row(all, "DD20240006").findViewById(R.id.check_click).performClick();
        // 查看发货单 passes the same kind of id under the "orderId" key instead.
        assertEquals("6", shadowOf(main).getNextStartedActivity().getStringExtra("orderId"));

        OrderDetailActivity detail = tap(main, all, "DD20240002");
        // No toast is awaited because 分配 only opens the salesman picker.
        act(detail, "分配", null);
        Intent pick = shadowOf(detail).getNextStartedActivity();
        Activity salesmen = open(pick);
        tick(salesmen, R.id.receiver_list, "刘业务", R.id.receiver_select);
        clickTitle(salesmen, "提交");
        // The picker's result is handed to the detail screen, which then sends the assignment.
        answer(detail, pick, salesmen);
        waitForToast("订单分配成功");
        assertEquals("6", str(order("2"), "sm_user_id"));

        main = logoutAndLoginAs(main, "13800000001");
        all = page(ordersTab(main), 0, "DD20240007");
        // The other account sees 查看验货单 on this order and no action on DD20240003.
        assertEquals("查看验货单", action(all, "DD20240007"));
        assertEquals("", action(all, "DD20240003"));
        row(all, "DD20240007").findViewById(R.id.check_click).performClick();
        assertEquals(ParticularPaperActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        final OrderDetailActivity shown = tap(main, all, "DD20240003");
        waitFor("the order", () -> "DD20240003".equals(((TextView) shown.findViewById(R.id.order_num)).getText().toString()));
        // An order with no action for this user keeps the detail's button bar hidden.
        assertFalse(shown.findViewById(R.id.button_bar).isShown());
    }

    @Test
    public void theNewOrderFormAsksForWhatIsMissing() throws Exception {
        MainActivity main = loginAs("13800000001");
        ordersTab(main).getView().findViewById(R.id.order_add).performClick();
        NewOrderActivity add = follow(main);
        View form = form(add, 1);
        form.findViewById(R.id.materials).performClick();
        // On the plan tab, the materials picker refuses to open before a plan is chosen.
        assertEquals("请先选择计划", ShadowToast.getTextOfLatestToast());
        clickTitle(add, "提交");
        assertEquals("请选择计划", ShadowToast.getTextOfLatestToast());
        assertNotBlocked();

        form = form(add, 0);
        form.findViewById(R.id.materials).performClick();
        // Switching to the contract tab shows the same checks with contract wording.
        assertEquals("请先选择合同", ShadowToast.getTextOfLatestToast());
        clickTitle(add, "提交");
        assertEquals("请选择合同", ShadowToast.getTextOfLatestToast());
        choose(add, form, R.id.contract_title, R.id.contract_list, "HT20240001", 0);
        clickTitle(add, "提交");
        // The submit names the first missing field each time, in this order: source, handler,
        // inspector, arrival time, materials.
        assertEquals("请选择集采处理人", ShadowToast.getTextOfLatestToast());
        choose(add, form, R.id.hxjc_title, R.id.receiver_list, "刘明", 0);
        clickTitle(add, "提交");
        assertEquals("请选择验货人", ShadowToast.getTextOfLatestToast());
        choose(add, form, R.id.receiver, R.id.receiver_list, "张工", R.id.receiver_select);
        clickTitle(add, "提交");
        assertEquals("请选择到场时间", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickTitle(add, "提交");
        assertEquals("请选择订单材料", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderDetailStaysUsableOfflineAndTheSalesmanPickerStartsAfresh() throws Exception {
        MainActivity main = loginAs("13800000001");
        // Three details are opened while online, each waiting until its action label has loaded,
        // so that the taps later run offline against ready screens.
        final OrderDetailActivity toIssue = tap(main, page(ordersTab(main), 0, "DD20240001"), "DD20240001");
        waitFor("订单下达", () -> "订单下达".equals(text(toIssue, R.id.order_detail_op)));
        main = logoutAndLoginAs(main, "13900000001");
        ListView all = page(ordersTab(main), 0, "DD20240004");
        final OrderDetailActivity toReject = tap(main, all, "DD20240004");
        waitFor("驳回", () -> "驳回".equals(text(toReject, R.id.order_detail_op)));
        OrderDetailActivity toAssign = tap(main, all, "DD20240002");
        act(toAssign, "分配", null);
        Intent pick = shadowOf(toAssign).getNextStartedActivity();
        Activity salesmen = open(pick);
        tick(salesmen, R.id.receiver_list, "刘业务", R.id.receiver_select);
        goOffline();
        clickTitle(salesmen, "提交");
        // The offline submission is answered to the detail; it must leave nothing blocking the
        // screen.
        answer(toAssign, pick, salesmen);
        assertNotBlocked();
        toReject.findViewById(R.id.order_detail_op_click).performClick();
        assertNotBlocked();
        toIssue.findViewById(R.id.order_detail_op_click).performClick();
        assertNotBlocked();
        // Tapping 分配 again reopens the salesman picker.
        toAssign.findViewById(R.id.order_detail_op_click).performClick();
        Activity again = follow(toAssign);
        clickTitle(again, "提交");
        // Submitting the reopened picker with nothing ticked just closes it, so the earlier tick
        // was not carried over.
        assertTrue(again.isFinishing());
        tap(main, all, "DD20240003");
        assertNotBlocked();
        // After all the offline taps, the stored statuses of the three orders are still the ones
        // they had.
        assertEquals("2", str(order("1"), "status"));
        assertEquals("5", str(order("2"), "status"));
        assertEquals("6", str(order("4"), "status"));
    }

    @Test
    public void theNewOrderPickersKeepTheFocusedRowsInputLoadAgainAFailedPageAndStartAfresh() throws Exception {
        JsonObject plan = record("plans", "id", "2");
        // A second line for plan 2 is made from a copy of its first, with its own id and an
        // order_price of 80.
        JsonObject sand = plan.getAsJsonArray("detaillist").get(0).getAsJsonObject().deepCopy();
        sand.addProperty("id", "4");
        sand.addProperty("order_price", "80");
        plan.getAsJsonArray("detaillist").add(sand);
        // Twenty copies of the plan, with new ids and codes, make the plan picker need a second
        // page.
        for (int i = 0; i < 20; i++) {
            JsonObject copy = plan.deepCopy();
            copy.addProperty("id", String.valueOf(100 + i));
            copy.addProperty("code", "JH20240" + (800 + i));
            server.records("plans").add(copy);
        }
        MainActivity main = loginAs("13800000001");
        ordersTab(main).getView().findViewById(R.id.order_add).performClick();
        NewOrderActivity add = follow(main);
        View byPlan = form(add, 1);
        byPlan.findViewById(R.id.contract_title).performClick();
        Activity plans = follow(add);
        final ListView planList = (ListView) plans.findViewById(R.id.contract_list);
        waitFor("the first page", () -> planList.getAdapter().getCount() == 20);
        // After the first page of 20, the helper expects 22 rows once the next page has loaded
        // following a failed attempt.
        loadMoreAfterAFailure(planList, 22);
        pick(plans, R.id.contract_list, "JH20240701");
        clickTitle(plans, "保存");
        choose(add, byPlan, R.id.receiver, R.id.receiver_list, "张工", R.id.receiver_select);
        // Quantities 5 and 7 are the ones typed. The prices are those the plan's two lines carry:
        // 450 and the 80 set above.
        assertEquals("[5, 7] at [450, 80]", typed(add, byPlan));
        View byContract = form(add, 0);
        choose(add, byContract, R.id.contract_title, R.id.contract_list, "HT20240001", 0);
        // The contract's two lines carry the prices 4200 and 4300.
        assertEquals("[5, 7] at [4200, 4300]", typed(add, byContract));

        goOffline();
        for (int picker : new int[] {R.id.materials, R.id.receiver}) {
            for (View form : new View[] {byPlan, byContract}) {
                // Offline, each picker of each form is reopened and saved with nothing picked, and
                // it must still close.
                form.findViewById(picker).performClick();
                Activity again = follow(add);
                clickTitle(again, "保存");
                assertTrue(again.isFinishing());
            }
        }
    }

    /**
     * Opens the form's material picker, ticks both rows, types 5 into the first quantity, moves to
     * the second by the keyboard's next action (no touch) and types 7, saves; what the picker sent.
     */
    String typed(NewOrderActivity add, View form) throws Exception {
        form.findViewById(R.id.materials).performClick();
        Activity materials = follow(add);
        final ListView list = (ListView) materials.findViewById(R.id.material_list);
        waitFor("the materials", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // With a null convertView, the adapter builds the two row views directly, independent of
        // which rows the list has laid out.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        first.findViewById(R.id.material_select).performClick();
        second.findViewById(R.id.material_select).performClick();
        type((EditText) first.findViewById(R.id.material_num), "5");
        EditText next = (EditText) second.findViewById(R.id.material_num);
        // The second field is focused and filled without a touch, so what the picker saves must
        // also cover input typed into the focused row.
        next.requestFocus();
        next.setText("7");
        clickTitle(materials, "保存");
        List<Intent> sent = shadowOf(materials).getBroadcastIntents();
        // The last broadcast the picker sent is its save, and it carries the quantity and price
        // lists.
        Intent saved = sent.get(sent.size() - 1);
        // The result reads like "[5, 7] at [450, 80]": quantities first, then prices.
        return saved.getStringArrayListExtra("quantitiesData") + " at " + saved.getStringArrayListExtra("pricesData");
    }

    /** Opens the form's picker, picks (or ticks the box of) the row with the text and saves. */
    void choose(NewOrderActivity add, View form, int pickerId, int listId, String text, int boxId) throws Exception {
        form.findViewById(pickerId).performClick();
        Activity picker = follow(add);
        // A box id of 0 means the picker takes a single row by tap; otherwise the row's box with
        // that id is ticked.
        if (boxId == 0) {
            pick(picker, listId, text);
        } else {
            tick(picker, listId, text, boxId);
        }
        clickTitle(picker, "保存");
    }

    /** Waits for the detail's action button to read the label, taps it and waits for the toast. */
    void act(final OrderDetailActivity detail, final String label, String toast) throws Exception {
        final TextView op = (TextView) detail.findViewById(R.id.order_detail_op);
        // Both conditions are awaited because the bar and its label appear only once the detail
        // has loaded.
        waitFor(label, () -> detail.findViewById(R.id.button_bar).isShown() && label.equals(op.getText().toString()));
        detail.findViewById(R.id.order_detail_op_click).performClick();
        // A null toast is for actions such as 分配 that open another screen instead of showing a
        // result.
        if (toast != null) {
            waitForToast(toast);
        }
    }
}
