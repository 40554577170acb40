/*
 * Lets the user pick one string from a list passed in the "listData" extra, as either an area or a
 * factory depending on the "type" extra, and returns the choice to the caller. A row tap records
 * selectPosition and selectObj and refreshes the adapter so only that row's RadioButton is
 * checked. The title bar's right button "保存" finishes the screen with RESULT_OK and the choice
 * under "area" or "factory", or with RESULT_CANCELED when nothing was tapped.
 */
package com.teldedor.hxapp.activity.price;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.utils.ConstantUtils;

import java.util.ArrayList;

public class SelectAreaActivity extends BaseActivity{

    private ListViewCannotScroll areaList;
    private PriceAreaApapter priceAreaApapter;
    /**
     * Taken as is from the intent and handed to the adapter; row taps read from it by position.
     */
    private ArrayList<String> Listdata;
    /**
     * Stays null until a row is tapped, and that decides between RESULT_OK and RESULT_CANCELED.
     */
    private String selectObj;
    /**
     * -1 means no row is checked; the adapter compares each bound position with it.
     */
    private int selectPosition = -1;
    private int type;//0区域 1场家

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView titleView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        // initTitle runs before initView, so type is read here. Any value other than 0 or 1 leaves
        // the title blank.
        type = getIntent().getIntExtra("type",0);
        if (type==ConstantUtils.SELECT_TYPE_AREA){
            titleView.setText("选择区域");
        }else if (type==ConstantUtils.SELECT_TYPE_FACTORY){
            titleView.setText("选择厂家");
        }
        TextView rightView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_rl_textview, null);
        rightView.setText("保存");
        rightView.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setRightView(rightView);
        titleBar.setCenterView(titleView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent();
                // Example: type 1 and the third row tapped gives RESULT_OK with "factory" set to
                // Listdata.get(2). A type other than 0 or 1 with a selection gives RESULT_OK with
                // no extra.
                if (selectObj != null) {
                    if (type == ConstantUtils.SELECT_TYPE_AREA) {
                        intent.putExtra("area", selectObj);
                    }else if (type ==ConstantUtils.SELECT_TYPE_FACTORY){
                        intent.putExtra("factory", selectObj);
                    }
                    setResult(RESULT_OK, intent);
                }else {
                    setResult(RESULT_CANCELED,intent);
                }
                finish();
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout contentView) {

        Intent intent = getIntent();
        Listdata = intent.getStringArrayListExtra("listData");
        // Read again with the same default of 0, so type matches the value initTitle stored.
        type = intent.getIntExtra("type",0);
        setMyContentView(R.layout.activity_select_area);
        initViews(contentView);
        initData();


    }

    private void initViews(RelativeLayout contentView) {
        areaList = (ListViewCannotScroll) findViewById(R.id.price_select_area_list);
        areaList.setFocusable(false);
        priceAreaApapter = new PriceAreaApapter();
        areaList.setAdapter(priceAreaApapter);
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectPosition has to change before notifyDataSetChanged so the rebind checks
                // only the tapped row; selectObj is only read by the save button.
                selectPosition = position;
                        Log.i("dev2", "selectPosition : " + selectPosition);
                priceAreaApapter.notifyDataSetChanged();
                        selectObj = Listdata.get(position);
            }
        });

    }

    private void initData() {
        priceAreaApapter.setData(Listdata);
        priceAreaApapter.notifyDataSetChanged();
    }

    /**
     * Single choice is kept through selectPosition and not through a RadioGroup. Each bind sets
     * the checked state explicitly, so every other row is unchecked.
     */
    private class PriceAreaApapter extends CustomAdapter<String> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(SelectAreaActivity.this);
            return new ViewHolder(inflater.inflate(R.layout.select_area_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {

            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.name.setText(getItem(position));
            if (selectPosition == position) {
                viewHolder.area_checkbox.setChecked(true);
                        Log.i("dev2", "contract_select  and selectPosition: " + selectPosition);

            } else {

                viewHolder.area_checkbox.setChecked(false);
            }

        }
    }

    /**
     * Holds the row's label and its RadioButton, looked up once when the row view is inflated.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {

        private TextView name;
        private RadioButton area_checkbox;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            area_checkbox = (RadioButton) view.findViewById(R.id.area_checkbox);
        }
    }
}
