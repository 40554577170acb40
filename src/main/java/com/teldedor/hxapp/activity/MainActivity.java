/*
 * Switches the screen between six tabs, where index i in tabIds, tabs and fragments names the same
 * tab. initView wires the tab views and picks the starting tab; setCurTab recolours the tabs and
 * hands the matching fragment to showFragment. The fragments are made once and kept, so a tab
 * keeps its state across switches; only onNewIntent swaps one, the orders fragment, for a new
 * instance.
 */
package com.teldedor.hxapp.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.fragment.BinddingHomeFragment;
import com.teldedor.hxapp.fragment.HomeFragment;
import com.teldedor.hxapp.fragment.MineFragment;
import com.teldedor.hxapp.fragment.NotifyFragment;
import com.teldedor.hxapp.fragment.OrderFragment;
import com.teldedor.hxapp.fragment.approval.ApprovalFragment;

import java.util.List;

/**
 * The logged-in main screen: bottom tabs over the home dashboard, the orders, the approvals, the
 * tenders, the notices and "mine". The extra have.creat.order=1 (an order was created) opens the
 * orders tab, its lists loaded anew when the main screen was already running.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index of the orders tab; it must match the position of R.id.tab_order and of OrderFragment
     * in the arrays below.
     */
    private static final int TAB_ORDER = 1;
    private final int[] tabIds = {R.id.tab_home, R.id.tab_order, R.id.tab_approval, R.id.tab_bidding,
            R.id.tab_notify, R.id.tab_mine};
    private final BaseFragment[] fragments = {new HomeFragment(), new OrderFragment(), new ApprovalFragment(),
            new BinddingHomeFragment(), new NotifyFragment(), new MineFragment()};
    /**
     * Filled in initView, so setCurTab must not run earlier.
     */
    private final TextView[] tabs = new TextView[tabIds.length];

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(RelativeLayout content) {
        setMyContentView(R.layout.activity_main);
        for (int i = 0; i < tabIds.length; i++) {
            tabs[i] = (TextView) findViewById(tabIds[i]);
            tabs[i].setOnClickListener(this);
        }
        // A missing extra reads as 0 and, like any value but 1, starts on home at index 0.
        setCurTab(getIntent().getIntExtra("have.creat.order", 0) == 1 ? TAB_ORDER : 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getIntExtra("have.creat.order", 0) == 1) {
            // commitNow removes the old fragment before showFragment runs; the new, unadded
            // instance is then added there, so its lists load anew.
            getSupportFragmentManager().beginTransaction().remove(fragments[TAB_ORDER]).commitNowAllowingStateLoss();
            fragments[TAB_ORDER] = new OrderFragment();
            setCurTab(TAB_ORDER);
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabIds.length; i++) {
            if (view.getId() == tabIds[i]) {
                setCurTab(i);
            }
        }
    }

    public void setCurTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.title_bg : R.color.silver));
        }
        showFragment(fragments[index]);
    }

    /**
     * Hides every fragment the manager holds and shows the target, adding it on its first use.
     */
    private void showFragment(BaseFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> list = manager.getFragments();
        // Hiding all, the target included, then showing the target in one transaction leaves only
        // the target visible.
        for (Fragment f : list) {
            transaction.hide(f);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment_container, fragment);
        }
        // The commit runs later; allowing state loss avoids an exception once the state is saved,
        // though such a switch may not be restored.
        transaction.commitAllowingStateLoss();
    }
}
