/*
 * Drives the login screen against the records of the test server: each test starts the login
 * screen, types a phone and a password, lets pending work run with settle, then checks the next
 * screen started, the latest toast, the user fields kept on the App singleton or the records the
 * server holds. routeOf unticks remember-password before it logs in, so one test can try several
 * accounts in a row without a later start logging in by itself. State set on App.getInstance(),
 * such as the gesture flag, carries across the calls within a test.
 */
package com.teldedor.hxapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.android.volley.Request;
import com.google.gson.JsonObject;
import com.teldedor.hxapp.AppTestCase;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.driver.DriverHomeActivity;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.gesturecipher.GestureVerifyActivity;
import com.teldedor.hxapp.version.CustomVersionDialogActivity;
import com.teldedor.hxapp.version.DemoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login: checks, routing by role, remembered password, push id and the version check. */
public class LoginTest extends AppTestCase {
    /** Logs in with "remember password" unticked (so the next start does not log in by itself). */
    private Intent routeOf(String phone) throws Exception {
        LoginActivity login = startToLogin();
        // One click flips the box. The remembered-password test relies on this leaving the
        // password unkept, so the next start shows the login screen again.
        login.findViewById(R.id.remember_pwd_check).performClick();
        typeLogin(login, phone, "123456");
        // The login answer comes from a request, so settle must run before the started activity is
        // read; before that getNextStartedActivity can still return null.
        settle();
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void theProjectUserLandsOnTheMainScreenAndHisPushIdIsStored() throws Exception {
        Activity main = loginAs("13800000001");
        assertTrue(main instanceof MainActivity);
        assertEquals("1", App.getInstance().getUserID());
        assertEquals("0", App.getInstance().getUserGroup());
        assertEquals("张工", App.getInstance().getRealName());
        // The push id reaches the users record after the login, so settle runs again before that
        // record is read.
        settle();
        assertEquals(JPushInterface.getRegistrationID(main),
                ((JsonObject) server.records("users").get(0)).get("push_user_id").getAsString());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordKeepTheUserOnTheLoginScreen() throws Exception {
        LoginActivity login = startToLogin();
        // A blank phone or a blank password is rejected before any request, which is why the first
        // two toasts need no settle; the wrong password fails only after the server answers.
        typeLogin(login, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        typeLogin(login, "13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        typeLogin(login, "13800000001", "654321");
        settle();
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // None of the three attempts may start a screen, finish the login screen or mark the app
        // as logged in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing() && !App.getInstance().isLogin());
    }

    @Test
    public void theDriverTheGestureLockAndTheUncertifiedSupplierAreRoutedTheirWay() throws Exception {
        assertEquals(DriverHomeActivity.class.getName(), routeOf("13900000003").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), routeOf("13900000001").getComponent().getClassName());

        // The flag stays set on the App singleton for the rest of this test, so both roles below
        // route through gesture verification.
        App.getInstance().setGestureStatus(true);
        assertEquals(GestureVerifyActivity.class.getName(), routeOf("13900000001").getComponent().getClassName());
        assertEquals(GestureVerifyActivity.class.getName(), routeOf("13800000001").getComponent().getClassName());

        // The uncertified account still goes to authentication with the gesture lock on, and its
        // user id travels as the "id" extra.
        Intent certify = routeOf("13900000004");
        assertEquals(UserAuthenticationActivity.class.getName(), certify.getComponent().getClassName());
        assertEquals("4", certify.getStringExtra("id"));
        assertEquals("账号尚未认证,请先完成用户认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRememberedPasswordLogsInByItselfOnTheNextStartAndAnUntickedOneDoesNot() throws Exception {
        // After an unticked login, the next start fills in only the phone and starts no screen.
        routeOf("13800000001");
        LoginActivity again = startToLogin();
        settle();
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.account)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.password)).getText().toString());
        assertEquals("an unticked password is not kept", "", App.getInstance().getHistoryWord());
        assertNull(shadowOf(again).getNextStartedActivity());

        // A login through loginAs keeps the password, so the next start fills it in and opens the
        // main screen on its own.
        loginAs("13800000001");
        again = startToLogin();
        settle();
        assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdateDialogAndTheSameVersionNothing() throws Exception {
        startToLogin();
        settle();
        // The seeded version record matches the app, so the check starts no service.
        assertNull(shadowOf(App.getInstance()).getNextStartedService());

        ((JsonObject) server.records("version").get(0)).addProperty("version", "2");
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startToLogin();
        settle();
        Intent check = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(DemoService.class.getName(), check.getComponent().getClassName());
        // Robolectric only records started services, so the test builds DemoService from the
        // captured intent and calls onStartCommand itself. The dialog activity appears later,
        // hence the waitFor.
        final DemoService service = Robolectric.buildService(DemoService.class, check).create().get();
        service.onStartCommand(check, 0, 1);
        waitFor("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).peekNextStartedActivity() != null;
            }
        });
        assertTrue(open(shadowOf(service).getNextStartedActivity()) instanceof CustomVersionDialogActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
    }
}
