/*
 * Shows the welcome screen: the title bar is hidden, the welcome layout is set, and a new
 * WelcomFragment is placed in its fragment container. The base class calls initTitle and initView,
 * and initView sets the layout before initViews looks up the container. showFragment then hides
 * every fragment the support manager already holds before it shows or adds the chosen one.
 */
package com.teldedor.hxapp.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.fragment.WelcomFragment;

import java.util.Iterator;
import java.util.List;

/**
 * 功能描述：欢迎页面
 */
public class WelcomActivity extends BaseActivity {
    private WelcomFragment welcomFragment;
    private FrameLayout fragmentContainer;


    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }


    @Override
    protected void initView(RelativeLayout contentLayout) {
        // A failure to set the layout is only printed, and initViews still runs.
        try {
            setMyContentView(R.layout.activity_welcome);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews(contentLayout);
    }

    /**
     * 初始化页面控件
     *
     * @param contentLayout
     */
    private void initViews(View  contentLayout) {
        welcomFragment = new WelcomFragment();
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        // The fragment was just created, so isAdded is false and showFragment takes its add
        // branch.
        showFragment(welcomFragment);
    }


    /**
     * 显示Fragment
     */
    private void showFragment(BaseFragment selectFragment) {


        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            Iterator<Fragment> it = fragments.iterator();
            while (it.hasNext()) {
                Fragment fragment = it.next();
                // Each fragment is hidden in its own transaction. commitAllowingStateLoss lets the
                // commit go through even after the activity state was saved, at the cost that the
                // change can be lost if the activity is recreated.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(fragment);
                ft.commitAllowingStateLoss();
            }
        }


        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        //如果当前Fragment已经添加过了就Show一下否则就显示一个新的
        if (selectFragment.isAdded()) {
            fragmentTransaction.show(selectFragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.add(fragmentContainer.getId(), selectFragment).commitAllowingStateLoss();
        }
    }
}
