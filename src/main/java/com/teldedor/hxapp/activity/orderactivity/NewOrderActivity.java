/*
 * Hosts the order-entry screen: it titles the page, places a NewOrderFragment into the
 * fragment_neworder container and turns the title-bar submit button into a broadcast with action
 * "order". The broadcast carries no extras. showFragment hides every fragment already held by the
 * support FragmentManager before it shows or adds the requested one. The activity also holds a
 * two-tab selection helper, a material list adapter, handling for a returned contract, and a
 * year-month-day date picker that writes the chosen date as formatted text.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.MaterialResultInfo;
import com.teldedor.hxapp.fragment.order.NewOrderFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView left;
    private TextView right;
    private  TextView contract_message_tip;
    private TextView receiver_message_tip;
    private TextView materials_message_tip;
    private TextView time_message_tip;
    /**
     * Request codes matched in onActivityResult; only CONTRACT_RESPONSE has a branch there.
     */
    private static final int CONTRACT_RESPONSE = 0;
    private static final int MATERIAL_RESPONSE = 1;
    private static final int RECEIVER_RESPONSE= 2;
    private FrameLayout fragmentContainer;
    private NewOrderFragment newOrderFragment;
    private ListViewCannotScroll materialResultList;
    private MaterialResultApapter materialResultApapter;
    /**
     * Values for setSelectType: type_contract highlights the left tab and type_plan highlights the
     * right one.
     */
    private static final int type_contract = 0;
    private static final int type_plan = 1;
    @Override
    protected void initTitle(CustomTitleBar ctb) {
        View leftView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_back, null);
        ctb.setLeftView(leftView);

        TextView centerv = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        centerv.setText("新增订单");
        TextView rightTextView = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_rl_textview, null);
        rightTextView.setText("提交");
        rightTextView.setTextColor(ContextCompat.getColor(this,R.color.white));

        ctb.setCenterView(centerv);
        ctb.setRightView(rightTextView);
        ctb.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View clickView) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View clickView) {
                Intent in = new Intent();  //Itent就是我们要发送的内容
                in.setAction("order");  //设置你这个广播的action，只有和这个action一样的接受者才能接受者才能接收广播
                sendBroadcast(in);   //发送广播
            }
        });
        ctb.setBackgroundResource(R.drawable.hx_nav_bg);
        ctb.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout actvityBody) {
        //添加中间内容的布局
        setMyContentView(R.layout.activity_new_order);
        initViews();
    }

    private void initViews() {
        newOrderFragment = new NewOrderFragment();
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_neworder);
        showFragment(newOrderFragment);

    }

    //碎片展示的方法
    private void showFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Each existing fragment is hidden in its own transaction, so only the target fragment
        // ends up visible.
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                fragmentManager.beginTransaction().hide(f).commitAllowingStateLoss();
            }
        }
        FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
        // A fragment that is already attached is shown rather than added again, because
        // FragmentManager rejects adding the same fragment twice.
        if (fragment.isAdded()) {
            // commitAllowingStateLoss lets the change go through even after state has been saved,
            // at the cost of losing it if the activity is later restored.
            transaction.show(fragment).commitAllowingStateLoss();
        } else {
            transaction.add(fragmentContainer.getId(), fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The selected tab gets selected state and white text, and the other tab gets black text. Any
     * other type value leaves both tabs untouched.
     */
    private void setSelectType(int type) {
        if (type == type_contract) {
            left.setSelected(true);
            left.setTextColor(Color.WHITE);
            right.setSelected(false);
            right.setTextColor(Color.BLACK);
        } else if (type_plan == type) {
            left.setTextColor(Color.BLACK);
            left.setSelected(false);
            right.setSelected(true);
            right.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a RESULT_OK reply is read. For CONTRACT_RESPONSE, the contract_name extra is shown in
    // the contract tip, and contract_num is read alongside it.
    if (RESULT_OK==resultCode){
        switch (requestCode){
            case CONTRACT_RESPONSE:
                String contract_id= data.getStringExtra("contract_num");
                String contract_name= data.getStringExtra("contract_name");
                contract_message_tip.setText(contract_name);
                break;

        }
    }
    }


    /**
     * Binds MaterialResultInfo.RowsBean items into material_list_item as name, type and quantity
     * text.
     */
    private class MaterialResultApapter extends CustomAdapter<MaterialResultInfo.RowsBean> {
        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            NewOrderActivity.ViewHolder viewHolder = (NewOrderActivity.ViewHolder) holder;
            viewHolder.material_name.setText(getItem(position).getMaterial_mname());
            viewHolder.material_type.setText(getItem(position).getMaterial_type());
            viewHolder.material_num.setText(getItem(position).getMaterial_num());
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewOrderActivity.ViewHolder(LayoutInflater.from(NewOrderActivity.this).inflate(R.layout.material_list_item, null, false));
        }
    }
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView  material_name;
        private TextView material_type;
        private TextView material_num;

        public ViewHolder(View itemView) {
            super(itemView);
            material_name = (TextView) itemView.findViewById(R.id.material_name);
            material_type = (TextView) itemView.findViewById(R.id.material_type);
            material_num = (TextView) itemView.findViewById(R.id.material_num);

        }
    }
    /**
     * Opens a date picker that starts on today and is limited to the range built below. The chosen
     * date is written to time_message_tip through getTime.
     */
    private void showTimePickerView() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 here is February; the same holds for endDate.
        startDate.set(2000, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2067, 1, 1);
        try {
            // The picker shows only the year, month and day columns, with unit labels for those
            // three and empty labels for the hidden time columns.
            TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    time_message_tip.setText(getTime(date));
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("年", "月", "日", "", "", "")
                    .isCenterLabel(false) //是否只显示中间的label
                    .setDividerColor(Color.DKGRAY)
                    .setContentSize(21)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                    .setDecorView(null) //非dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                    .build();
            pvTime.show();
        }catch (Exception e){
            // Any exception while building or showing the picker is printed, and the picker simply
            // does not appear.
            e.printStackTrace();
        }
    }
    /**
     * Builds a new formatter on each call, so it uses the default locale and time zone at the time
     * of the call.
     */
    private String getTime(Date date) {
        //yyyy-MM-dd HH:mm:ss
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
