/*
 * Drives the approval screens against the records held by `server`. A user logs in, opens the
 * to-do list from the home tile or from the main tab, and decides on an item through a dialog. The
 * tests then check the stored approvalsteps records, the done list and the track screen. Lists
 * come from list(), which polls until the fragment of the given class shows the expected row
 * count, searching child fragments too. step() reads the first step record with an exact id; the
 * tests read it after a decision and write into it before the track opens.
 */
package com.teldedor.hxapp.activity.approval;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.adapter.ApprovalFragmentStatePagerAdapter;
import com.teldedor.hxapp.fragment.approval.FragmentApprovalHaveTo;
import com.teldedor.hxapp.fragment.approval.FragmentApprovalNeedTo;
import com.teldedor.hxapp.fragment.approval.FragmentHomeApprovalHaveTo;
import com.teldedor.hxapp.fragment.approval.FragmentHomeApprovalNeedTo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Approvals: the to-do and done lists, a decision on an item and its track. */
public class ApprovalTest extends TileTestCase {

    @Test
    public void passingAnItemMovesItToTheDoneListWithItsTrack() throws Exception {
        // 审批待办 is the home tile's label. This user has two items waiting, so the to-do fragment
        // must reach exactly 2 rows.
        ApprovalActivity approvals = tile(loginAs("13800000001"), "审批待办");
        ListView todo = list(approvals, FragmentApprovalNeedTo.class, R.id.approval_list, 2);
        assertEquals("城南花园项目钢筋采购合同审批", text(todo, 0, R.id.approval_title));
        assertEquals("合同", text(todo, 0, R.id.approval_status));
        assertEquals("刘明", text(todo, 0, R.id.approval_name));

        // The shadow's performItemClick goes through the list's item listener for position 0, the
        // contract item checked above.
        shadowOf(todo).performItemClick(0);
        ApprovalDetailActivity detail = follow(approvals);
        // Passing uses the 审批意见 dialog. decide also waits for the detail screen to finish and for
        // the 提交成功 toast.
        decide(detail, R.id.approval_pass, "审批意见", "同意");
        // The passed step 2 now holds status "2" with the comment as its result. Steps 3 and 4,
        // the two handlers that the track later merges, both hold status "1".
        assertEquals("2", step("2").get("status").getAsString());
        assertEquals("同意", step("2").get("result").getAsString());
        assertEquals("1", step("3").get("status").getAsString());
        assertEquals("1", step("4").get("status").getAsString());

        // Waiting for 1 row proves the decided item left the to-do fragment, which had 2.
        list(approvals, FragmentApprovalNeedTo.class, R.id.approval_list, 1);
        ListView done = list(approvals, FragmentApprovalHaveTo.class, R.id.approval_list, 2);
        assertEquals("城南花园项目钢筋采购合同审批", text(done, 0, R.id.approval_title));
        assertEquals(step("2").get("approve_time").getAsString(), text(done, 0, R.id.approval_time));

        // Results are written straight into the server's step records so the merged track row has
        // two comments to join.
        step("3").addProperty("result", "同意");
        step("4").addProperty("result", "原则同意");
        // row() builds a fresh view from the adapter, so the click reaches the check_trajectory
        // listener attached to that view.
        row(done, 0).findViewById(R.id.check_trajectory).performClick();
        ApprovalTrackActivity track = follow(approvals);
        ListView steps = (ListView) track.findViewById(R.id.approval_track_list);
        waitFor("the steps", count(steps, 3));
        assertEquals("已审核", text(steps, 1, R.id.status_text));
        assertEquals("同意", text(steps, 1, R.id.approval_content));
        // The two handlers of sort 2 are merged into one row.
        assertEquals("王总 | 陈总", text(steps, 2, R.id.handler));
        // The comments are joined by a newline, in the order of steps 3 and 4, and the merged row
        // is marked 当前.
        assertEquals("同意\n原则同意", text(steps, 2, R.id.approval_content));
        assertEquals("当前", text(steps, 2, R.id.time_step));
    }

    @Test
    public void aRejectionFromTheMainTabShowsInItsDoneListWithTheReason() throws Exception {
        // The main screen's tab shows the FragmentHome fragments, not those of ApprovalActivity,
        // so the flow runs through other lists.
        MainActivity approvals = loginAs("13800000001");
        approvals.findViewById(R.id.tab_approval).performClick();
        shadowOf(list(approvals, FragmentHomeApprovalNeedTo.class, R.id.approval_list, 2)).performItemClick(1);
        ApprovalDetailActivity detail = follow(approvals);
        // Rejecting opens the 拒绝理由 dialog. Step 6, the second to-do item, then holds status "3"
        // and the reason as its result.
        decide(detail, R.id.approval_reject, "拒绝理由", "数量不对");
        assertEquals("3", step("6").get("status").getAsString());
        assertEquals("数量不对", step("6").get("result").getAsString());

        list(approvals, FragmentHomeApprovalNeedTo.class, R.id.approval_list, 1);
        ListView done = list(approvals, FragmentHomeApprovalHaveTo.class, R.id.approval_list, 2);
        assertEquals("月计划", text(done, 0, R.id.approval_status));
        row(done, 0).findViewById(R.id.check_trajectory).performClick();
        ListView steps = (ListView) follow(approvals).findViewById(R.id.approval_track_list);
        waitFor("the steps", count(steps, 2));
        assertEquals("已驳回", text(steps, 1, R.id.status_text));
        assertEquals("数量不对", text(steps, 1, R.id.approval_content));

        // A done item opens without the buttons.
        shadowOf(done).performItemClick(0);
        assertEquals(View.GONE, follow(approvals).findViewById(R.id.button_bar).getVisibility());
    }

    @Test
    public void theListsOpenedOfflineLeaveTheScreensUsableAndLoadTheirNextPageOnceOnline() throws Exception {
        // The to-do list holds steps 2 and 6, so 19 copies make 21 rows. The done list holds one
        // item, so 20 copies of step 8 also make 21. Each first page stops at 20, and the second
        // page adds the 21st.
        copies("2", 19);
        copies("8", 20);
        MainActivity main = loginAs("13800000001");
        // Opening offline fails with the 当前网络不可用! toast. assertNotBlocked runs after each entry
        // point: the tile, the main tab and the needto.refresh broadcast.
        goOffline();
        ApprovalActivity approvals = tile(main, "审批待办");
        assertEquals("当前网络不可用!", ShadowToast.getTextOfLatestToast());
        assertNotBlocked();
        main.findViewById(R.id.tab_approval).performClick();
        assertNotBlocked();
        main.sendBroadcast(new Intent("needto.refresh"));
        assertNotBlocked();

        goOnline();
        main.sendBroadcast(new Intent("needto.refresh"));
        ListView[] lists = {list(approvals, FragmentApprovalNeedTo.class, R.id.approval_list, 20),
                list(approvals, FragmentApprovalHaveTo.class, R.id.approval_list, 20),
                list(main, FragmentHomeApprovalNeedTo.class, R.id.approval_list, 20),
                list(main, FragmentHomeApprovalHaveTo.class, R.id.approval_list, 20)};
        // Scrolling to row 20 offline makes each list's second-page load fail, and the screens
        // must not stay blocked by it.
        goOffline();
        for (ListView list : lists) {
            list.setSelection(19);
        }
        assertNotBlocked();
        // Online, the same scroll must fetch the second page again, bringing each list to 21 rows.
        goOnline();
        for (ListView list : lists) {
            list.setSelection(19);
            waitFor("the second page", count(list, 21));
        }
    }

    @Test
    public void theApprovalPagerGivesTheDoneTabItsOwnPage() {
        // Built with a null fragment manager. Only getItem is called, to check the fragment class
        // behind each tab title.
        ApprovalFragmentStatePagerAdapter pager = new ApprovalFragmentStatePagerAdapter(null, new String[]{"待办", "已办"});
        assertTrue(pager.getItem(0) instanceof FragmentApprovalNeedTo);
        assertTrue(pager.getItem(1) instanceof FragmentApprovalHaveTo);
    }

    /** Adds n copies of the step under new ids. */
    private void copies(String id, int n) {
        // Copies get ids such as "2-0" to "2-18". step() matches ids exactly, so step("2") still
        // finds the original.
        for (int i = 0; i < n; i++) {
            // deepCopy keeps the id change off the original record.
            JsonObject copy = step(id).deepCopy();
            copy.addProperty("id", id + "-" + i);
            server.records("approvalsteps").add(copy);
        }
    }

    /** Taps the button, types the text in the dialog of that title, confirms, and waits for the screen to close. */
    private void decide(ApprovalDetailActivity detail, int button, String title, String text) throws Exception {
        detail.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title tells the pass and reject dialogs apart, so a wrong button fails here.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText(text);
        dialog.findViewById(R.id.submit).performClick();
        waitFor("the decision", detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    private JsonObject step(String id) {
        // get(0) throws IndexOutOfBoundsException when no step has that id.
        return records("approvalsteps", "id", id).get(0);
    }
}
