/*
 * Tests the keyword search screen and the price index screens, using TileTestCase helpers such as
 * tile, row, text, loadMore and answer. searchScreen opens SearchActivity with a searchType extra,
 * search types a keyword and returns what was started, and history reads the word list of a search
 * screen. The chart test picks an area and a factory through picker screens started for a result,
 * then waits for the line chart to hold the expected number of points. The offline tests drop the
 * network, check the toast and usability, and check that a page missed offline loads later.
 */
package com.teldedor.hxapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.orderactivity.OrderSearchResultActivity;
import com.teldedor.hxapp.activity.price.PriceLineChartActivity;
import com.teldedor.hxapp.activity.price.PriceMaterialActivity;
import com.teldedor.hxapp.activity.price.PriceSelectMaterialActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keyword search (history, hot terms, routing by type) and the price index chart. */
public class SearchTest extends TileTestCase {

    static boolean shows(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view in the window whose text contains the string, not
        // only equal text.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Types the keyword on the search screen and taps the search button; answers what it started. */
    static Intent search(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
        search.findViewById(R.id.search_btn).performClick();
        // Returns null when the search started nothing, as with an empty keyword or type 0.
        return shadowOf(search).getNextStartedActivity();
    }

    static Activity searchScreen(int type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("searchType", type));
    }

    static List<Object> history(Activity search) {
        ListView list = (ListView) search.findViewById(R.id.search_list);
        List<Object> words = new ArrayList<>();
        // Reads adapter items, not visible rows, so words scrolled out of view are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(list.getAdapter().getItem(i));
        }
        return words;
    }

    @Test
    public void theHomeSearchListsTheTendersWithTheKeyword() throws Exception {
        Activity main = loginAs("13800000001");
        main.findViewById(R.id.search).performClick();
        Activity results = open(search(follow(main), "城南"));
        row(results, R.id.bidding_list, 2, -1);
        assertTrue(shows(results, "搜索结果"));
        // The results screen opened from a search hides its own search button.
        assertEquals(View.GONE, results.findViewById(R.id.search).getVisibility());
    }

    /** Opens the picker the view starts, checks its title, picks the row and saves; hands the answer back. */
    void pick(Activity chart, int view, int requestCode, String title, int position) throws Exception {
        chart.findViewById(view).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(chart).getNextStartedActivityForResult();
        // The area picker is asked for with request code 0 and the factory picker with 1.
        assertEquals(requestCode, asked.requestCode);
        Activity picker = open(asked.intent);
        assertTrue(shows(picker, title));
        ((ListView) picker.findViewById(R.id.price_select_area_list)).performItemClick(null, position, position);
        ArrayList<View> save = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(save, "保存", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        answer(chart, asked.intent, picker);
    }

    void waitForPoints(Activity screen, int points) throws Exception {
        LineChart chart = (LineChart) screen.findViewById(R.id.lineChart);
        // The chart data is null until the first load answers, so the null check must come before
        // the count.
        waitFor(points + " points", () -> chart.getData() != null && chart.getData().getEntryCount() == points);
    }

    @Test
    public void aMaterialsPriceChartFollowsTheChosenAreaAndFactory() throws Exception {
        // Opens the first of three materials from the price index tile; its chart starts with
        // three points until area and factory narrow it.
        Activity chart = row(tile(loginAs("13800000001"), "价格指数"), R.id.price_select_material_list, 3, 0);
        waitForPoints(chart, 3);
        assertEquals("HRB400 Φ12", text(chart, R.id.type));
        // Choosing the second area cuts the chart to two points and updates the area label;
        // choosing the first factory then leaves one point, whose value sets the y maximum.
        pick(chart, R.id.area, 0, "选择区域", 1);
        waitForPoints(chart, 2);
        assertEquals("重庆", text(chart, R.id.area));
        pick(chart, R.id.factory, 1, "选择厂家", 0);
        waitForPoints(chart, 1);
        assertEquals(3960f, ((LineChart) chart.findViewById(R.id.lineChart)).getData().getYMax(), 0f);
    }

    @Test
    public void searchesKeepTenWordsPerTypeAndOpenTheirTypesResults() throws Exception {
        loginAs("13800000001");
        // screens[type] is the screen a search of that type starts. Type 0 starts nothing, so both
        // the class name and the keyword are compared as null.
        Class<?>[] screens = {null, BiddingInfoActivity.class, SupplierActivity.class, BidPublicityActivity.class,
                PriceSelectMaterialActivity.class, OrderSearchResultActivity.class};
        for (int type = 0; type < screens.length; type++) {
            Intent started = search(searchScreen(type), "词" + type);
            assertEquals(type == 0 ? null : screens[type].getName(), started == null ? null : started.getComponent().getClassName());
            assertEquals(type == 0 ? null : "词" + type, started == null ? null : started.getStringExtra("searchKey"));
        }

        Activity search = searchScreen(2);
        assertNull(search(search, ""));
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入品种搜索", ShadowToast.getTextOfLatestToast());
        // Eleven words on type 2, on top of the earlier 词2, pass the limit of ten. Searching w5
        // again moves it to the front rather than adding a duplicate, so the newest word comes
        // first and the oldest two, 词2 and w1, drop out.
        for (int i = 1; i <= 11; i++) {
            search(searchScreen(2), "w" + i);
        }
        search(searchScreen(2), "w5");
        assertEquals(Arrays.asList("w5", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3", "w2"), history(searchScreen(2)));
        // Each type keeps its own history: type 3 holds only its one word.
        assertEquals(Arrays.asList("词3"), history(searchScreen(3)));

        search = searchScreen(4);
        // Tapping the hot term searches 螺纹钢 and also records it, so on the next type 4 screen it
        // is the first history row.
        search.findViewById(R.id.hot_search1).performClick();
        assertEquals("螺纹钢", shadowOf(search).getNextStartedActivity().getStringExtra("searchKey"));
        search = searchScreen(4);
        ((ListView) search.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
        assertEquals("螺纹钢", shadowOf(search).getNextStartedActivity().getStringExtra("searchKey"));
    }

    @Test
    public void thePriceScreensOpenedOfflineStayUsable() throws Exception {
        Activity main = loginAs("13800000001");
        goOffline();
        // The tile still opens its screen while offline; the toast reports the failed load.
        tile(main, "价格指数");
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
        assertNotBlocked();
        open(new Intent(RuntimeEnvironment.getApplication(), PriceMaterialActivity.class));
        assertNotBlocked();
        Activity chart = open(new Intent(RuntimeEnvironment.getApplication(), PriceLineChartActivity.class).putExtra("id", "1"));
        assertNotBlocked();
        // nothing loaded, so the area and factory pickers have nothing to offer
        chart.findViewById(R.id.area).performClick();
        chart.findViewById(R.id.factory).performClick();
        // Neither tap starts a picker.
        assertNull(shadowOf(chart).getNextStartedActivity());
    }

    @Test
    public void aPricePageThatFailedOfflineComesWithTheNextLoadMore() throws Exception {
        // Forty price material records give two pages of 20 on each of the two lists.
        fill("pricematerials", "id", 40);
        Activity main = loginAs("13800000001");
        Activity[] lists = {tile(main, "价格指数"), open(new Intent(RuntimeEnvironment.getApplication(), PriceMaterialActivity.class))};
        int[] ids = {R.id.price_select_material_list, R.id.price_material_list};
        for (int i = 0; i < lists.length; i++) {
            row(lists[i], ids[i], 20, -1);
            goOffline();
            // A load more while offline fails with the toast. The next load more online must ask
            // for the same page again, so the list reaches 40 rows instead of staying at 20.
            loadMore(lists[i]);
            assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
            goOnline();
            loadMore(lists[i]);
            row(lists[i], ids[i], 40, -1);
        }
    }
}
