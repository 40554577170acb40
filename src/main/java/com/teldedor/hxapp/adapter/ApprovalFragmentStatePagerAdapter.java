/*
 * Supplies the two approval pages to a ViewPager, a new FragmentApprovalNeedTo at position 0 and a
 * new FragmentApprovalHaveTo at position 1. The page count and the titles come from the title
 * array passed in.
 */
package com.teldedor.hxapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teldedor.hxapp.fragment.approval.FragmentApprovalHaveTo;
import com.teldedor.hxapp.fragment.approval.FragmentApprovalNeedTo;

/**
 *
 *
 * 用于审批FragmentViewPager页面加载的 Adapter
 *
 */
public class ApprovalFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The page titles. Its length sets getCount, so it decides how many positions getItem is asked
     * for.
     */
    private String[] tabTilte;


    /**
     *
     * @param fm              FragmentManager 对象
     * @param tabTitle      表示Fragment名称的数据
     */
    public ApprovalFragmentStatePagerAdapter(FragmentManager fm,
                                             String[] tabTitle) {
        super(fm);
        this.tabTilte = tabTitle;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // FragmentStatePagerAdapter calls getItem when it needs a new instance, so each call
        // builds a fresh fragment. Positions other than 0 and 1 give null.
        switch (position) {
            case 0:
                fragment = new FragmentApprovalNeedTo();
                break;
            case 1:
                fragment = new FragmentApprovalHaveTo();
                break;

            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTilte.length;
    }

    /**
     * 在没有PageIndicator时会在ViewPager上直接显示
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTilte[position];
    }
}
