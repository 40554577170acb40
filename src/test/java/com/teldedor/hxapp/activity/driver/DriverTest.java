/*
 * Tests the pure driver's flow against the server records and Robolectric shadows. It covers the
 * login, the two tabs of the 送货记录 screen, and paging offline and online. It also covers departing
 * with and without a granted location permission, GPS fixes, arrival and the recorded route. tab()
 * taps the home button again on each call and takes the list from the tab's child fragment. row()
 * polls the list's laid-out children until a note shows the expected button label. fix() feeds
 * locations through the shadow LocationManager, and the tests read the points back from
 * TraceService and from the track screens.
 */
package com.teldedor.hxapp.activity.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.trace.TraceService;
import com.google.gson.JsonObject;
import com.teldedor.hxapp.AppTestCase;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.baidu.track.activity.TrackQueryActivity;
import com.teldedor.hxapp.baidu.track.activity.TracingActivity;
import com.teldedor.hxapp.fragment.driver.DriverFragmen;
import com.teldedor.hxapp.fragment.driver.FragmentDriverDeliverHaveTo;
import com.teldedor.hxapp.fragment.driver.FragmentDriverDeliverNeedTo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pure driver's deliveries: the two tabs, departing, arriving, and the recorded route. */
public class DriverTest extends AppTestCase {

    /** The driver's home screen after the login, showing his name and company. */
    private DriverHomeActivity home() throws Exception {
        // Every test starts here. The assertions prove the login reached the driver's home screen.
        DriverHomeActivity home = loginAs("13900000003");
        assertEquals("王师傅", ((TextView) home.findViewById(R.id.name)).getText().toString());
        assertEquals("华信建材有限公司", ((TextView) home.findViewById(R.id.job)).getText().toString());
        return home;
    }

    /** 送货记录 from the home screen; returns its tab of the given class once loaded. */
    private ListView tab(DriverHomeActivity home, Class<? extends Fragment> tab) throws Exception {
        // Each call taps 送货记录 again, so the two tabs are read from separately opened delivery
        // screens.
        home.findViewById(R.id.driver_task).performClick();
        DriverDeliveryActivity deliveries = follow(home);
        // 100 ms of main-looper time lets the pager attach and lay out its tab fragments before
        // they are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Fragment f : deliveries.getSupportFragmentManager().getFragments()) {
            // Each top-level fragment is cast to DriverFragmen, and the tabs are its child
            // fragments, so the search goes one level down.
            for (Fragment page : ((DriverFragmen) f).getChildFragmentManager().getFragments()) {
                if (tab.isInstance(page)) {
                    return (ListView) page.getView().findViewById(R.id.driver_delivery_list);
                }
            }
        }
        // Reached when no child fragment is of the asked class.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The shown row of the delivery note, once the list shows it, with its button's label. */
    private View row(final ListView list, final String code, final String button) throws Exception {
        final View[] found = new View[1];
        waitFor(code + " " + button, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by 20 ms so loads and layout passes can
                // finish between checks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                found[0] = shown(list, code);
                // The row must exist and its status view must show the label. The wait therefore
                // also covers a label change, such as 到场 turning into 物流轨迹.
                return found[0] != null && button.equals(text(found[0], R.id.status));
            }
        });
        return found[0];
    }

    /**
     * Looks only at laid-out child views, not at every adapter row. A row that is off screen or
     * not yet laid out gives null.
     */
    private static View shown(ListView list, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (code.equals(text(list.getChildAt(i), R.id.num))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private JsonObject delivery(String id) {
        return record("invoices", "id", id);
    }

    /** A GPS fix now, the n-th of the trip (fixes come 5 seconds apart). */
    private static void fix(double latitude, double longitude, int n) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Fixes carry wall-clock time, so the permission test queries the track from a start taken
        // before the login.
        location.setTime(System.currentTimeMillis());
        // Elapsed time is 5 s per fix: n = 3 gives 15 s, or 15_000_000_000 ns.
        location.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(5 * n));
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @Test
    public void theTabsListTheDriversDeliveriesToDepartAndDeparted() throws Exception {
        DriverHomeActivity home = home();
        ListView needTo = tab(home, FragmentDriverDeliverNeedTo.class);
        // The to-depart tab holds only FH20240601, labelled 发车. The departed tab holds FH20240602,
        // labelled 到场, and FH20240603, labelled 物流轨迹.
        row(needTo, "FH20240601", "发车");
        assertEquals(1, needTo.getAdapter().getCount());
        ListView haveTo = tab(home, FragmentDriverDeliverHaveTo.class);
        assertEquals("2024-05-10 08:00:00", text(row(haveTo, "FH20240602", "到场"), R.id.time));
        row(haveTo, "FH20240603", "物流轨迹");
        assertEquals(2, haveTo.getAdapter().getCount());
    }

    @Test
    public void theTabsOpenedOrPagedOfflineStayUsableAndLoadTheFailedPageOnline() throws Exception {
        // The to-depart tab has 1 note, so 20 copies make 21. The departed tab has 2, so 19 copies
        // make 21. Each first page shows 20, and the second page adds the 21st.
        copies("1", 20);
        copies("2", 19);
        DriverHomeActivity home = home();
        // The first open offline fails with the 当前网络不可用! toast and must leave the screen usable.
        goOffline();
        tab(home, FragmentDriverDeliverNeedTo.class);
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
        assertNotBlocked();

        goOnline();
        ListView needTo = tab(home, FragmentDriverDeliverNeedTo.class);
        ListView haveTo = tab(home, FragmentDriverDeliverHaveTo.class);
        waitFor("the first pages", () -> needTo.getAdapter().getCount() == 20 && haveTo.getAdapter().getCount() == 20);
        // Scrolling to row 20 offline makes each tab's second-page load fail. Back online, the
        // same scroll must load it.
        goOffline();
        needTo.setSelection(19);
        haveTo.setSelection(19);
        assertNotBlocked();
        goOnline();
        needTo.setSelection(19);
        haveTo.setSelection(19);
        waitFor("the second pages", () -> needTo.getAdapter().getCount() == 21 && haveTo.getAdapter().getCount() == 21);
    }

    /** Adds n copies of the delivery note under new ids. */
    private void copies(String id, int n) {
        for (int i = 0; i < n; i++) {
            JsonObject copy = delivery(id).deepCopy();
            copy.addProperty("id", id + "-" + i);
            server.records("invoices").add(copy);
        }
    }

    @Test
    public void aDepartureThatAsksForTheLocationPermissionIsTracedOnceGranted() throws Exception {
        long start = System.currentTimeMillis();
        DriverHomeActivity home = home();
        final ListView needTo = tab(home, FragmentDriverDeliverNeedTo.class);
        // With no location permission granted, the 发车 tap asks for it instead of departing.
        row(needTo, "FH20240601", "发车").findViewById(R.id.check_trajectory).performClick();
        settle();
        // The list's context is the delivery screen, which made the permission request.
        Activity deliveries = (Activity) needTo.getContext();
        ShadowActivity.PermissionsRequest asked = shadowOf(deliveries).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported granted.
        deliveries.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        fix(32.01, 118.78, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // One fix after the grant gives exactly one point in entity "1"'s history from start
        // onward.
        assertEquals(1, TraceService.queryHistoryTrack("1", start, Long.MAX_VALUE).size());
    }

    @Test
    public void departTraceAndArriveThenTheRouteShowsTheFixes() throws Exception {
        // Granted up front, so the 发车 tap departs at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DriverHomeActivity home = home();
        final ListView needTo = tab(home, FragmentDriverDeliverNeedTo.class);
        row(needTo, "FH20240601", "发车").findViewById(R.id.check_trajectory).performClick();
        // A departed note leaves the to-depart tab, so the wait ends when its row is no longer
        // shown.
        waitFor("the departure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(needTo, "FH20240601") == null;
            }
        });
        // send_time must be stored as yyyy-MM-dd HH:mm:ss.
        assertTrue(delivery("1").get("send_time").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        fix(32.01, 118.78, 1);
        fix(32.02, 118.79, 2);
        fix(32.03, 118.80, 3);
        home.findViewById(R.id.driver_traffic).performClick();
        TracingActivity tracing = follow(home);
        // The tracing screen names delivery 1 and lists only its latest position.
        assertEquals("运单 1 的最新位置", text(tracing.getWindow().getDecorView(), R.id.track_summary));
        ListView latest = (ListView) tracing.findViewById(R.id.track_points);
        assertEquals(1, latest.getAdapter().getCount());
        // Java prints the double 118.80 as 118.8, hence the shorter suffix.
        assertTrue(latest.getAdapter().getItem(0).toString().endsWith("32.03, 118.8"));

        final ListView haveTo = tab(home, FragmentDriverDeliverHaveTo.class);
        // Tapping 到场 records the arrival. The next row() call waits for the label to turn into
        // 物流轨迹.
        row(haveTo, "FH20240601", "到场").findViewById(R.id.check_trajectory).performClick();
        row(haveTo, "FH20240601", "物流轨迹");
        assertFalse(delivery("1").get("arrive_time").getAsString().isEmpty());
        home.findViewById(R.id.driver_traffic).performClick();
        // Once the only departed note has arrived, the tracing screen has no note under way.
        assertEquals("当前没有发车中的运单", text(follow(home).getWindow().getDecorView(), R.id.track_summary));

        // shown() gives a view here because row() has just found it on screen.
        shown(haveTo, "FH20240601").findViewById(R.id.check_trajectory).performClick();
        TrackQueryActivity route = follow((Activity) haveTo.getContext());
        // The route holds all three fixes, first to last.
        assertEquals("共3个轨迹点", text(route.getWindow().getDecorView(), R.id.track_summary));
        ListView points = (ListView) route.findViewById(R.id.track_points);
        assertTrue(points.getAdapter().getItem(0).toString().endsWith("32.01, 118.78"));
        assertTrue(points.getAdapter().getItem(2).toString().endsWith("32.03, 118.8"));
    }
}
