/*
 * Shows an order search result in a single fragment below a custom title bar. initTitle builds the
 * bar with a back button and a centred title, and initView sets the layout and then calls
 * initViews. initViews creates the fragment, finds its FrameLayout container and passes the
 * fragment to showFragment. showFragment hides every fragment the support fragment manager already
 * holds, then shows or adds the given one, so it is the only one visible.
 */
package com.teldedor.hxapp.activity.orderactivity;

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
import com.teldedor.hxapp.fragment.order.OrderSearchResultFragment;

import java.util.Iterator;
import java.util.List;

public class OrderSearchResultActivity extends BaseActivity{

    //搜索结果Fragment
    private OrderSearchResultFragment orderSearchResultFragment;
    //装载Fragment容器
    private FrameLayout fragmentContainer;

    @Override
    protected void initTitle(CustomTitleBar rootTitleBar) {
        //设置左边按钮  返回
        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        rootTitleBar.setLeftView(leftView);
        //标题
        TextView titleView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        titleView.setText("搜索结果");
        rootTitleBar.setCenterView(titleView);

        //设置标题点击事件
        rootTitleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The left button uses the normal back handling, which closes this screen unless
                // something else handles back; the right button has no action.
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        //设置标题背景颜色
        rootTitleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        rootTitleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout rootLayout) {

        setMyContentView(R.layout.activity_order_search_result);
        initViews();

    }

    //初始化视图
    private void initViews() {
        orderSearchResultFragment = new OrderSearchResultFragment();
        // This runs after setMyContentView in initView, so the container is looked up in the
        // layout that has just been set.
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_approval);
        showFragment(orderSearchResultFragment);
    }

    //显示Fragment
    private void showFragment(BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        // getFragments can be null or empty, and both cases skip the hiding loop; otherwise each
        // fragment is hidden in its own transaction.
        if (list != null && list.size() > 0) {
            Iterator<Fragment> iterator = list.iterator();
            while (iterator.hasNext()) {
                Fragment f = iterator.next();
                // commitAllowingStateLoss commits even after the activity state is saved, at the
                // cost that the change may be lost if that state is restored.
                fm.beginTransaction().hide(f).commitAllowingStateLoss();
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An already added fragment is only shown, because adding the same instance again throws
        // IllegalStateException.
        if (fragment.isAdded()) {
            transaction.show(fragment).commitAllowingStateLoss();
        } else {
            // The container's id is the view the fragment's view is placed in.
            transaction.add(fragmentContainer.getId(), fragment).commitAllowingStateLoss();
        }
    }
}
