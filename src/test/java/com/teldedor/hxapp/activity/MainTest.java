/*
 * Checks the main screen after login: the home tiles and order counts for each role, the tab
 * switching, the tenders tab with its search, and that screens opened or paged offline stay
 * usable. Tests log in through home, which waits until the order total is filled, then compare
 * what the views show with counts worked out again from the server's records. Small helpers read
 * the views: tiles walks the function grid row by row for tagged children, shown and shownSlice
 * find the fragment that is not hidden, and touch sends a down and an up event because tiles act
 * on release.
 */
package com.teldedor.hxapp.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.widget.loop.LoopViewPager;
import com.teldedor.hxapp.AppTestCase;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.fragment.BinddingHomeFragment;
import com.teldedor.hxapp.fragment.HomeFragment;
import com.teldedor.hxapp.fragment.MineFragment;
import com.teldedor.hxapp.fragment.NotifyFragment;
import com.teldedor.hxapp.fragment.OrderFragment;
import com.teldedor.hxapp.fragment.approval.ApprovalFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the home dashboard by role, the tab switch to the orders and the tenders tab. */
public class MainTest extends AppTestCase {
    /** The order statuses each summary count takes: 待分配, 待发货, 待验收, 已完成 (the rest count in all only). */
    private static final List<List<String>> COUNTED = Arrays.asList(Arrays.asList("5"), Arrays.asList("6"),
            Arrays.asList("7", "8"), Arrays.asList("9"));

    /**
     * Entry i feeds summary slot i+1 in assertCounts. Status 3 is in no list, so an order of
     * status 3 adds only to the total; an order of status 8 raises the total and the third count.
     */
    @Test
    public void eachRoleSeesItsTilesAndTheCountsOfItsOrders() throws Exception {
        MainActivity main = home("13900000001");
        // The supplier's tiles are the base supplier array followed by five extra labels; order
        // matters, because tiles reads in grid order.
        List<String> tiles = new ArrayList<>(Arrays.asList(main.getResources().getStringArray(R.array.supplier_authority_base)));
        tiles.addAll(Arrays.asList("合同台帐", "调度员管理", "月需求计划", "业务员管理", "司机管理"));
        assertEquals(tiles, tiles(main));
        assertEquals(3, ((LoopViewPager) main.findViewById(R.id.pagerHeader)).getRealCount());
        // A supplier sees his company's orders once issued to it.
        assertCounts(main, "S1", "supplier_id", Arrays.asList("3", "5", "6", "7", "8", "9"));

        // Tapping the deliver count switches the home pie. Idling the main looper lets the
        // fragment change run before the slice label is read.
        main.findViewById(R.id.order_deliver).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("待发货" + count(main, R.id.deliver_num) + "个", shownSlice(main));
        assertEachTileOpensAScreen(main);
        // The tender tile is checked on its own because its target must be BiddingInfoActivity,
        // while assertEachTileOpensAScreen only checks that some screen started.
        touch(main.findViewById(R.id.layout_main_function).findViewWithTag("招标信息"));
        assertEquals(BiddingInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.search).performClick();
        assertSearchOpensTheTenders(main);

        App.getInstance().setIsLogin(false); // as the logout does
        main = home("13800000001");
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.admin_authority)), tiles(main));
        assertEachTileOpensAScreen(main);
        // A project user sees every order of his project.
        assertCounts(main, "P1", "project_id", null);
        // On a freshly built home screen the project user sees the 待分配 slice first, without any
        // tap.
        assertEquals("待分配" + count(main, R.id.accept_num) + "个", shownSlice(main));
    }

    @Test
    public void theTabsSwitchAndHaveCreatOrderOpensTheOrdersTab() throws Exception {
        MainActivity main = home("13900000001");
        // tabs and screens are parallel arrays: clicking tabs[i] must show screens[i]. Home comes
        // last, so the loop ends on the home tab that the tile touch below needs.
        int[] tabs = {R.id.tab_order, R.id.tab_approval, R.id.tab_bidding, R.id.tab_notify, R.id.tab_mine, R.id.tab_home};
        Class<?>[] screens = {OrderFragment.class, ApprovalFragment.class, BinddingHomeFragment.class,
                NotifyFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(main).getClass());
        }
        assertEquals("8", ((TextView) main.findViewById(R.id.apply_message_tip)).getText().toString());

        // The order tile restarts MainActivity with have.creat.order set to 1. That intent is
        // replayed both as a new intent to the running screen and as the start of a fresh one, and
        // each must land on the orders tab.
        touch(main.findViewById(R.id.layout_main_function).findViewWithTag("订单管理"));
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(1, orders.getIntExtra("have.creat.order", 0));

        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, orders);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_order).isSelected());
        assertTrue(shown(main) instanceof OrderFragment);

        MainActivity fresh = open(orders);
        assertTrue(fresh.findViewById(R.id.tab_order).isSelected());
        assertTrue(shown(fresh) instanceof OrderFragment);
    }

    @Test
    public void theTendersTabListsTheTendersAndSearchesThem() throws Exception {
        MainActivity main = home("13800000001");
        main.findViewById(R.id.tab_bidding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) main.findViewById(R.id.bidding_list);
        // The list fills only after the request returns, so the test waits until its size equals
        // the number of tender records on the server.
        waitFor("the tenders", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == server.records("tenders").size();
            }
        });
        assertTrue(shown(main) instanceof BinddingHomeFragment);
        // The first row must be the tender with the latest deadline, as newestTender finds it.
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BiddingInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newestTender(), detail.getStringExtra("id"));

        // This search button belongs to the tenders fragment's own view, not to the activity's
        // header.
        shown(main).getView().findViewById(R.id.search).performClick();
        assertSearchOpensTheTenders(main);
    }

    @Test
    public void theHomeAndTendersOpenedOrPagedOfflineStayUsable() throws Exception {
        // Together with the three seeded tenders this makes 21 records: a first page of 20 and a
        // second page of one.
        for (int i = 0; i < 18; i++) {
            JsonObject copy = record("tenders", "id", "1").deepCopy();
            copy.addProperty("id", "1-" + i);
            server.records("tenders").add(copy);
        }
        MainActivity main = home("13800000001");
        main.findViewById(R.id.tab_bidding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView tenders = (ListView) main.findViewById(R.id.bidding_list);
        waitFor("the first page", () -> tenders.getAdapter().getCount() == 20);
        // Scrolling to the last row offline triggers a failed load more. The screen must stay
        // usable, and the later online scroll must still fetch the missed row, raising the count
        // to 21.
        goOffline();
        tenders.setSelection(19);
        assertNotBlocked();
        goOnline();
        tenders.setSelection(19);
        waitFor("the second page", () -> tenders.getAdapter().getCount() == 21);

        // The login answer arrives while online. The network then drops before the main screen is
        // followed, so the home screen and the tenders tab open with their loads failing.
        LoginActivity login = typeLogin(startToLogin(), "13800000001", "123456");
        waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        goOffline();
        main = follow(login);
        assertNotBlocked();
        main.findViewById(R.id.tab_bidding).performClick();
        assertNotBlocked();
    }

    /** Logs in and waits for the home summary. */
    private MainActivity home(String phone) throws Exception {
        final MainActivity main = loginAs(phone);
        waitFor("the order summary", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) main.findViewById(R.id.all_order_num)).length() > 0;
            }
        });
        return main;
    }

    /** The summary counts against the orders whose field holds the company, of the statuses given (all when null). */
    private void assertCounts(MainActivity main, String company, String field, List<String> statuses) {
        // Slot 0 is the total and slots 1 to 4 follow COUNTED. An order counts when its field
        // equals the company and, if statuses is given, its status is listed; a supplier order of
        // status 3 therefore raises only the total.
        int[] expected = new int[5];
        for (JsonElement row : server.records("orders")) {
            JsonObject order = row.getAsJsonObject();
            String status = order.get("status").getAsString();
            if (company.equals(order.get(field).getAsString()) && (statuses == null || statuses.contains(status))) {
                expected[0]++;
                for (int type = 0; type < 4; type++) {
                    expected[type + 1] += COUNTED.get(type).contains(status) ? 1 : 0;
                }
            }
        }
        // The five count views are read in the same order as expected, so index i on both sides
        // means the same count.
        int[] shown = {count(main, R.id.all_order_num), count(main, R.id.accept_num), count(main, R.id.deliver_num),
                count(main, R.id.check_num), count(main, R.id.evaluate_num)};
        // Comparing the arrays as strings puts all five counts into the failure message.
        assertEquals(Arrays.toString(expected), Arrays.toString(shown));
        // This rules out a pass where no order matched and every view simply showed 0.
        assertTrue(expected[0] > 0);
    }

    /** On SearchActivity, which the screen started, types a keyword: the tender results open with it (one seed tender is of 钢筋). */
    private void assertSearchOpensTheTenders(MainActivity main) throws Exception {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The home search must open the search screen as type 1, the type whose searches start
        // BiddingInfoActivity.
        assertEquals(1, intent.getIntExtra("searchType", 0));
        SearchActivity search = open(intent);
        ((EditText) search.findViewById(R.id.search_edit)).setText("钢筋");
        search.findViewById(R.id.search_btn).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(BiddingInfoActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("钢筋", results.getStringExtra("searchKey"));
        // Only one tender matches 钢筋, so the results list settles at one row.
        final ListView found = (ListView) open(results).findViewById(R.id.bidding_list);
        waitFor("the tenders found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getAdapter().getCount() == 1;
            }
        });
    }

    /**
     * Keeps the record whose deadline string compares greatest and returns its id. The records
     * list must not be empty, or newest stays null.
     */
    private String newestTender() {
        JsonObject newest = null;
        for (JsonElement row : server.records("tenders")) {
            if (newest == null || row.getAsJsonObject().get("deadline").getAsString()
                    .compareTo(newest.get("deadline").getAsString()) > 0) {
                newest = row.getAsJsonObject();
            }
        }
        return newest.get("id").getAsString();
    }

    private static int count(MainActivity main, int id) {
        // Parses the view's text as an int, so an empty count view throws; home waits for the
        // total first for this reason.
        return Integer.parseInt(((TextView) main.findViewById(id)).getText().toString());
    }

    /** The labels of the home tiles, in the grid's order. */
    private static List<String> tiles(MainActivity main) {
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.layout_main_function);
        List<String> labels = new ArrayList<>();
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                // Only tagged children count as tiles; untagged children in a row are skipped.
                if (row.getChildAt(c).getTag() != null) {
                    labels.add(((TextView) row.getChildAt(c).findViewById(R.id.text_title)).getText().toString());
                }
            }
        }
        return labels;
    }

    private static void assertEachTileOpensAScreen(MainActivity main) {
        for (String tile : tiles(main)) {
            touch(main.findViewById(R.id.layout_main_function).findViewWithTag(tile));
            assertNotNull(tile, shadowOf(main).getNextStartedActivity());
        }
    }

    /** The first slice's label of the home pie now shown. */
    private static String shownSlice(MainActivity main) {
        // Relies on the home fragment being the first in the activity's manager and on the pies
        // being its child fragments, of which the visible one is not hidden; returns null if every
        // pie is hidden.
        for (Fragment pie : ((HomeFragment) main.getSupportFragmentManager().getFragments().get(0))
                .getChildFragmentManager().getFragments()) {
            if (!pie.isHidden()) {
                return ((PieChart) pie.getView().findViewById(R.id.chart_accept)).getData().getDataSet()
                        .getEntryForIndex(0).getLabel();
            }
        }
        return null;
    }

    private static Fragment shown(MainActivity main) {
        // Switched tabs are hidden, not removed, so the shown tab is the first one that is not
        // hidden; returns null if all are hidden.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!tab.isHidden()) {
                return tab;
            }
        }
        return null;
    }

    /** A tap on a home tile, which acts on the release. */
    private static void touch(View tile) {
        // Both events use time 0 and position 0,0. The down must come first for the view to treat
        // the up as a tap.
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
