/*
 * Drives the gesture lock's screens under Robolectric: the editor that records a pattern, the
 * settings screen's switch and the verify screen that follows a login. Screens are reached either
 * by following the activity another screen started or by opening one straight from an intent.
 * Touches are synthesized as drags over a three-by-three grid of points, and the saved pattern is
 * read from the "PersonalInfo" preferences under GestureEditActivity.GESTURE_KEY. The tests share
 * app-wide state through App's gesture status and login flags, which some of them set before
 * opening a screen.
 */
package com.teldedor.hxapp.gesturecipher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldedor.hxapp.AppTestCase;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.LoginActivity;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.activity.mineactivity.GestureSettingActivity;
import com.teldedor.hxapp.base.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock: drawn through 我的 → 个人详情 → 手势设置, then asked after each login. */
public class GestureTest extends AppTestCase {

    /** Logs in as the project user and opens 我的 → 个人详情 → 手势设置. */
    private GestureSettingActivity gestureSetting() throws Exception {
        MainActivity main = loginAs("13800000001");
        main.findViewById(R.id.tab_mine).performClick();
        // Waits until the profile tab has filled in the name, so the click below acts on a loaded
        // tab.
        waitFor("the profile", () -> main.findViewById(R.id.name) != null
                && ((TextView) main.findViewById(R.id.name)).length() > 0);
        main.findViewById(R.id.mine_click).performClick();
        Activity detail = follow(main);
        detail.findViewById(R.id.gesture_click).performClick();
        return follow(detail);
    }

    /** Drags a finger over the points (0-8, row by row) of the screen's gesture view and lifts it. */
    static void draw(Activity screen, int... points) {
        View lock = screen.findViewById(R.id.gesture_lock);
        // Each point's centre is half a cell into column point % 3 and row point / 3; point 5, for
        // example, lands at x = 2.5 cells and y = 1.5 cells.
        float cell = lock.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        // Runs points.length + 1 times: DOWN on the first point, MOVE on each later one, then UP
        // on the last point again, since Math.min keeps the index in range. So draw(0, 1, 2, 5)
        // sends DOWN@0, MOVE@1, MOVE@2, MOVE@5, UP@5. At least one point is needed, or the index
        // becomes -1.
        for (int i = 0; i <= points.length; i++) {
            int point = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times rise by one per step from the shared down time, so the events read as
            // one gesture.
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, cell * (point % 3 + 0.5f), cell * (point / 3 + 0.5f), 0));
        }
    }

    private static String tip(Activity screen) {
        return ((TextView) screen.findViewById(R.id.gesture_tip)).getText().toString();
    }

    @Test
    public void aPatternSetInTheProfileIsAskedAtTheNextLogin() throws Exception {
        GestureSettingActivity setting = gestureSetting();
        setting.findViewById(R.id.gesture_tip_layout).performClick();
        GestureEditActivity edit = follow(setting);
        // The same five points drawn twice is accepted as the pattern, shows the toast and
        // finishes the editor.
        draw(edit, 0, 1, 2, 5, 8);
        draw(edit, 0, 1, 2, 5, 8);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        // The login stays remembered, so the login screen moves on by itself to the verify screen.
        LoginActivity login = startToLogin();
        waitFor("the login by itself", () -> shadowOf(login).peekNextStartedActivity() != null);
        GestureVerifyActivity verify = follow(login);
        // Four points that begin the saved pattern still don't match it, so the error tip shows
        // and no screen starts.
        draw(verify, 0, 1, 2, 5);
        assertEquals("手势密码错误，请重新绘制", tip(verify));
        assertNull(shadowOf(verify).getNextStartedActivity());
        draw(verify, 0, 1, 2, 5, 8);
        assertEquals(MainActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    private static <T extends Activity> T openScreen(Class<T> screen) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static String savedPattern() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE)
                .getString(GestureEditActivity.GESTURE_KEY, null);
    }

    @Test
    public void theEditorRefusesShortAndDifferingPatterns() throws Exception {
        GestureEditActivity edit = openScreen(GestureEditActivity.class);
        // Three points fall under the four-point minimum.
        draw(edit, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", tip(edit));
        draw(edit, 0, 1, 2, 5);
        draw(edit, 0, 3, 6, 7);
        assertEquals("与上次绘制不一致，请重新绘制", tip(edit));
        // After a mismatch, the earlier 0, 3, 6, 7 counts as a new first drawing, so the editor
        // asks for the pattern again and neither finishes nor saves.
        draw(edit, 0, 3, 6, 7);
        assertEquals("请再次绘制手势密码", tip(edit));
        assertFalse(edit.isFinishing());
        assertNull(savedPattern());
    }

    @Test
    public void theSwitchTurnsTheLockOffAndOnAndReportsIt() throws Exception {
        // The lock starts on, so the tip row below acts as the switch that turns it off.
        App.getInstance().setGestureStatus(true);
        GestureSettingActivity setting = openScreen(GestureSettingActivity.class);
        setting.findViewById(R.id.gesture_modify).performClick();
        assertEquals(GestureEditActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.gesture_tip_layout).performClick();
        assertFalse(App.getInstance().getGestureStatus());
        assertNull(shadowOf(setting).getNextStartedActivity());
        ((ViewGroup) setting.findViewById(R.id.base_title_bar)).getChildAt(1).performClick();
        assertFalse(shadowOf(setting).getResultIntent().getBooleanExtra("gestureStatus", true));
    }

    @Test
    public void theLockWithoutAPatternLetsInAndForgettingItTurnsItOff() throws Exception {
        // With the lock on but no pattern saved, the verify screen goes straight on to the main
        // screen.
        App.getInstance().setGestureStatus(true);
        GestureVerifyActivity verify = openScreen(GestureVerifyActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());

        // commit stores the pattern at once, so the next verify screen stays open and shows the
        // forget link.
        RuntimeEnvironment.getApplication().getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE).edit()
                .putString(GestureEditActivity.GESTURE_KEY, "0125").commit();
        verify = openScreen(GestureVerifyActivity.class);
        verify.findViewById(R.id.gesture_forget).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertFalse(App.getInstance().getGestureStatus());
        assertFalse(App.getInstance().isLogin());
        assertNull(savedPattern());
    }
}
