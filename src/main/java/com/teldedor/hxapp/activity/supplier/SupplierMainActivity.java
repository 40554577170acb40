/*
 * Hosts the supplier's four bottom tabs (home, order, notify, personal center) and swaps one
 * fragment per tab into a single container. initView builds the views through initViews, then
 * selects tab 0 and sets the message badge. setCurTab must run only after initViews, because it
 * reads the tabs array and the fragment fields that initViews fills. Each tab click goes through
 * onClick to setCurTab, which recolors the tabs and passes the matching fragment to showFragment.
 * A receiver for the "refresh" action is registered in onResume and unregistered in onPause, and
 * the flag field tracks whether it is currently registered.
 */
package com.teldedor.hxapp.activity.supplier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldedor.common.base.BaseActivityManager;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.fragment.MineFragment;
import com.teldedor.hxapp.fragment.NotifyFragment;
import com.teldedor.hxapp.fragment.OrderFragment;
import com.teldedor.hxapp.fragment.SupplierHomeFragment;

import java.util.List;

public class SupplierMainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout home, order, notify, persionalCenter;
    private TextView homeTxt, orderTxt, notifyTxt, persionalCenterTxt, messageTip;
    private ImageView homeImg, orderImg, notifyImg, persionalCenterImg, publish;
    private FrameLayout fragmentContainer;

    private Animation animation;
    private RelativeLayout bottomTab;

    private SupplierHomeFragment supplierHomeFragment;
    private OrderFragment orderFragment;
    private NotifyFragment notifyFragment;

    private MineFragment mineFragment;

    /**
     * True between onResume registering broadcastReceiver and onPause unregistering it, so onPause
     * unregisters only a receiver it knows is registered.
     */
    private boolean flag;
    String fragmentExtra;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always show the toast, because the current time is far more than 2000 ms
     * past 0.
     */
    private long exitTime = 0;

    String cityStr;


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {


        }
    };


    /**
     * Finishes every activity held by BaseActivityManager. On API levels above ECLAIR_MR1 it then
     * sends the user to the home screen in a new task and ends the VM with System.exit; on older
     * levels it only finishes this activity.
     */
    public void close() {
        BaseActivityManager.getInstance().finishAllActivity();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            System.exit(0);
        } else {
            super.finish();
        }
    }


    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // Both the custom title bar and the inherited bar start hidden; setCurTab makes bar
        // visible again for tabs 1 to 3.
        titleBar.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(RelativeLayout rl) {
        setMyContentView(R.layout.activity_supplier_main);
        // If the launch intent has no "Fragment" extra, fragmentExtra becomes "". If there is no
        // intent at all, fragmentExtra stays null.
        Intent intent = getIntent();
        if (intent != null) {
            fragmentExtra = intent.getStringExtra("Fragment");
            if (TextUtils.isEmpty(fragmentExtra)) fragmentExtra = "";
        }
        controlOnresum(true);
        // initViews must run before setCurTab and setTotalNum, which read tabs, the fragment
        // fields and messageTip that it assigns.
        initViews();
        initLocation();
        setCurTab(0);
        setTotalNum("1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted. A RESULT_OK result with data sets the home fragment's
        // title bar city from the "city" extra, which is null if that extra is absent.
        if (resultCode == RESULT_OK && data != null) {
            supplierHomeFragment.setTitleBarCity(data.getStringExtra("city"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        //底部
        bottomTab = (RelativeLayout) findViewById(R.id.bottom_tab);

        home = (RelativeLayout) findViewById(R.id.home);
        home.setOnClickListener(this);
        // The index in tabs is the tab index that setCurTab uses: 0 home, 1 order, 2 notify, 3
        // personal center. setCurTab also expects each tab's first child to be a TextView and its
        // second child an ImageView.
        tabs[0] = home;
        homeTxt = (TextView) findViewById(R.id.home_txt);
        homeImg = (ImageView) findViewById(R.id.home_img);

        order = (RelativeLayout) findViewById(R.id.order);
        order.setOnClickListener(this);
        tabs[1] = order;
        orderTxt = (TextView) findViewById(R.id.order_txt);
        orderImg = (ImageView) findViewById(R.id.order_img);

        notify = (RelativeLayout) findViewById(R.id.notify);
        notify.setOnClickListener(this);
        tabs[2] = notify;
        notifyTxt = (TextView) findViewById(R.id.notify_txt);
        notifyImg = (ImageView) findViewById(R.id.notify_img);
        messageTip = (TextView) findViewById(R.id.message_tip);

        persionalCenter = (RelativeLayout) findViewById(R.id.persional_center);
        persionalCenter.setOnClickListener(this);
        tabs[3] = persionalCenter;
        persionalCenterTxt = (TextView) findViewById(R.id.persional_center_txt);
        persionalCenterImg = (ImageView) findViewById(R.id.persional_center_img);


        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);

        // Each fragment is created once here and reused. showFragment adds it the first time and
        // after that only shows it.
        supplierHomeFragment = new SupplierHomeFragment();

        orderFragment = new OrderFragment();

        notifyFragment = new NotifyFragment();
        mineFragment = new MineFragment();

    }

    /**
     * Hides every fragment the manager holds, each in its own transaction, then shows the target
     * if it is already added or adds it to fragmentContainer. commitAllowingStateLoss lets these
     * commits run even after the activity state has been saved, but then the change is not kept in
     * that saved state.
     */
    private void showFragment(BaseFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> list = manager.getFragments();
        // The null and size checks skip the hide loop when the manager holds no fragments yet.
        if (list != null && list.size() > 0) {
            for (Fragment f : list) {
                manager.beginTransaction().hide(f).commitAllowingStateLoss();
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // isAdded chooses between show and add, because adding a fragment that is already added
        // throws.
        if (fragment.isAdded()) {
            transaction.show(fragment).commitAllowingStateLoss();
        } else {
            transaction.add(fragmentContainer.getId(), fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Four slots, filled by initViews. setCurTab ignores indices of 4 or more by checking against
     * this length.
     */
    RelativeLayout[] tabs = new RelativeLayout[4];


    /**
     * 初始化定位
     */
    private void initLocation() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                //首页
                setCurTab(0);
                break;
            case R.id.order:
                //订单
                setCurTab(1);
                break;
            case R.id.notify:
                //通知
                setCurTab(2);
                break;
            case R.id.persional_center:
                // 个人中心
                setCurTab(3);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at time T shows the toast and sets exitTime to T. A second press at
            // T+1500 exits, while a press at T+2500 shows the toast again and moves exitTime
            // forward.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                // The first press returns false without calling super.onKeyDown, so the default
                // key handling is skipped for it.
                return flag;
            } else {
                // A second press within 2000 ms finishes the activity, then kills the process and
                // exits the VM.
                this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        } else {
            // Keys other than back go to the default handling, and its result is returned.
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    public void onPause() {
        if (flag) {
            flag = false;
            unregisterReceiver(broadcastReceiver);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each resume registers broadcastReceiver for the "refresh" action through
        // registerNotExported and sets flag, so the next onPause unregisters it once.
        IntentFilter filter = new IntentFilter();
        if (filter != null) {
            flag = true;
            filter.addAction("refresh");
            registerNotExported(this, broadcastReceiver, filter);
        }
        super.onResume();
    }

    /**
     * Gives the tab at index title_bg text and a selected icon, greys the other tabs with silver,
     * then shows that tab's fragment. For example, setCurTab(2) colors the notify text title_bg,
     * selects its image, makes bar visible and shows notifyFragment.
     */
    public void setCurTab(int index) {
        if (index < tabs.length) {
            for (int i = 0; i < tabs.length; i++) {
                if (i == index) {
                    ((TextView) tabs[i].getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.title_bg));
                    ((ImageView) tabs[i].getChildAt(1)).setSelected(true);
                } else {
                    ((TextView) tabs[i].getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.silver));
                    ((ImageView) tabs[i].getChildAt(1)).setSelected(false);
                }
            }

            switch (index) {
                case 0:
                    // Only the home tab hides bar; the other three tabs show it.
                    bar.setVisibility(View.GONE);
                    showFragment(supplierHomeFragment);
                    break;
                case 1:
                    bar.setVisibility(View.VISIBLE);
                    showFragment(orderFragment);
                    break;
                case 2:
                    bar.setVisibility(View.VISIBLE);
                    showFragment(notifyFragment);
                    break;
                case 3:
                    bar.setVisibility(View.VISIBLE);
                    showFragment(mineFragment);
                    break;
            }
        }
    }

    /**
     * Sets the unread badge from a decimal string. "0" hides it, one character shows it at 10 sp,
     * two characters at 8 sp, and anything longer shows "99+" at 5 sp. For example, "7" shows 7,
     * "42" shows 42 in a smaller font, and "120" shows 99+.
     */
    public void setTotalNum(String count) {
        if(count.equals("0")){
            messageTip.setVisibility(View.GONE);
        }else{
            messageTip.setVisibility(View.VISIBLE);
            if (count.length() == 1){
                messageTip.setTextSize(10);
                messageTip.setText(count);
            }else if(count.length()== 2){
                messageTip.setTextSize(8);
                messageTip.setText(count);
            }else{
                messageTip.setTextSize(5);
                messageTip.setText("99+");
            }
        }
    }

    private void Login() {

    }

    private void getNotifyNum(String time, String num) {


    }
}
