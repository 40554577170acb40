package com.teldedor.hxapp.fragment.order;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldedor.hxapp.AppTestCase;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.fragment.OrderFragment;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.robolectric.Shadows.shadowOf;

/** Steps through the order screens: the orders tab and its lists, the pickers, the title bar, the toasts and the orders' records. */
public abstract class OrderTestCase extends AppTestCase {
    /** Touches a quantity or price field of a material row and types the text into it. */
    protected static void type(EditText field, String text) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        field.requestFocus();
        field.setText(text);
    }

    /** Waits for a picker's list to show the text, then taps that row. */
    protected void pick(Activity picker, int listId, final String text) throws Exception {
        final ListView list = (ListView) picker.findViewById(listId);
        waitFor(text, () -> row(list, text) != null);
        int position = position(list, text);
        list.performItemClick(row(list, text), position, position);
    }

    /** The action button of the list's row of the order: its label, "" when hidden. */
    protected static String action(ListView list, String code) {
        View row = row(list, code);
        return row.findViewById(R.id.check_click).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.check_text)).getText().toString() : "";
    }

    /** Closes the main screen and forgets the login, as the logout does, then logs in as the phone. */
    protected MainActivity logoutAndLoginAs(MainActivity main, String phone) throws Exception {
        App.getInstance().setIsLogin(false);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        return loginAs(phone);
    }

    /** The orders tab's pager, after a click on the tab. */
    protected static Fragment ordersTab(MainActivity main) {
        main.findViewById(R.id.tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                return f;
            }
        }
        throw new AssertionError("no orders tab");
    }

    /** The list of the pager's tab, once it shows a row with the text. */
    protected ListView page(Fragment pager, int tab, final String text) throws Exception {
        ((ViewPager) pager.getView().findViewById(R.id.view_pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                list = (ListView) f.getView().findViewById(R.id.order_list);
            }
        }
        final ListView shown = list;
        waitFor(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the frames that lay the list out
            return row(shown, text) != null;
        });
        return shown;
    }

    /** A pull to refresh. */
    protected static void refresh(ListView list) throws Exception {
        View swipe = (View) list.getParent();
        while (!(swipe instanceof SwipeRefreshLayout)) {
            swipe = (View) swipe.getParent();
        }
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The row (made by the list's adapter) whose order or person holds the text, or null. */
    protected static View row(ListView list, String text) {
        int position = position(list, text);
        return position < 0 ? null : list.getAdapter().getView(position, null, list);
    }

    /** The position of the first row whose item holds the text, or -1. */
    protected static int position(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (new Gson().toJson(list.getAdapter().getItem(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the row that shows the text, taps it and opens the screen it starts. */
    protected <T extends Activity> T tap(Activity from, final ListView list, final String text) throws Exception {
        waitFor(text, () -> row(list, text) != null);
        int position = position(list, text);
        list.performItemClick(row(list, text), position, position);
        return follow(from);
    }

    /** Waits for a picker's list to show the text, then taps the check box of that row. */
    protected void tick(Activity picker, int listId, final String text, int boxId) throws Exception {
        final ListView list = (ListView) picker.findViewById(listId);
        waitFor(text, () -> row(list, text) != null);
        row(list, text).findViewById(boxId).performClick();
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected JsonObject order(String id) {
        return record("orders", "orderid", id);
    }

    protected static String str(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsString() : "";
    }
}
