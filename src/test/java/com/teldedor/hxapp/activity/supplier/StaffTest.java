/*
 * Exercises the supplier admin's three staff screens, which share one list layout and one add and
 * edit form. Each test logs in as the admin, opens a tile, waits for the list, fills the form and
 * reads the latest toast. Results are checked both on the list rows and on the users the test
 * server holds. Because the form is a separate activity, back hands its result to the list before
 * the list is expected to refresh.
 */
package com.teldedor.hxapp.activity.supplier;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldedor.hxapp.AppTestCase;
import com.teldedor.hxapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The supplier admin's staff: dispatchers, drivers and salesmen added, edited and deleted on their screens. */
public class StaffTest extends AppTestCase {

    @Test
    public void dispatcherIsAddedEditedAndDeleted() throws Exception {
        // The role string is the permission_value each new person must get: 1 for dispatchers, 3
        // for drivers and 2 for salesmen. The name is the person seeded first in that list.
        addEditDelete("调度员管理", "1", "陈调度");
    }

    @Test
    public void driverIsAddedEditedAndDeleted() throws Exception {
        addEditDelete("司机管理", "3", "王师傅");
    }

    @Test
    public void salesmanIsAddedEditedAndDeleted() throws Exception {
        addEditDelete("业务员管理", "2", "刘业务");
    }

    @Test
    public void theAddScreensCheckNamePhoneAndEmail() throws Exception {
        Activity main = loginAs("13900000001");
        Activity form = null;
        for (String tile : new String[] {"调度员管理", "司机管理", "业务员管理"}) {
            // All three forms are checked in turn; form ends up as the salesman form, which is
            // reused for the duplicate phone.
            form = add(list(main, tile));
            assertEquals("姓名不能为空", submit(form, "", "13911112222", "a@b.example"));
            assertEquals("手机号不能为空", submit(form, "周", "", "a@b.example"));
            // A number not starting with 1 and a 10-digit number are both refused with the same
            // toast.
            assertEquals("手机号码不正确，请重新输入", submit(form, "周", "23911112222", "a@b.example"));
            assertEquals("手机号码不正确，请重新输入", submit(form, "周", "1391111222", "a@b.example"));
            assertEquals("邮箱不能为空", submit(form, "周", "13911112222", ""));
            // Failed validation must not set a result on the form.
            assertNull(shadowOf(form).getResultIntent());
        }
        // the phone of a user already there: the server refuses it and the screen stays
        submitAndWait(form, "周", "13900000003", "a@b.example");
        assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void theStaffFormsSentOfflineStayUsable() throws Exception {
        Activity main = loginAs("13900000001");
        // The lists are opened online first, since list waits for rows that could not load
        // offline.
        List<Activity> lists = new ArrayList<>();
        for (String tile : new String[] {"调度员管理", "司机管理", "业务员管理"}) {
            lists.add(list(main, tile));
        }
        goOffline();
        for (Activity list : lists) {
            assertEquals("当前网络不可用!", submit(add(list), "周新", "13911112222", "zhou@huaxin.example"));
            assertNotBlocked();
            // Edit is tapped on the first row, so the edit form is also submitted offline.
            rowView(list, 0).findViewById(R.id.edit).performClick();
            assertEquals("当前网络不可用!", submit(follow(list), "周改", "13911113333", "zhou@huaxin.example"));
            assertNotBlocked();
        }
        Activity drivers = lists.get(1);
        // Only the driver list is used for the offline delete.
        rowView(drivers, 0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotBlocked();
    }

    /** Adds 周新 in the list's role, renames him 周改, deletes him; the list and the users follow. */
    private void addEditDelete(String tile, String role, final String seeded) throws Exception {
        final Activity list = list(loginAs("13900000001"), tile);
        assertEquals(seeded, names(list).get(0));

        Activity form = add(list);
        submitAndWait(form, "周新", "13911112222", "zhou@huaxin.example");
        // The new user must also carry the admin's company S1 and the password 123456.
        JsonObject user = user("13911112222");
        assertEquals("周新", user.get("real_name").getAsString());
        assertEquals(role, user.get("permission_value").getAsString());
        assertEquals("S1", user.get("company_id").getAsString());
        assertEquals("123456", user.get("password").getAsString());
        // back hands the finished form's result to the list, after which the new name must appear.
        back(list, form);
        waitFor("the new person in the list", () -> names(list).contains("周新"));

        // The row is found by name, since the list order is not assumed.
        int row = names(list).indexOf("周新");
        rowView(list, row).findViewById(R.id.edit).performClick();
        form = follow(list);
        // The edit form must come filled in with the person's phone.
        assertEquals("13911112222", ((EditText) form.findViewById(R.id.phone)).getText().toString());
        submitAndWait(form, "周改", "13911113333", "zhou@huaxin.example");
        assertEquals("周改", user("13911113333").get("real_name").getAsString());
        back(list, form);
        waitFor("the change in the list", () -> names(list).contains("周改"));

        rowView(list, names(list).indexOf("周改")).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting must remove only the new person and keep the seeded one.
        waitFor("the person gone from the list", () -> !names(list).contains("周改") && names(list).contains(seeded));
        // The user under the changed phone must be gone from the server.
        assertNull(user("13911113333"));
    }

    /** Opens the tile of the supplier admin's home screen. */
    private Activity list(final Activity main, final String tile) throws Exception {
        final Activity list = tile(main, tile);
        waitFor("the list", () -> !names(list).isEmpty());
        return list;
    }

    /** Taps the title bar's "+" and opens the add screen. */
    private static Activity add(Activity list) throws Exception {
        ViewGroup bar = (ViewGroup) list.findViewById(R.id.base_title_bar);
        // The "+" is taken to be the title bar's last child.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        return follow(list);
    }

    private static String submit(Activity form, String name, String phone, String mail) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.phone)).setText(phone);
        ((EditText) form.findViewById(R.id.mail)).setText(mail);
        form.findViewById(R.id.confirm).performClick();
        // This returns whichever toast was last shown, which can come from an earlier action if
        // this submit shows none.
        return ShadowToast.getTextOfLatestToast();
    }

    private void submitAndWait(final Activity form, String name, String phone, String mail) throws Exception {
        // Toasts are cleared first so that waiting for a non-null toast sees only this submit's
        // reply.
        ShadowToast.reset();
        submit(form, name, phone, mail);
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Hands the form's result back to the list, as the platform does when the form finishes. */
    private static void back(Activity list, Activity form) {
        assertTrue(form.isFinishing());
        // answer delivers the form's intent and result to the list.
        answer(list, form.getIntent(), form);
    }

    private static List<String> names(Activity list) {
        // All three staff screens use the dispatcher_list and receiver_name ids.
        ListView view = (ListView) list.findViewById(R.id.dispatcher_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((TextView) rowView(list, i).findViewById(R.id.receiver_name)).getText().toString());
        }
        return names;
    }

    private static View rowView(Activity list, int row) {
        ListView view = (ListView) list.findViewById(R.id.dispatcher_list);
        // Rows are built from the adapter without a recycled view, so rows off screen can be read
        // too.
        return view.getAdapter().getView(row, null, view);
    }

    private JsonObject user(String phone) {
        return record("users", "phone", phone);
    }
}
