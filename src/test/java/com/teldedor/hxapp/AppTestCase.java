package com.teldedor.hxapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.widget.EditText;
import android.widget.ListView;

import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.ui.SwipeRefreshView;
import com.teldedor.hxapp.activity.LoginActivity;
import com.teldedor.hxapp.activity.WelcomActivity;
import com.teldedor.hxapp.baidu.track.utils.BaiduTraceManager;
import com.teldedor.hxapp.utils.SearchHistoryManager;
import com.teldedor.hxapp.base.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in server, which the JVM's proxy settings put behind every
 * http:// URL the app names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;
    /** The app's requests from queued to answered. */
    private int inFlight;
    private final RequestQueue.RequestEventListener counter = new RequestQueue.RequestEventListener() {
        @Override
        public void onRequestEvent(Request<?> request, int event) {
            inFlight += event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1
                    : event == RequestQueue.RequestEvent.REQUEST_FINISHED ? -1 : 0;
        }
    };

    private static RequestQueue queue() {
        return HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue();
    }

    @Before
    public void startServer() {
        queue().addRequestEventListener(counter);
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() throws Exception {
        // Each test has its own App: the next one gets new app-wide singletons (queue and image
        // cache, trace manager, search history) made with it.
        queue().stop();
        for (Class<?> singleton : new Class<?>[] {HttpClientManager.class, BaiduTraceManager.class,
                SearchHistoryManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // FileProvider keeps the roots (this test's storage folders) of each authority it has used.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server.stop();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it), or fails. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper until every request the app sent has been answered and handled. */
    protected void settle() throws Exception {
        waitFor("the answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inFlight == 0;
            }
        });
    }

    /** Creates, starts and resumes the screen the intent names, as the platform would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the given one started last. */
    protected static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the app from its launcher intent and goes on (through the guide) to the login screen. */
    protected LoginActivity startToLogin() throws Exception {
        Activity screen = open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.teldedor.hxapp"));
        while (!(screen instanceof LoginActivity)) {
            if (screen instanceof WelcomActivity) {
                screen.findViewById(R.id.welcome_enter).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            screen = follow(screen);
        }
        return (LoginActivity) screen;
    }

    /** Types phone and password on the login screen and taps 登录; returns the login screen. */
    protected static LoginActivity typeLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.account)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /**
     * Starts the app, logs in with the seed password "123456" and opens the screen the login routes
     * to (MainActivity, DriverHomeActivity, ...).
     */
    protected <T extends Activity> T loginAs(String phone) throws Exception {
        final LoginActivity login = typeLogin(startToLogin(), phone, "123456");
        waitFor("the screen after the login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        return follow(login);
    }

    /** Taps the home tile of that name (tiles act on the touch's release) and opens the screen it starts. */
    protected <T extends Activity> T tile(final Activity main, final String name) throws Exception {
        waitFor("the tile " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getWindow().getDecorView().findViewWithTag(name) != null;
            }
        });
        main.getWindow().getDecorView().findViewWithTag(name)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return follow(main);
    }

    /** The stand-in's first row of the collection whose field holds the value, or null. */
    protected JsonObject record(String collection, String field, String value) {
        for (JsonElement row : server.records(collection)) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(field) && value.equals(object.get(field).getAsString())) {
                return object;
            }
        }
        return null;
    }

    /** Adds copies of the collection's first row, each under a new value of the id field, until it holds that many. */
    protected void fill(String collection, String idField, int size) {
        JsonArray rows = server.records(collection);
        while (rows.size() < size) {
            JsonObject copy = rows.get(0).getAsJsonObject().deepCopy();
            copy.addProperty(idField, "copy" + rows.size());
            rows.add(copy);
        }
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps the title bar's view that shows the text. */
    protected static void clickTitle(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewById(R.id.base_title_bar).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result of the screen started by the request back to the screen that started it. */
    protected static void answer(Activity from, Intent request, Activity screen) {
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device off the network: NetWorkStatus.isNetworkAvailable answers false from now on. */
    protected static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Fails while the loading dialog (or any other dialog shown last) still covers the screen. */
    protected static void assertNotBlocked() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse("a dialog still covers the screen", dialog != null && dialog.isShowing());
    }

    /** Both listeners of one request: what it answered, or how it failed. */
    public static class Answer<T> implements Response.Listener<T>, Response.ErrorListener {
        private T value;
        private VolleyError error;

        @Override
        public void onResponse(T response) {
            value = response;
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            error = e;
        }
    }

    /** Queues the request on the app's queue and returns its parsed answer. */
    protected <T> T send(Request<T> request, final Answer<T> answer) throws Exception {
        queue().add(request);
        waitFor("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.value != null || answer.error != null;
            }
        });
        assertNull(answer.error);
        return answer.value;
    }

    /** Puts the device back on a connected network after goOffline. */
    protected static void goOnline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * What the screen's paged list does when its last row shows (SwipeRefreshView.checkLoadMore):
     * marks a load running and asks for the next page. Fails if no load was let end before.
     */
    protected static void loadMore(Activity screen) {
        loadMore(screen.findViewById(R.id.swipe_refresh));
    }

    /** The same for the SwipeRefreshView that holds the view (a fragment's list, say). */
    protected static void loadMore(View inList) {
        while (!(inList instanceof SwipeRefreshView)) {
            inList = (View) inList.getParent();
        }
        SwipeRefreshView list = (SwipeRefreshView) inList;
        assertFalse("the last load still runs", (Boolean) ReflectionHelpers.getField(list, "isLoading"));
        list.setLoading(true);
        ReflectionHelpers.<SwipeRefreshView.OnLoadMoreListener>getField(list, "mOnLoadMoreListener").onLoadMore();
    }

    /** Loads more offline, then again online: the page that failed comes, and the list holds that many rows. */
    protected void loadMoreAfterAFailure(final ListView list, final int rows) throws Exception {
        goOffline();
        loadMore(list);
        goOnline();
        loadMore(list);
        waitFor("the page that failed", () -> list.getAdapter().getCount() == rows);
    }
}
