/*
 * Shows a settlement screen with two tabs that swap fragments inside one container. initView sets
 * the content layout and then calls initViews, which binds the two tab labels, creates both
 * fragments once and opens the first tab. A tab click goes through onClick to setSelectType, which
 * updates the tab highlight and passes the matching fragment to showFragment. showFragment hides
 * every fragment the support FragmentManager holds, then shows the requested one, adding it to the
 * container on first use.
 */
package com.teldedor.hxapp.activity.settlement;

import android.graphics.Color;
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
import com.teldedor.hxapp.fragment.settlement.FragmentSettlementHaveTo;
import com.teldedor.hxapp.fragment.settlement.FragmentSettlementNeedTo;

import java.util.List;

public class SettlementActivity extends BaseActivity implements View.OnClickListener {


    /**
     * These two constants are the only values setSelectType acts on; any other value leaves both
     * tabs and the fragments unchanged.
     */
    private static final int type_need_to = 0;
    private static final int type_have_to = 1;


    private TextView need_left;
    private TextView have_right;


    private FrameLayout fragmentContainer;

    /**
     * One instance of each fragment lives for the life of the activity, so switching tabs re-shows
     * the same object and keeps its views and state instead of adding a new copy.
     */
    private FragmentSettlementNeedTo fragmentSettlementNeedTo;
    private FragmentSettlementHaveTo fragmentSettlementHaveTo;



    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_back, null));

        final TextView center = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        center.setText("结算管理");
        titleBar.setCenterView(center);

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
    protected void initView(RelativeLayout content) {
        setMyContentView(R.layout.activity_requirement_plan);
        // initViews looks views up with findViewById, so it has to run after setMyContentView has
        // supplied the layout.
        initViews();
    }

    private void initViews() {
        need_left = (TextView) findViewById(R.id.approval_need_to);
        need_left.setOnClickListener(this);
        have_right = (TextView) findViewById(R.id.approval_have_to);
        have_right.setOnClickListener(this);

        fragmentContainer = (FrameLayout)findViewById(R.id.fragment_approval);


        fragmentSettlementNeedTo = new FragmentSettlementNeedTo();
        fragmentSettlementHaveTo = new FragmentSettlementHaveTo();

        // Opening the first tab here adds the first fragment to the container. The second fragment
        // is added only the first time its tab is picked.
        setSelectType(type_need_to);
    }
    /**
     * Sets both the selected state and an explicit text colour on each tab. For example, a type of
     * 1 turns the right label white and selected and the left label black and unselected, then
     * shows the second fragment.
     */
    private void setSelectType(int type) {
        if(type == type_need_to) {
            need_left.setSelected(true);
            need_left.setTextColor(Color.WHITE);
            have_right.setSelected(false);
            have_right.setTextColor(Color.BLACK);
            showFragment(fragmentSettlementNeedTo);

        } else if(type_have_to == type) {
            need_left.setTextColor(Color.BLACK);
            need_left.setSelected(false);
            have_right.setSelected(true);
            have_right.setTextColor(Color.WHITE);
            showFragment(fragmentSettlementHaveTo);
        }
    }


    /**
     * Hiding everything before showing one fragment keeps exactly one fragment visible when both
     * have been added to the same container.
     */
    private void showFragment(BaseFragment fragment) {

        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();

        // getFragments can return null in the support library when nothing has been added yet, so
        // the loop is guarded.
        if(fragments != null && fragments.size() > 0) {
            for(Fragment fm:fragments) {
                // commitAllowingStateLoss avoids an exception if this runs after the activity
                // state has been saved, but a hide done then may not survive a restore.
                manager.beginTransaction().hide(fm).commitAllowingStateLoss();
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adding a fragment that is already added throws an IllegalStateException, so an added
        // fragment is only shown again.
        if (fragment.isAdded()) {
            transaction.show(fragment).commitAllowingStateLoss();
        } else {
            transaction.add(fragmentContainer.getId(), fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from views with any other id are ignored.
        switch (view.getId()) {
            case R.id.approval_need_to:
                setSelectType(type_need_to);
                break;
            case R.id.approval_have_to:
                setSelectType(type_have_to);
                break;
        }
    }
}
