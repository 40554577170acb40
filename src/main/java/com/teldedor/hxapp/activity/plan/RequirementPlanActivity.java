/*
 * Shows one monthly requirement plan fragment inside a screen with a back button and a fixed
 * title. initView sets the layout, creates the fragment and passes it to showFragment.
 * showFragment first hides every fragment the support manager already holds, then shows the target
 * if it is already attached or adds it to the container if it is not.
 */
package com.teldedor.hxapp.activity.plan;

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
import com.teldedor.hxapp.fragment.requirement.RequimentPlanFragment;

import java.util.Iterator;
import java.util.List;

/**
 * 需求计划
 */
public class RequirementPlanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in initViews and reused by showFragment, so the same instance is shown again
     * rather than a new one being added.
     */
    private RequimentPlanFragment requimentPlanFragment;
    private FrameLayout fragmentContainer;

    @Override
    protected void initTitle(CustomTitleBar mCustomTitleBar) {
        View left = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        mCustomTitleBar.setLeftView(left);

        TextView centerView = (TextView)LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerView.setText("月需求计划");
        mCustomTitleBar.setCenterView(centerView);
        // The left view goes back through onBackPressed; the right handler is empty because no
        // right view is set.
        mCustomTitleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        mCustomTitleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        mCustomTitleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout mRootLayout) {
        // The layout must be set before initViews, which looks up the container by id and would
        // get null otherwise.
        setMyContentView(R.layout.activity_requirement_plan);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        requimentPlanFragment = new RequimentPlanFragment();  //月需求计划
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_plan);  //内容

        showFragment(requimentPlanFragment);
    }

    /**
     * 切换fragment
     *
     * @param fragment
     */
    private void showFragment(BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // getFragments can return null or an empty list before anything has been added, so the
        // loop is guarded.
        List<Fragment> fragments = fm.getFragments();

        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                // Each fragment is hidden in its own transaction, so only the target is visible
                // afterwards; commitAllowingStateLoss lets the commit go through even after state
                // has been saved.
                fm.beginTransaction().hide(f).commitAllowingStateLoss();
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adding a fragment that is already attached throws IllegalStateException, so an added
        // fragment is only shown again.
        if (fragment.isAdded()) {
            transaction.show(fragment).commitAllowingStateLoss();
        } else {
            transaction.add(fragmentContainer.getId(), fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {

    }

}
