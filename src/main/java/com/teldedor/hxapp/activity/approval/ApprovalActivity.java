/*
 * Hosts the pending-approval screen. It builds a title bar with a back view and a fixed centre
 * title, sets the approval layout, and puts a new ApprovalFragment into the fragment_approval
 * container. The base class calls initTitle and then initView. showFragment first hides every
 * fragment in the support manager, then shows the chosen fragment if it is already added, or adds
 * it to the container if not.
 */
package com.teldedor.hxapp.activity.approval;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.fragment.approval.ApprovalFragment;

import java.util.Iterator;
import java.util.List;

public class ApprovalActivity extends BaseActivity implements View.OnClickListener {

    private ApprovalFragment approvalFragment;
    private FrameLayout fragmentContainer;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));

        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        title.setText("审批待办");
        titleBar.setCenterView(title);

        // Only the left back view acts. A right click does nothing, and no right view is set here.
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout contentLayout) {
        // The layout must be set before initViews, since initViews looks up the container by id.
        setMyContentView(R.layout.activity_approval);
        initViews();
    }

    private void initViews() {

        approvalFragment = new ApprovalFragment();
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_approval);
        // A fresh instance is not yet added, so showFragment adds it to the container rather than
        // showing it.
        showFragment(approvalFragment);

    }

    @Override
    public void onClick(View v) {
    }

    private void setSelectType(int type) {
    }

    /**
     * 显示Fragment
     */
    private void showFragment(BaseFragment selectFragment) {

        //隐藏所有的fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            Iterator<Fragment> it = fragments.iterator();
            while (it.hasNext()) {
                Fragment fragment = it.next();
                // Each fragment gets its own transaction, committed with state loss allowed, so
                // hiding does not throw after the activity state has been saved.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(fragment);
                ft.commitAllowingStateLoss();
            }
        }

        //开始事务
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        //如果当前Fragment已经添加过了就Show一下否则就显示一个新的
        if (selectFragment.isAdded()) {
            fragmentTransaction.show(selectFragment).commitAllowingStateLoss();
        } else {
            // add needs the container id, and fragmentContainer is assigned in initViews just
            // before this call.
            fragmentTransaction.add(fragmentContainer.getId(), selectFragment).commitAllowingStateLoss();
        }
    }
}
