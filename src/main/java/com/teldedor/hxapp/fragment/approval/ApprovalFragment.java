package com.teldedor.hxapp.fragment.approval;

import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.fragment.PagerFragment;
import com.teldedor.hxapp.utils.ConstantUtils;

/**
 * The approvals to do and done. In MainActivity's tab the pages are the home variants, which
 * cast their host to MainActivity; in ApprovalActivity they are the activity's own.
 */
public class ApprovalFragment extends PagerFragment {
    @Override
    protected String[] getTitles() {
        return new String[]{"待办", "已办"};
    }

    @Override
    protected int getFragmentType() {
        return ConstantUtils.FRAGMENT_APPROVAL;
    }

    @Override
    protected int getApprovalType() {
        return getActivity() instanceof MainActivity ? ConstantUtils.APPROVAL_FRAGMENT_HOME
                : ConstantUtils.APPROVAL_FRAGMENT_ACTIVITY;
    }
}
