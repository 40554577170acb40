/*
 * Shows the factories for the id passed in the launching intent and lets the user pick exactly
 * one, returning it to the caller. initData posts that id, and onFactoryResponse appends the
 * results to factoryData, which is handed to the adapter. Tapping a row records its index in
 * selectPosition and the factory in selectObj. The adapter reads selectPosition while binding, so
 * only that row's radio button shows as checked. "保存" returns selectObj wrapped in a list.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.FactoryInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectFactoryActivity extends BaseActivity {
    private ListViewCannotScroll areaList;
    private PriceAreaApapter priceAreaApapter;

    /**
     * Filled by onFactoryResponse and handed to the adapter. onItemClick indexes it by list
     * position, so its order must match the rows.
     */
    private ArrayList<FactoryInfo.Factory> factoryData;
    //单选区域的下标
    private int selectPosition = -1;
    /**
     * The factory chosen last. It stays null until a row is tapped, and "保存" then returns
     * RESULT_CANCELED.
     */
    private FactoryInfo.Factory selectObj;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerTextView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerTextView.setText("选择厂家");
        TextView rightTextView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_rl_textview, null);
        rightTextView.setText("保存");
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setRightView(rightTextView);
        titleBar.setCenterView(centerTextView);
        // The left view goes back, and the right "保存" view returns the chosen factory.
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                //退出
                onBackPressed();
            }

            // Returns at most one factory. The result is RESULT_OK with a one-element list under
            // "factory" when selectObj is set, otherwise RESULT_CANCELED with an empty intent.
            @Override
            public void onRightClick(View view) {
                //返回选中的厂家
                ArrayList<FactoryInfo.Factory> factoryList = new ArrayList<FactoryInfo.Factory>();
                Intent intent = new Intent();
                if (selectObj != null) {
                    factoryList.add(selectObj);
                    intent.putParcelableArrayListExtra("factory", factoryList);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout rootLayout) {
        // initViews must create factoryData and the adapter before initData starts the request
        // whose response fills them.
        setMyContentView(R.layout.activity_select_area);
        initViews(rootLayout);
        initData();
    }

    private void initViews(RelativeLayout rootLayout) {
        areaList = (ListViewCannotScroll) findViewById(R.id.price_select_area_list);
        areaList.setFocusable(false);
        // The adapter starts with no data and is given factoryData once the response arrives.
        priceAreaApapter = new PriceAreaApapter();
        factoryData = new ArrayList<>();
        areaList.setAdapter(priceAreaApapter);
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // notifyDataSetChanged rebinds the visible rows, which unchecks the previously
                // chosen radio button and checks this one. Tapping row 3 sets selectPosition to 3
                // and selectObj to factoryData.get(3).
                selectPosition = position;
                Log.i("zyr", "selectPosition : " + selectPosition);
                priceAreaApapter.notifyDataSetChanged();
                selectObj = factoryData.get(position);
            }
        });
    }
    private void initData() {
        // The dialog is dismissed on each of the three ways out: the offline branch, a response,
        // or an error.
        showProcessDialog("");
        Intent intent = getIntent();
        JSONObject json = new JSONObject();
        try {
            // getStringExtra returns null when the caller set no "id", and org.json's put with a
            // null value leaves the key out of the body.
            json.put("id", intent.getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            dismissProcessDialog();
        } else {
            JsonPostFormRequest<FactoryInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new FactoryInfo(), " http://api.service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<FactoryInfo>() {
                    }.getType(),
                    new Response.Listener<FactoryInfo>() {
                        @Override
                        public void onResponse(FactoryInfo response) {
                            Log.e("biding", "onResponse: " + response.toString());
                            onFactoryResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("biding", "error: " + error.toString());
                            onFactoryError();
                        }
                    });
            jsonObjectPostRequest.setTag("Bidding");
            // Same policy as the driver screen: one attempt, with a 15000 ms timeout.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    private void onFactoryResponse(FactoryInfo response) {
        Log.i("biding", "success");
        dismissProcessDialog();
        // Success needs ret_code to be exactly "0". Otherwise the list stays as it was and a toast
        // is shown.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            factoryData.addAll(response.getData());
            // setData hands the adapter the accumulated factoryData list, then
            // notifyDataSetChanged redraws the rows.
            priceAreaApapter.setData(factoryData);
            priceAreaApapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onFactoryError() {
        Log.i("biding", "error");
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Non-static inner class, so binding reads the activity's selectPosition directly. It relies
     * on CustomAdapter for item storage and getItem.
     */
    private class PriceAreaApapter extends CustomAdapter<FactoryInfo.Factory> {

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.name.setText(getItem(position).getName());
            // With selectPosition 2 only row 2 is checked. With the initial -1 no row matches, so
            // every radio button is cleared.
            if (selectPosition == position) {
                viewHolder.area_checkbox.setChecked(true);
                Log.i("zyr", "contract_select  and selectPosition: " + selectPosition);
            } else {
                viewHolder.area_checkbox.setChecked(false);
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, and onBindViewHolder fills it afterwards.
            return new ViewHolder(LayoutInflater.from(SelectFactoryActivity.this).inflate(R.layout.select_area_list_item, null, false));
        }
    }

    /**
     * Caches the name text view and the radio button of one factory row.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView name;
        private RadioButton area_checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            area_checkbox = (RadioButton) itemView.findViewById(R.id.area_checkbox);
        }
    }
}
