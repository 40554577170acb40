/*
 * Shows a confirmation screen for an order preview that arrives as a JSON string in the launching
 * Intent's "preOrder" extra. initView inflates the layout and calls initViews, which wires the two
 * buttons and attaches both adapters before initData parses the JSON and splits its orders between
 * the two lists. Orders whose type is "0" go to the notOrder list, where the type column shows
 * "--". All other orders go to the preOrder list, whose type text comes from DepartmentNameUtils.
 * The pass button sends a package-scoped "creat.order" broadcast and closes the screen, while the
 * reject button only closes it.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.PreOrderShowInfo;
import com.teldedor.hxapp.utils.DepartmentNameUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PreOrderActivity extends BaseActivity {

    private LinearLayout pre_reject, pre_pass, not_order_doman, prw_order_doman;

    /**
     * Both adapters are created in initViews and filled once by initData; nothing refills them
     * afterwards.
     */
    private PreOrderAdapter preOrderAdapter;
    private NotOrderAdapter notOrderAdapter;

    private ListViewCannotScroll preOrderList;
    private ListViewCannotScroll notOrderList;



    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));

        TextView centerText = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerText.setText("下单确认");
        titleBar.setCenterView(centerText);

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
    protected void initView(RelativeLayout mContent) {
        setMyContentView(R.layout.activity_pre_order);
        initViews();
    }

    private void initViews() {

        not_order_doman = (LinearLayout) findViewById(R.id.not_order_doman);
        prw_order_doman = (LinearLayout) findViewById(R.id.prw_order_doman);
        pre_reject = (LinearLayout) findViewById(R.id.pre_reject);
        // Reject closes the screen without a broadcast, so no receiver learns of the decision.
        pre_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  finish();
            }
        });
        pre_pass = (LinearLayout) findViewById(R.id.pre_pass);
        pre_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // setPackage limits delivery to receivers inside this app; the intent carries no
                 // extras and only signals that the order was confirmed.
                 Intent intent = new Intent();
                 intent.setAction("creat.order");
                 intent.setPackage(getPackageName());
                 sendBroadcast(intent);
                 finish();
            }
        });

        preOrderList = (ListViewCannotScroll) findViewById(R.id.can_order_list);
        notOrderList = (ListViewCannotScroll) findViewById(R.id.not_order_list);
        // Keeps the embedded lists from taking focus away from the surrounding layout.
        preOrderList.setFocusable(false);
        notOrderList.setFocusable(false);

        preOrderAdapter = new PreOrderAdapter();
        notOrderAdapter = new NotOrderAdapter();
        preOrderList.setAdapter(preOrderAdapter);
        notOrderList.setAdapter(notOrderAdapter);

        // Must run after the adapters exist, because initData calls setData on both of them.
        initData();
    }
    private void initData() {
        // The extra must be present, otherwise replaceAll runs on null and throws. The first call
        // drops every CRLF pair. The regex "\\\\" matches one backslash, so every backslash is
        // removed: {\"a\":1} becomes {"a":1}.
        String json = getIntent().getStringExtra("preOrder").replaceAll("\r\n", "").replaceAll("\\\\", "");
        //解析json串
        Log.i("zzq","json: "+json);

        // With this builder only fields marked @Expose in PreOrderShowInfo are filled; all other
        // fields keep their defaults.
        Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Type mClazz = new TypeToken<PreOrderShowInfo>(){}.getType();
        // Malformed JSON makes Gson throw JsonSyntaxException here, and nothing catches it.
        PreOrderShowInfo jsonObj = mGson.fromJson(json.toString(),mClazz);
        ArrayList<PreOrderShowInfo.Order> preOrderData = new ArrayList<PreOrderShowInfo.Order>();
        ArrayList<PreOrderShowInfo.Order> notOrderData = new ArrayList<PreOrderShowInfo.Order>();

        // Each order lands in exactly one list and keeps its relative order. For types
        // ["1","0","2"], preOrder gets items 0 and 2 and notOrder gets item 1. Because "0".equals
        // is null-safe, an order with a null type goes to preOrder.
        for(int i =0;i<jsonObj.getOrderVos().size();i++){
            if("0".equals(jsonObj.getOrderVos().get(i).getType())){
                notOrderData.add(jsonObj.getOrderVos().get(i));

            }else{
                preOrderData.add(jsonObj.getOrderVos().get(i));
            }
        }
        if(notOrderData.size() == 0 || preOrderData.size() != 0){
        }
        // setData replaces the rows and notifyDataSetChanged makes the list redraw them.
        preOrderAdapter.setData(preOrderData);
        preOrderAdapter.notifyDataSetChanged();

        notOrderAdapter.setData(notOrderData);
        notOrderAdapter.notifyDataSetChanged();

    }

    /**
     * Renders the orders whose type is not "0".
     */
    class PreOrderAdapter extends CustomAdapter<PreOrderShowInfo.Order> {

        class ViewHolder extends CustomAdapter.CustomViewHolder {
            private TextView can_order_name;
            private TextView can_order_type;
            private TextView can_order_price;


            public ViewHolder(View itemView) {
                super(itemView);
                can_order_name = (TextView) itemView.findViewById(R.id.can_order_name);
                can_order_type = (TextView) itemView.findViewById(R.id.can_order_type);
                can_order_price = (TextView) itemView.findViewById(R.id.can_order_price);
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int position) {

            // With a null root, the item layout's own layout_ attributes are not applied when it
            // is inflated.
            return new ViewHolder(LayoutInflater.from(PreOrderActivity.this).inflate(R.layout.can_order_list_item,
                    null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewholder = (ViewHolder) holder;
            // The label is a fixed prefix plus the zero-based row index within this list, not an
            // id from the data, so the first row ends in "-0".
            viewholder.can_order_name.setText("子订单-"+position);

            String type = DepartmentNameUtils.getOrderType(getItem(position).getType());
            viewholder.can_order_type.setText(type);
            viewholder.can_order_price.setText(getItem(position).getPrice());

        }

    }

    /**
     * Renders the orders whose type is "0", with a fixed "--" placeholder in the type column.
     */
    class NotOrderAdapter extends CustomAdapter<PreOrderShowInfo.Order> {
        class ViewHolder extends CustomAdapter.CustomViewHolder {
            private TextView order_name;
            private TextView order_type;
            private TextView order_price;

            public ViewHolder(View itemView) {
                super(itemView);
                order_name = (TextView) itemView.findViewById(R.id.order_name);
                order_type = (TextView) itemView.findViewById(R.id.order_type);
                order_price = (TextView) itemView.findViewById(R.id.order_price);
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int position) {

            return new ViewHolder(LayoutInflater.from(PreOrderActivity.this).inflate(R.layout.not_order_list_item,
                    null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.order_name.setText("子订单-"+position);
            viewHolder.order_type.setText("--");
            viewHolder.order_price.setText(getItem(position).getPrice());


        }
    }
}
