package com.teldedor.hxapp.fragment.requirement;

import com.teldedor.hxapp.fragment.PagerFragment;
import com.teldedor.hxapp.utils.ConstantUtils;

/**
 * The requirement plans. The adapter puts the done plans (HaveTo) first, so the titles follow it.
 */
public class RequimentPlanFragment extends PagerFragment {
    @Override
    protected String[] getTitles() {
        return new String[]{"已办", "待办"};
    }

    @Override
    protected int getFragmentType() {
        return ConstantUtils.FRAGMENT_PLAN;
    }
}
