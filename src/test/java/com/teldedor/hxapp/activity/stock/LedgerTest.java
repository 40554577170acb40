/*
 * Drives the project user's ledger screens through Robolectric: each test logs in, opens a home
 * tile, waits for the lists it shows and checks them against the records the test server holds,
 * which the tests read and extend through records and copies. The offline tests switch the network
 * off with goOffline, expect the network toast and a screen that is not blocked, then switch back
 * with goOnline and expect the failed page to load. The order-analysis test compares the screen
 * with the reply to a request the test sends itself. The private helpers wrap paging, the stock
 * dialog, the visible pie's label and that request.
 */
package com.teldedor.hxapp.activity.stock;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.activity.OrderAnalysisActivity;
import com.teldedor.hxapp.activity.approval.TileTestCase;
import com.teldedor.hxapp.activity.contract.ContractActivity;
import com.teldedor.hxapp.activity.contract.ContractDetailActivity;
import com.teldedor.hxapp.activity.plan.RequirementPlanActivity;
import com.teldedor.hxapp.activity.plan.RequirementPlanDetailActivity;
import com.teldedor.hxapp.activity.settlement.SettlementActivity;
import com.teldedor.hxapp.activity.settlement.SettlementDetailActivity;
import com.teldedor.hxapp.entity.OrderAnalysisInfo;
import com.teldedor.hxapp.fragment.contract.FragmentCredit;
import com.teldedor.hxapp.fragment.contract.NormalFragment;
import com.teldedor.hxapp.fragment.contract.PurchasingFragment;
import com.teldedor.hxapp.fragment.requirement.FragmentRequirementPlanHaveTo;
import com.teldedor.hxapp.fragment.requirement.FragmentRequirementPlanNeedTo;
import com.teldedor.hxapp.fragment.settlement.FragmentSettlementNeedTo;
import com.teldedor.hxapp.utils.MyMarkerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ledgers: contracts, requirement plans, stock, settlement and the order analysis. */
public class LedgerTest extends TileTestCase {
    /**
     * Phone number every test here logs in with.
     */
    private static final String PROJECT_USER = "13800000001";

    @Test
    public void theContractTabsListEachTypeAndTheDetailShowsItsLines() throws Exception {
        ContractActivity contracts = tile(loginAs(PROJECT_USER), "合同台帐");
        // Each tab must hold as many rows as the server has contracts of its type: type 3 on the
        // credit tab, 2 on purchasing and 1 on normal. The first credit row's plan number is
        // looked up by contract code to prove the tab filters by type.
        ListView credit = list(contracts, FragmentCredit.class, R.id.contract_list, records("contracts", "type", "3").size());
        assertEquals("3", records("contracts", "code", text(credit, 0, R.id.plan_num)).get(0).get("type").getAsString());
        list(contracts, PurchasingFragment.class, R.id.contract_list, records("contracts", "type", "2").size());
        ((ViewPager) contracts.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The pager builds only the current page and its neighbour, so page 2 is selected before
        // the normal list is fetched.
        ListView normal = list(contracts, NormalFragment.class, R.id.contract_list, records("contracts", "type", "1").size());

        // Tapping the first normal row starts the detail screen, and follow returns that activity.
        // The detail's id extra then locates the contract on the server.
        shadowOf(normal).performItemClick(0);
        ContractDetailActivity detail = follow(contracts);
        JsonObject contract = records("contracts", "id", detail.getIntent().getStringExtra("id")).get(0);
        assertEquals("1", contract.get("type").getAsString());
        waitFor("the contract", () -> text(detail, R.id.requirement_name).equals(contract.get("name").getAsString()));
        assertEquals(contract.get("partyb_name").getAsString(), text(detail, R.id.supplier));
        assertEquals(contract.get("price").getAsString(), text(detail, R.id.price));
        ListView lines = (ListView) detail.findViewById(R.id.materials_list);
        JsonObject line = contract.getAsJsonArray("contractdetail").get(0).getAsJsonObject();
        assertEquals(contract.getAsJsonArray("contractdetail").size(), lines.getAdapter().getCount());
        // Each line joins quantity and price with ×; for example, quantity 10 and price 4200 show
        // as 10×4200.
        assertEquals(line.get("quantity").getAsString() + "×" + line.get("price").getAsString(), text(lines, 0, R.id.material_num_price));
    }

    @Test
    public void approvingAPlanMovesItToTheDoneList() throws Exception {
        MainActivity main = loginAs(PROJECT_USER);
        RequirementPlanActivity plans = tile(main, "月需求计划");
        // Counts are taken before the approval so each tab can be checked to shift by one row.
        // Status 6 plans fill the done tab and status 5 plans fill the to-do tab.
        int done = records("plans", "status", "6").size();
        int todo = records("plans", "status", "5").size();
        list(plans, FragmentRequirementPlanHaveTo.class, R.id.requirement_plan_list, done);
        shadowOf(list(plans, FragmentRequirementPlanNeedTo.class, R.id.requirement_plan_list, todo)).performItemClick(0);
        RequirementPlanDetailActivity detail = follow(plans);
        JsonObject plan = records("plans", "id", detail.getIntent().getStringExtra("id")).get(0);
        waitFor("the plan", () -> text(detail, R.id.requirement_name).equals(plan.get("name").getAsString()));
        assertEquals(plan.get("contractname").getAsString(), text(detail, R.id.contract));

        // The pass button posts the approval. After the success toast, the server record the test
        // already holds must read status 6.
        detail.findViewById(R.id.plan_pass).performClick();
        waitFor("the approval", () -> "备货成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", plan.get("status").getAsString());
        // The tile is opened again so both tabs reload from the server rather than keeping their
        // old rows.
        plans = tile(main, "月需求计划");
        list(plans, FragmentRequirementPlanHaveTo.class, R.id.requirement_plan_list, done + 1);
        list(plans, FragmentRequirementPlanNeedTo.class, R.id.requirement_plan_list, todo - 1);
    }

    @Test
    public void theContractTabsOpenedOrPagedOfflineStayUsableAndLoadTheFailedPageOnline() throws Exception {
        // Twenty copies of each contract type fill every tab's first page of 20, so a second page
        // exists to be loaded.
        for (String id : new String[]{"1", "2", "3"}) {
            copies("contracts", id, 20);
        }
        MainActivity main = loginAs(PROJECT_USER);
        goOffline();
        ContractActivity contracts = tile(main, "合同台帐");
        ((ViewPager) contracts.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Paging to the third tab offline must only show the toast and leave the screen
        // responsive.
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
        assertNotBlocked();

        goOnline();
        contracts = tile(main, "合同台帐");
        // The first two tabs are paged together because both are built when the screen opens; the
        // third is reached by selecting it.
        pageOfflineThenOnline(list(contracts, FragmentCredit.class, R.id.contract_list, 20),
                list(contracts, PurchasingFragment.class, R.id.contract_list, 20));
        ((ViewPager) contracts.findViewById(R.id.view_pager)).setCurrentItem(2);
        pageOfflineThenOnline(list(contracts, NormalFragment.class, R.id.contract_list, 20));
    }

    @Test
    public void thePlanTabsOpenedOrPagedOfflineStayUsableAndLoadTheFailedPageOnline() throws Exception {
        // Plans 1 and 2 each get twenty copies, so both tabs start with a full page.
        copies("plans", "1", 20);
        copies("plans", "2", 20);
        MainActivity main = loginAs(PROJECT_USER);
        goOffline();
        tile(main, "月需求计划");
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
        assertNotBlocked();

        goOnline();
        RequirementPlanActivity plans = tile(main, "月需求计划");
        pageOfflineThenOnline(list(plans, FragmentRequirementPlanHaveTo.class, R.id.requirement_plan_list, 20),
                list(plans, FragmentRequirementPlanNeedTo.class, R.id.requirement_plan_list, 20));
    }

    /** Adds n copies of the record of that id under new ids. */
    private void copies(String collection, String id, int n) {
        for (int i = 0; i < n; i++) {
            // The source record is looked up again on each pass, and deepCopy keeps nested arrays
            // unshared. With id 3 and n 20, the new ids run from 3-0 to 3-19.
            JsonObject copy = records(collection, "id", id).get(0).deepCopy();
            copy.addProperty("id", id + "-" + i);
            server.records(collection).add(copy);
        }
    }

    /** Scrolls each list (a full first page) to its end offline, then online, where its 21st row comes. */
    private void pageOfflineThenOnline(ListView... lists) throws Exception {
        goOffline();
        for (ListView list : lists) {
            // Selecting row 19, the last row of a full page of 20, asks for the next page; offline
            // that request fails with the toast.
            list.setSelection(19);
        }
        assertNotBlocked();
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
        goOnline();
        for (ListView list : lists) {
            list.setSelection(19);
            // Online, the same selection must fetch the page that failed, so the list grows to 21
            // rows.
            waitFor("the second page", count(list, 21));
        }
    }

    @Test
    public void bookingInAndOutChangesTheNumberShown() throws Exception {
        ListView materials = materials();
        JsonObject steel = records("stockmaterials", "material_id", "1").get(0);
        // The first warehouse's steel starts at 35. Booking in 15 gives 50, then booking out 20
        // gives 30, and each result is checked on the row and on the server record.
        assertEquals("35", text(materials, 0, R.id.num));
        Dialog in = book(materials, R.id.stock_in, "15");
        assertEquals("螺纹钢(型号:HRB400 Φ16)", text(in.getWindow().getDecorView(), R.id.material_type));
        assertEquals("吨", text(in.getWindow().getDecorView(), R.id.unit));
        waitFor("the number after 入库", () -> text(materials, 0, R.id.num).equals("50"));
        assertEquals("50", steel.get("number").getAsString());

        book(materials, R.id.stock_out, "20");
        waitFor("the number after 出库", () -> text(materials, 0, R.id.num).equals("30"));
        assertEquals("30", steel.get("number").getAsString());
    }

    @Test
    public void theStockDialogRefusesAMissingOrNonDigitNumberAndMoreOutThanInStock() throws Exception {
        ListView materials = materials();
        // Each case pairs the typed number with the toast it must raise; 1.5 is refused because
        // only digits are taken.
        String[][] cases = {{"", "数量不能为空"}, {"1.5", "请填入数字"}};
        for (String[] c : cases) {
            assertRefused(book(materials, R.id.stock_in, c[0]), c[1]);
        }
        // 36 is one more than the 35 in stock, so booking it out is refused.
        assertRefused(book(materials, R.id.stock_out, "36"), "出库数量大于库存数，请重新输入！");
        // The main looper is idled so that any request a refused dialog might have sent has run
        // before the stock is checked to still read 35.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("35", records("stockmaterials", "material_id", "1").get(0).get("number").getAsString());
    }

    @Test
    public void theSettlementListOpensItsDetail() throws Exception {
        SettlementActivity settlements = tile(loginAs(PROJECT_USER), "结算管理");
        // The to-do tab must hold four settlements, and the detail must repeat the tapped row's
        // number and company.
        ListView rows = list(settlements, FragmentSettlementNeedTo.class, R.id.settlement_list, 4);
        shadowOf(rows).performItemClick(0);
        SettlementDetailActivity detail = follow(settlements);
        assertEquals(text(rows, 0, R.id.settlement_num), text(detail, R.id.settlement_num));
        assertEquals(text(rows, 0, R.id.company_name), text(detail, R.id.company_name));
    }

    @Test
    public void theOrderAnalysisShowsTheStandInsCountsAsPiesAndAMonthlyLine() throws Exception {
        OrderAnalysisActivity analysis = tile(loginAs(PROJECT_USER), "订单分析");
        // The expected figures come from the reply to a request the test sends itself, not from
        // the screen.
        OrderAnalysisInfo.OrderAnalysis stat = orderStat();
        waitFor("the counts", () -> text(analysis, R.id.all_order_num).equals(stat.getAllcount()));
        assertEquals("待分配" + stat.getAllwaitchange() + "个", slice(analysis));
        // The check button switches which pie fragment is visible; after idling, slice reads the
        // one now shown.
        analysis.findViewById(R.id.order_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("待签收" + stat.getAllwaitcheck() + "个", slice(analysis));

        LineChart chart = (LineChart) analysis.findViewById(R.id.order_lineChart);
        List<Entry> points = chart.getData().getDataSetByIndex(0).getValues();
        List<OrderAnalysisInfo.OrderAnalysis.OrderMonthAnalysis> months = stat.getMonthdata();
        assertEquals(months.size(), points.size());
        int last = months.size() - 1;
        // The last point's y must equal the last month's order count parsed as a float, with zero
        // tolerance.
        assertEquals(Float.parseFloat(months.get(last).getOrdernum()), points.get(last).getY(), 0f);
        // A tapped point shows its month and count in the marker.
        chart.highlightValues(new Highlight[]{new Highlight(last, points.get(last).getY(), 0)});
        // The chart is laid out and drawn into a 480×320 bitmap because the highlighted value's
        // marker gets its content while the chart draws.
        chart.layout(0, 0, 480, 320);
        chart.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
        // The marker is read from the chart's private mMarker field. Its text is the month, 月, a
        // line break and the count.
        MyMarkerView marker = ReflectionHelpers.getField(chart, "mMarker");
        assertEquals(months.get(last).getOrdermonth() + "月\n" + months.get(last).getOrdernum(), text(marker, R.id.tvContent));
    }

    @Test
    public void theOrderAnalysisOpenedOfflineShowsTheFirstTabAndIsUsable() throws Exception {
        MainActivity main = loginAs(PROJECT_USER);
        goOffline();
        OrderAnalysisActivity analysis = tile(main, "订单分析");
        assertTrue(ShadowToast.showedToast("当前网络不可用!"));
        assertNotBlocked();
        // Offline the first pie is shown and its label reads a count of zero.
        assertEquals("待分配0个", slice(analysis));
    }

    @Test
    public void theStockScreensOfflineStayUsableAndAFailedPageComesWithTheNextLoadMore() throws Exception {
        // With 41 materials filled in, the list shows 20 per page, so more pages remain after the
        // first.
        fill("stockmaterials", "material_id", 41);
        MainActivity main = loginAs(PROJECT_USER);
        Intent warehouse = new Intent(main, StockDetailActivity.class).putExtra("id", "1");
        // The intent opens warehouse 1 directly, and the test waits for its first page of 20.
        StockDetailActivity detail = open(warehouse);
        ListView materials = (ListView) detail.findViewById(R.id.material_list);
        waitFor("the first page", count(materials, 20));
        goOffline();
        tile(main, "库存管理");
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
        assertNotBlocked();
        // Reopening the warehouse offline must also leave the screen usable.
        open(warehouse);
        assertNotBlocked();
        // After a failed try, loading more must bring the list to 40 rows.
        loadMoreAfterAFailure(materials, 40);
    }

    /** Opens the first warehouse of the stock tile and waits for its materials. */
    private ListView materials() throws Exception {
        StockActivity stocks = tile(loginAs(PROJECT_USER), "库存管理");
        ListView warehouses = (ListView) stocks.findViewById(R.id.stock_list);
        // The warehouse list must hold every stock of project P1, and the material list every
        // material of stock 1.
        waitFor("the warehouses", count(warehouses, records("stocks", "project_id", "P1").size()));
        assertEquals("城南花园1号仓库", text(warehouses, 0, R.id.stock_name));
        shadowOf(warehouses).performItemClick(0);
        ListView materials = (ListView) follow(stocks).findViewById(R.id.material_list);
        waitFor("the materials", count(materials, records("stockmaterials", "stock_id", "1").size()));
        return materials;
    }

    /** Taps the first material's button, types the number in the dialog and confirms. */
    private static Dialog book(ListView materials, int button, String number) {
        // Only the first row's buttons are tapped, so every booking acts on the first material.
        row(materials, 0).findViewById(button).performClick();
        // The dialog is taken as the latest one shown, so the tap must have opened it at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.material_number)).setText(number);
        dialog.findViewById(R.id.submit).performClick();
        // The dialog is returned whether or not it closed, so callers can read its fields or check
        // it is still showing.
        return dialog;
    }

    private static void assertRefused(Dialog dialog, String message) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // A refused number leaves the dialog open; it is dismissed so the next case opens a fresh
        // one.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    /** The first slice's label of the pie shown. */
    private static String slice(OrderAnalysisActivity analysis) {
        // The first fragment that is not hidden is read; null comes back if every fragment is
        // hidden.
        for (Fragment pie : analysis.getSupportFragmentManager().getFragments()) {
            if (!pie.isHidden()) {
                return ((PieChart) pie.getView().findViewById(R.id.chart_accept)).getData().getDataSet().getEntryForIndex(0).getLabel();
            }
        }
        return null;
    }

    /** What the stand-in answers the project user's orderstat. */
    private OrderAnalysisInfo.OrderAnalysis orderStat() throws Exception {
        Answer<OrderAnalysisInfo> answer = new Answer<>();
        // The body carries user_id 1 and group_value 0 and goes through
        // RSAEncryptManager.getBodyStr before posting.
        String body = new JSONObject().put("user_id", "1").put("group_value", "0").toString();
        // One Answer serves as both the success and the error listener, and the data of the reply
        // that send returns is the result.
        return send(new JsonPostFormRequest<>(new OrderAnalysisInfo(), "http://service.example/mobservice.ashx",
                RSAEncryptManager.getBodyStr(body), new TypeToken<OrderAnalysisInfo>() {}.getType(), answer, answer), answer).getData();
    }
}
