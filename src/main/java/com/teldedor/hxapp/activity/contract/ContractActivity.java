/*
 * Shows a titled screen whose body is a single contract fragment placed in a frame container.
 * initView sets the layout and then calls initViews, which creates the fragment, finds the
 * container and passes the fragment to showFragment. showFragment hides every fragment the support
 * fragment manager already holds, then shows the requested one if it is attached or adds it to the
 * container if not.
 */
package com.teldedor.hxapp.activity.contract;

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
import com.teldedor.hxapp.fragment.contract.ContractFragment;

import java.util.Iterator;
import java.util.List;

/**
 * 合同台账
 */

public class ContractActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created anew on each initViews call and handed straight to showFragment.
     */
    private ContractFragment contractFragment;
    /**
     * Its id is the target that showFragment adds fragments to, so it must be looked up before
     * showFragment runs.
     */
    private FrameLayout fragmentContainer;
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View left = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(left);
        TextView center = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        center.setText("合同台账");
        titleBar.setCenterView(center);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout body) {
        // The layout has to be set before initViews, because the findViewById call there depends
        // on it.
        setMyContentView(R.layout.activity_contract);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        contractFragment = new ContractFragment();
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_contract);
        showFragment(contractFragment);
    }

    /**
     * 切换主页面
     *
     * @param fragment
     */
    private void showFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // The null check covers a manager that has no fragment list yet, as on the first call from
        // initViews.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            Iterator<Fragment> iterator = fragments.iterator();
            while (iterator.hasNext()) {
                Fragment fragment1 = iterator.next();
                // Each fragment is hidden in its own transaction. commitAllowingStateLoss lets the
                // commit go through even after state has been saved, and such a change may not
                // survive a restore.
                fragmentManager.beginTransaction().hide(fragment1).commitAllowingStateLoss();
            }
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // Calling show on an attached instance avoids adding the same fragment twice, and add
        // places a new one into the container.
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
        } else {
            fragmentTransaction.add(fragmentContainer.getId(), fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
