/*
 * Drives the profile tab end to end against the server records that AppTestCase exposes, through
 * the tab's screens and their editors. Each test logs in and opens the tab through mine(), which
 * stores the main screen in the shared field. It then opens child screens: detail() follows the
 * activity that main started, and edited() and avatar() open the editors from that detail screen.
 * Results go back through returnResult(), so detail() must run before any of these. The tests
 * check toasts, started intents and stored records, and they check the offline paths with
 * goOffline() and assertNotBlocked().
 */
package com.teldedor.hxapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.teldedor.hxapp.AppTestCase;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.LoginActivity;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.activity.mineactivity.FeedBackActivity;
import com.teldedor.hxapp.activity.mineactivity.MineDetailActivity;
import com.teldedor.hxapp.activity.mineactivity.ModifyHeadImgActivity;
import com.teldedor.hxapp.activity.mineactivity.ModifyNameActivity;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.version.DemoService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile ("我的"): the user record, its editors, feedback, the links, the cache, the version and the logout. */
public class ProfileTest extends AppTestCase {
    /**
     * The main screen the current test drives. It is set by mine(MainActivity) and by the offline
     * test, and is later read by detail(), the avatar check and the link tests, so it must be set
     * before any of them.
     */
    private MainActivity main;

    /** Logs in as the project user 张工 and opens the 我的 tab once it shows the user. */
    private MainActivity mine() throws Exception {
        return mine(loginAs("13800000001"));
    }

    /** Opens the 我的 tab of the main screen once it shows the user. */
    private MainActivity mine(MainActivity shown) throws Exception {
        main = shown;
        main.findViewById(R.id.tab_mine).performClick();
        // The null check guards the case where the name view does not exist yet right after the
        // tab tap. The length check waits until the user record has filled in the name.
        waitFor("the profile", () -> main.findViewById(R.id.name) != null && text(main, R.id.name).length() > 0);
        return main;
    }

    @Test
    public void theProfileOpenedOfflineNeitherCrashesNorStaysBlocked() throws Exception {
        main = loginAs("13800000001");
        goOffline();
        main.findViewById(R.id.tab_mine).performClick();
        // Running the main looper's queued work lets the tab finish its offline attempt before the
        // rows are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_click).performClick();
        // Offline, the row to 个人详情 starts no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.version).performClick();
        // The version check answers offline with the network toast instead of a result.
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
        assertNotBlocked();
    }

    /** Opens 个人详情 from 我的. */
    private MineDetailActivity detail() throws Exception {
        mine().findViewById(R.id.mine_click).performClick();
        return follow(main);
    }

    /** Taps the title bar's view: 0 the left (back) one, else the right one. */
    private static void title(Activity screen, int side) {
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.base_title_bar);
        // Side 0 taps child 1 rather than child 0, and any other side taps the last child. For
        // example, a bar with four children gets child 3 tapped for side 1.
        bar.getChildAt(side == 0 ? 1 : bar.getChildCount() - 1).performClick();
    }

    /** Hands the result of the screen the caller started by request back to the caller. */
    private static void returnResult(Activity caller, Intent request, Activity finished) {
        // Checking that the screen is finishing first proves it closed itself after its work
        // succeeded, before its result is delivered to the caller.
        assertTrue(finished.isFinishing());
        answer(caller, request, finished);
    }

    private JsonObject user(String id) {
        // Fetches the users record whose user_id equals the id, as the server currently stores it.
        return record("users", "user_id", id);
    }

    @Test
    public void theUserRecordShows() throws Exception {
        MineDetailActivity detail = detail();
        // The name is checked on the main screen as well as the detail screen, so both screens
        // read the same record.
        assertEquals("张工", text(main, R.id.name));
        assertEquals("张工", text(detail, R.id.name));
        assertEquals("13800000001", text(detail, R.id.phone));
        assertEquals("城南花园项目部", text(detail, R.id.company));
        assertEquals("项目经理", text(detail, R.id.job));
    }

    /** On 个人详情, taps the row, types the text in its editor, submits it and hands the result back. */
    private MineDetailActivity edited(int row, String text) throws Exception {
        MineDetailActivity detail = detail();
        detail.findViewById(row).performClick();
        // The request intent is kept so that the editor's result can be answered against the same
        // request later.
        Intent request = shadowOf(detail).getNextStartedActivity();
        ModifyNameActivity modify = open(request);
        ((EditText) modify.findViewById(R.id.name)).setText(text);
        // Side 1 taps the right-hand view of the title bar, which submits the editor.
        title(modify, 1);
        // The submission completes asynchronously, so the test polls until the editor finishes
        // instead of checking at once.
        waitFor("the change", modify::isFinishing);
        returnResult(detail, request, modify);
        return detail;
    }

    @Test
    public void aNewNameIsStoredAndShows() throws Exception {
        MineDetailActivity detail = edited(R.id.name_click, "张建国");
        // The name editor writes the real_name field of the record.
        assertEquals("张建国", user("1").get("real_name").getAsString());
        assertEquals("张建国", text(detail, R.id.name));
    }

    /** Taps 头像 on 个人详情 with the camera and storage permissions granted; answers the request. */
    private static Intent avatar(MineDetailActivity detail) {
        // The camera and storage permissions are granted and external storage is reported mounted
        // before the tap. This makes the tap lead to the head-image screen, which the test then
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        detail.findViewById(R.id.head_click).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void aCameraPhotoOnAFreshInstallIsUploadedAndShowsAfterTheRefresh() throws Exception {
        MineDetailActivity detail = detail();
        Intent request = avatar(detail);
        ModifyHeadImgActivity head = open(request);
        title(head, 1);
        // Submitting before any picture is chosen only toasts; the screen stays open.
        assertEquals("请先选择头像", ShadowToast.getTextOfLatestToast());

        head.findViewById(R.id.upload_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_camera).performClick();
        // The for-result record is used so that the same intent can be passed back to
        // receiveResult below.
        Intent camera = shadowOf(head).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the file the Uri names ("external" is the provider's root for external storage)
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length())));
        // The data intent is null because the camera hands the photo over only through the output
        // file.
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, null);
        title(head, 1);
        waitFor("the upload", head::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored url keeps the camera file's .jpg ending, which shows that the photo itself
        // was uploaded.
        assertTrue(user("1").get("url").getAsString().endsWith(".jpg"));

        returnResult(detail, request, head);
        // Side 0 is the back view, so this returns to the main screen whose avatar is checked
        // next.
        title(detail, 0);
        final ImageView avatar = (ImageView) main.findViewById(R.id.head_img);
        // The ImageLoader hands its answers over after 100 ms of the main looper's clock.
        waitFor("the new avatar", () -> {
            // Each poll advances the main looper by 100 ms, matching the delay the loader waits
            // before delivering.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A width of 30 matches the 30 by 30 picture written above, which tells the new bitmap
            // apart from any earlier drawable.
            return avatar.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 30;
        });
    }

    @Test
    public void aGalleryPictureIsTheAvatarUploaded() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        // The picture is written into the app's cache directory and returned as a file Uri, as a
        // gallery answer would carry it.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        ModifyHeadImgActivity head = open(avatar(detail()));
        head.findViewById(R.id.upload_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.avatar_gallery).performClick();
        shadowOf(head).receiveResult(shadowOf(head).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        title(head, 1);
        waitFor("the upload", head::isFinishing);
        // The stored url ends with the gallery file's own name.
        assertTrue(user("1").get("url").getAsString().endsWith("face.png"));
    }

    @Test
    public void aNewPhoneIsTheContactPhoneAndTheLoginKeepsItsOwn() throws Exception {
        MineDetailActivity detail = edited(R.id.phone_click, "13800000009");
        assertEquals("13800000009", text(detail, R.id.phone));
        // The phone editor changes what the detail screen shows, but the record's phone field,
        // which is used for login, stays at the login number.
        assertEquals("13800000001", user("1").get("phone").getAsString());

        // the next start logs in by itself with the remembered login, and the profile shows the new phone
        LoginActivity login = startToLogin();
        // Once the login screen starts the next activity, the automatic login has finished.
        waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        // follow(login) returns the new main screen, and mine() stores it in main before the
        // detail row is tapped.
        mine(follow(login)).findViewById(R.id.mine_click).performClick();
        assertEquals("13800000009", text(follow(main), R.id.phone));
    }

    @Test
    public void feedbackIsStored() throws Exception {
        mine().findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = follow(main);
        feedback.findViewById(R.id.summit).performClick();
        // An empty submission is refused with a toast and nothing is stored.
        assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.content)).setText("送货前请电话通知");
        feedback.findViewById(R.id.summit).performClick();
        waitFor("the feedback", feedback::isFinishing);
        // Only row 0 is read, so the check holds only while this is the first feedback stored in
        // the test.
        JsonObject row = server.records("feedbacks").get(0).getAsJsonObject();
        assertEquals("1", row.get("user_id").getAsString());
        assertEquals("送货前请电话通知", row.get("content").getAsString());
    }

    @Test
    public void termsAndAboutOpenTheirPages() throws Exception {
        mine().findViewById(R.id.service_terms).performClick();
        Activity terms = follow(main);
        assertEquals("http://www.portal.example/mobile/service.html",
                shadowOf((WebView) terms.findViewById(R.id.baseweb_webview)).getLastLoadedUrl());
        // The about row is tapped on the same main screen after the terms page was followed.
        main.findViewById(R.id.about).performClick();
        Activity about = follow(main);
        assertEquals("http://www.portal.example/mobile/about.html",
                shadowOf((WebView) about.findViewById(R.id.baseweb_webview)).getLastLoadedUrl());
    }

    @Test
    public void contactUsDials() throws Exception {
        mine().findViewById(R.id.contact_us).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02800000000", dial.getDataString());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "old"))) {
            // 4096 bytes in a file in the cache directory make the shown cache size nonzero before
            // the cleaning.
            out.write(new byte[4096]);
        }
        mine().findViewById(R.id.clean).performClick();
        // A label other than 0K shows that the file was counted.
        assertNotEquals("0K", text(main, R.id.clean_text));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the cleaning", () -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        // 0K is the label shown for an empty cache.
        assertEquals("0K", text(main, R.id.clean_text));
    }

    @Test
    public void theSameVersionIsTheLatestAndANewerOneStartsTheUpdate() throws Exception {
        mine().findViewById(R.id.version).performClick();
        waitFor("the version check", () -> "版本已经最新".equals(ShadowToast.getTextOfLatestToast()));
        // Setting the server's version record to "2" makes the second check see a version
        // different from the one the first check treated as the latest.
        server.records("version").get(0).getAsJsonObject().addProperty("version", "2");
        main.findViewById(R.id.version).performClick();
        waitFor("the update", () -> shadowOf(main).peekNextStartedService() != null);
        // The update runs as DemoService, which is started from the main screen.
        assertEquals(DemoService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void logoutGoesBackToTheLoginWithThePasswordCleared() throws Exception {
        MineDetailActivity detail = detail();
        detail.findViewById(R.id.logout).performClick();
        // the login replaces the session's screens, so back does not lead to them
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK,
                shadowOf(detail).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LoginActivity login = follow(detail);
        // The password field is empty, the remembered word is cleared and the login flag is false,
        // so the next start cannot log in by itself.
        assertEquals("", text(login, R.id.password));
        assertEquals("", App.getInstance().getHistoryWord());
        assertFalse(App.getInstance().isLogin());
    }

    /** Opens the editor of a field (0 name, 1 job, 2 phone) as 个人详情 does, types the text and taps 提交. */
    private static ModifyNameActivity submitted(int type, String text) throws Exception {
        // The extras are those named in the javadoc. With content empty, the editor starts blank
        // and only the typed text is submitted.
        ModifyNameActivity modify = open(new Intent(RuntimeEnvironment.getApplication(), ModifyNameActivity.class)
                .putExtra("type", type).putExtra("content", ""));
        ((EditText) modify.findViewById(R.id.name)).setText(text);
        title(modify, 1);
        return modify;
    }

    @Test
    public void theEditorChecksEachFieldAndChangesOnlyTheEditedOne() throws Exception {
        App.getInstance().setUserID("99"); // no such user: the server refuses a valid change
        App.getInstance().setUserGroup("0");
        // Each field type has its own empty-field message, and none of them reaches the server.
        submitted(0, "");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        submitted(1, "");
        assertEquals("职位不能为空", ShadowToast.getTextOfLatestToast());
        submitted(2, "");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // This ten-digit number starting with 2 fails the phone format check locally.
        submitted(2, "2380000000");
        assertEquals("手机号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        submitted(2, "13800000009");
        // A well-formed number reaches the server, which refuses it for user 99, so the editor
        // shows 修改失败 and stays open.
        waitFor("the refusal", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));

        // Switching to user 1 lets the following changes be stored.
        App.getInstance().setUserID("1");
        ModifyNameActivity phone = submitted(2, "13800000009");
        waitFor("the new phone", phone::isFinishing);
        ModifyNameActivity job = submitted(1, "采购经理");
        waitFor("the new job", job::isFinishing);
        // The phone goes into the mobile field and the job into the position field. real_name
        // keeps its value, so each submission changed only its own field.
        assertEquals("13800000009", user("1").get("mobile").getAsString());
        assertEquals("采购经理", user("1").get("position").getAsString());
        assertEquals("张工", user("1").get("real_name").getAsString());
    }
}
