/*
 * Drives whole screens through the AppTestCase helpers: registering, certifying a company with a
 * camera photo, resetting a password by SMS code, and changing it from the profile. Each test
 * types into views, taps, waits with settle for the requests, then checks the latest toast and the
 * StubServer's "users" and "smscodes" rows. The @Before runs before any screen opens. It empties
 * FileProvider's root cache, marks external storage mounted and grants camera and storage-read
 * permissions.
 */
package com.teldedor.hxapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldedor.hxapp.AppTestCase;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.mineactivity.MineDetailActivity;
import com.teldedor.hxapp.base.App;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a supplier, certifying his company, and resetting or changing a password. */
public class AccountTest extends AppTestCase {

    @Before
    public void mountStorageAndGrantPermissions() throws Exception {
        // FileProvider keeps its roots for the process; each test has its own external storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is opened by reflection before clearing.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The camera test below writes its photo under getExternalStorageDirectory while storage
        // is in the mounted state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Only the newest toast is read, so a step that shows no toast leaves the previous text to
        // be compared.
        return ShadowToast.getTextOfLatestToast();
    }

    private JsonObject row(String collection, String phone) {
        // Both the users and the smscodes collections are matched on their "phone" field.
        return record(collection, "phone", phone);
    }

    /** Asks the SMS code on the screen and types the one the stand-in made. */
    private void askAndTypeCode(Activity screen, String phone) throws Exception {
        // settle must come first: until the code request is answered the smscodes row may be
        // missing, and row would return null.
        screen.findViewById(R.id.veri_code).performClick();
        settle();
        type(screen, R.id.code, row("smscodes", phone).get("smscode").getAsString());
    }

    private static void typePasswords(Activity screen, String password, String again) {
        // newpassword holds the new password and password holds the repeat the screen compares it
        // with.
        type(screen, R.id.newpassword, password);
        type(screen, R.id.password, again);
    }

    private static void save(Activity screen) {
        // The save action is a text view in the title bar, so it is found by its text through
        // clickTitle.
        clickTitle(screen, "保存");
    }

    private <T extends Activity> T startedFrom(Activity screen) throws Exception {
        // settle lets the screen's request finish and start its next activity before follow reads
        // it.
        settle();
        return follow(screen);
    }

    @Test
    public void aSupplierRegistersAndIsSentOnToCertifyHisCompany() throws Exception {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = follow(login);
        type(register, R.id.phone, "13900000009");
        type(register, R.id.name, "孙经理");
        askAndTypeCode(register, "13900000009");
        // After the code request the code button shows a countdown starting at 60 seconds.
        assertEquals("60秒", ((TextView) register.findViewById(R.id.veri_code)).getText().toString());
        typePasswords(register, "abc123", "abc123");
        // Ticking the agreement box enables the register button; the field-check test shows it
        // disabled before.
        register.findViewById(R.id.remember_pwd_check).performClick();
        register.findViewById(R.id.register).performClick();
        settle();

        assertEquals("注册成功", toast());
        JsonObject user = row("users", "13900000009");
        // The StubServer stores the password as typed, the supplier group "1" and the name.
        assertEquals("abc123", user.get("password").getAsString());
        assertEquals("1", user.get("group_value").getAsString());
        assertEquals("孙经理", user.get("real_name").getAsString());
        Intent certify = shadowOf(register).getNextStartedActivity();
        assertEquals(UserAuthenticationActivity.class.getName(), certify.getComponent().getClassName());
        // The new user's id is handed to the certify screen as the "id" extra.
        assertEquals(user.get("user_id").getAsString(), certify.getStringExtra("id"));
    }

    @Test
    public void anUncertifiedSupplierCertifiesHisCompanyWithACameraPhotoAndThenLogsIn() throws Exception {
        // This seeded supplier is not yet certified, so the login routes straight to
        // UserAuthenticationActivity.
        UserAuthenticationActivity auth = loginAs("13900000004");
        type(auth, R.id.company_name, "赵氏建材有限公司");
        type(auth, R.id.company_code, "91510100MA000001");
        auth.findViewById(R.id.upload_img).performClick();
        // The option dialog's camera entry starts the capture for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_camera).performClick();
        Intent camera = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.teldedor.fileprovider", output.getAuthority());
        // the camera writes the file the Uri names ("external" is the provider's root for external storage)
        Files.copy(Paths.get("stubs/server/files/splash.png"),
                new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length())).toPath());
        // The result carries no data intent, so the screen must read the photo from the file it
        // named in EXTRA_OUTPUT.
        shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, null);
        // A BitmapDrawable on the image view shows the file was decoded and displayed.
        assertTrue(((ImageView) auth.findViewById(R.id.upload_img)).getDrawable() instanceof BitmapDrawable);
        save(auth);
        LoginActivity login = startedFrom(auth);

        assertEquals("保存成功", toast());
        JsonObject user = row("users", "13900000004");
        assertEquals("1", user.get("certified").getAsString());
        assertEquals("赵氏建材有限公司", user.get("company").getAsString());
        assertEquals("91510100MA000001", user.get("regnumber").getAsString());
        // The photo was uploaded, and its .jpg URL under /files/ is stored in the "attachement"
        // field.
        assertTrue(user.get("attachement").getAsString().matches("http://.*/files/.*\\.jpg"));
        typeLogin(login, "13900000004", "123456");
        // Now certified, the same supplier's login leads to MainActivity instead of the certify
        // screen.
        assertTrue(startedFrom(login) instanceof MainActivity);
    }

    @Test
    public void aForgottenSupplierPasswordIsResetBySmsCode() throws Exception {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.forget_psw).performClick();
        ResetActivity reset = follow(login);
        // Selects the supplier group; the reset request is checked against the group chosen here.
        reset.findViewById(R.id.supplier_right).performClick();
        type(reset, R.id.account, "13900000001");
        askAndTypeCode(reset, "13900000001");
        typePasswords(reset, "654321", "654321");
        reset.findViewById(R.id.confirm).performClick();
        login = startedFrom(reset);

        assertEquals("修改成功", toast());
        assertEquals("654321", row("users", "13900000001").get("password").getAsString());
        // After the reset the old password is refused and the new one is accepted.
        typeLogin(login, "13900000001", "123456");
        settle();
        assertEquals("手机号或密码错误", toast());
        typeLogin(login, "13900000001", "654321");
        assertTrue(startedFrom(login) instanceof MainActivity);
    }

    @Test
    public void theLoggedInUserChangesHisPasswordFromHisProfile() throws Exception {
        // This user is routed straight to MainActivity after login.
        MainActivity main = loginAs("13800000001");
        main.findViewById(R.id.tab_mine).performClick();
        settle();
        main.findViewById(R.id.mine_click).performClick();
        MineDetailActivity detail = follow(main);
        detail.findViewById(R.id.changepsw_click).performClick();
        ResetActivity reset = follow(detail);
        askAndTypeCode(reset, "13800000001");
        typePasswords(reset, "888888", "888888");
        reset.findViewById(R.id.confirm).performClick();
        LoginActivity login = startedFrom(reset);

        assertEquals("888888", row("users", "13800000001").get("password").getAsString());
        // Changing the password also logs the user out of the app.
        assertFalse(App.getInstance().isLogin());
        typeLogin(login, "13800000001", "888888");
        assertTrue(startedFrom(login) instanceof MainActivity);
    }

    @Test
    public void theRegisterScreenChecksItsFieldsAndTheAgreement() throws Exception {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = follow(login);
        View code = register.findViewById(R.id.veri_code);
        View button = register.findViewById(R.id.register);
        code.performClick();
        assertEquals("请输入手机号", toast());
        // A ten-digit number must fail the phone check.
        type(register, R.id.phone, "2390000000");
        code.performClick();
        assertEquals("手机号码不正确，请重新输入", toast());

        // The register button stays disabled until the agreement box is ticked.
        assertFalse(button.isEnabled());
        register.findViewById(R.id.remember_pwd_check).performClick();
        assertTrue(button.isEnabled());
        // Checks run in order: phone, name, code present, then the code itself against the server.
        // Each step fixes one field and expects the next toast.
        button.performClick();
        assertEquals("手机号码不正确，请重新输入", toast());
        type(register, R.id.phone, "13900000001");
        button.performClick();
        assertEquals("姓名不能为空", toast());
        type(register, R.id.name, "孙经理");
        button.performClick();
        assertEquals("验证码不能为空", toast());
        type(register, R.id.code, "123456");
        button.performClick();
        assertEquals("验证码错误,注册失败.", toast());
        // Asking for a code for a phone that already has a user is refused.
        code.performClick();
        settle();
        assertEquals("该手机号已注册", toast());

        type(register, R.id.phone, "13900000009");
        askAndTypeCode(register, "13900000009");
        // Unequal passwords are caught first. Two empty ones pass that comparison and are then
        // caught as empty.
        typePasswords(register, "abc123", "abc124");
        button.performClick();
        assertEquals("两次密码不一样", toast());
        typePasswords(register, "", "");
        button.performClick();
        assertEquals("密码不能为空", toast());
        // None of the rejected attempts created a user row.
        assertNull(row("users", "13900000009"));

        // Tapping the agreement text opens ProvisionActivity with the terms.
        register.findViewById(R.id.remember_pwd_text).performClick();
        ProvisionActivity terms = follow(register);
        assertEquals("服务条款", ((TextView) terms.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theCertifyScreenAsksForTheCompanyAndAPhotoBeforeItSaves() throws Exception {
        UserAuthenticationActivity auth = loginAs("13900000004");
        View image = auth.findViewById(R.id.upload_img);
        image.performClick();
        // Choosing a photo is refused until the company name, and then the registration number,
        // are filled in.
        assertEquals("请输入公司名称", toast());
        type(auth, R.id.company_name, "赵氏建材有限公司");
        image.performClick();
        assertEquals("请输入工商注册号", toast());
        // Saving with both fields filled but no photo chosen is refused as well.
        save(auth);
        assertEquals("请先选择认证图片", toast());
        // The user stays uncertified after the refused save.
        assertEquals("0", row("users", "13900000004").get("certified").getAsString());
    }

    @Test
    public void theResetScreenChecksThePhoneTheGroupTheCodeAndThePasswords() throws Exception {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.forget_psw).performClick();
        ResetActivity reset = follow(login);
        View confirm = reset.findViewById(R.id.confirm);
        reset.findViewById(R.id.veri_code).performClick();
        assertEquals("请输入手机号", toast());
        confirm.performClick();
        assertEquals("请输入手机号", toast());

        // This user exists but is not in the supplier group picked next, so the code request
        // answers that the phone is not registered.
        type(reset, R.id.account, "13800000001");
        reset.findViewById(R.id.supplier_right).performClick();
        reset.findViewById(R.id.veri_code).performClick();
        settle();
        assertEquals("该手机号未注册", toast());
        confirm.performClick();
        assertEquals("验证码不能为空", toast());
        type(reset, R.id.code, "123456");
        confirm.performClick();
        // A code that was never issued is rejected when confirming.
        assertEquals("验证码错误,注册失败.", toast());

        // With the company group chosen, the same phone gets a real code.
        reset.findViewById(R.id.company_left).performClick();
        askAndTypeCode(reset, "13800000001");
        typePasswords(reset, "654321", "654322");
        confirm.performClick();
        assertEquals("两次密码不一样", toast());
        typePasswords(reset, "", "");
        confirm.performClick();
        assertEquals("密码不能为空", toast());
        // No failed attempt changed the stored password.
        assertEquals("123456", row("users", "13800000001").get("password").getAsString());
    }
}
