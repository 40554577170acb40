/*
 * Subclasses supply the titles, a fragment type and optionally an approval kind. onActivityCreated
 * passes all three to the adapter, which builds the pages.
 */
package com.teldedor.hxapp.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.MyFragmentStatePagerAdapter;
import com.teldedor.hxapp.base.BaseFragment;

/**
 * A title strip over a ViewPager whose pages MyFragmentStatePagerAdapter makes for one fragment
 * type (ConstantUtils.FRAGMENT_*).
 */
public abstract class PagerFragment extends BaseFragment {
    protected ViewPager viewPager;

    protected abstract String[] getTitles();

    protected abstract int getFragmentType();

    /**
     * A default of 0 serves pagers without an approval variant; ApprovalFragment overrides it.
     */
    protected int getApprovalType() {
        return 0;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_pager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) getView().findViewById(R.id.view_pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyFragmentStatePagerAdapter(getChildFragmentManager(), getTitles(),
                getFragmentType(), getApprovalType()));
    }
}
