/*
 * Shows the delivery-record screen: a title bar with a back button above a frame that hosts one
 * DriverFragmen. initTitle sets up the bar, and initView sets the layout and then calls initViews.
 * initViews creates the fragment, finds the container and hands the fragment to showFragment.
 * showFragment hides whatever fragments the support FragmentManager already holds, then shows or
 * adds the given one.
 */
package com.teldedor.hxapp.activity.driver;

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
import com.teldedor.hxapp.fragment.driver.DriverFragmen;

import java.util.List;

public class DriverDeliveryActivity extends BaseActivity  implements View.OnClickListener {

    private FrameLayout fragmentContainer;

    private DriverFragmen driverFragmen;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(leftView);
        TextView centerView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerView.setText("送货记录");
        titleBar.setCenterView(centerView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The left title view acts as back, passing the click to the activity's own back
                // handling.
                DriverDeliveryActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout layout) {
        // The layout must be in place before initViews, because findViewById there looks up the
        // fragment container inside it.
        setMyContentView(R.layout.activity_driver_delivery);

        initViews();

    }


    private void initViews() {

        driverFragmen = new DriverFragmen();
        // Must be assigned before showFragment runs, since the add step reads this container's id.
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_driver);

        showFragment(driverFragmen);

    }


    // Hides every fragment already attached, then shows or adds the given one
    private void showFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> list = fragmentManager.getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment f : list) {
                // Each attached fragment gets its own hide transaction. commitAllowingStateLoss
                // lets the commit go through even after the activity state has been saved, at the
                // cost that such a change may not survive a restore.
                fragmentManager.beginTransaction().hide(f).commitAllowingStateLoss();
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adding a fragment that is already added makes the FragmentManager throw. An added
        // fragment is therefore only shown, and a new one is added into the container.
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
