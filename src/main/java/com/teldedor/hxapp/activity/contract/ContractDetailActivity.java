/*
 * Shows one contract's details, looked up by the "id" extra of the launching Intent. initView sets
 * the layout and initViews binds the text views, attaches PlanApapter to a non-scrolling list,
 * then calls initPlanData. initPlanData wraps the id in JSON, passes it through
 * RSAEncryptManager.getBodyStr and posts it with Volley. Gson parses the reply into
 * ContractDetailInfo, and onContractDetailResponse fills the fields and material rows when
 * ret_code is "0". submitPlan follows the same request pattern with a PlanSubmitInfo reply and a
 * progress dialog that both of its callbacks dismiss.
 */
package com.teldedor.hxapp.activity.contract;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.teldedor.hxapp.entity.ContractDetailInfo;
import com.teldedor.hxapp.entity.PlanSubmitInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同详情
 */

public class ContractDetailActivity extends BaseActivity {
    /**
     * Bound once in initViews and written only by onContractDetailResponse.
     */
    private TextView requirement_name, project_name,requirement_num,company_name,project_addr,contact,phone,supplier,submit_time,price;
    private ListViewCannotScroll planList;
    private PlanApapter planApapter;
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View left = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(left);
        TextView center = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        center.setText("合同信息");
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
    }

    @Override
    protected void initView(RelativeLayout body) {
        setMyContentView(R.layout.activity_contract_detail);
        initViews();
    }

    /**
     * 初始化控件
     */

    private void initViews() {
        requirement_name=(TextView)findViewById(R.id.requirement_name);
        requirement_num = (TextView) findViewById(R.id.requirement_num);
        project_name=(TextView)findViewById(R.id.project_name);
        company_name = (TextView) findViewById(R.id.company_name);
        project_addr=(TextView) findViewById(R.id.project_addr);
        contact=(TextView)findViewById(R.id.contact);
        phone=(TextView)findViewById(R.id.phone);
        supplier=(TextView)findViewById(R.id.supplier);
        submit_time=(TextView)findViewById(R.id.submit_time);
        price=(TextView)findViewById(R.id.price);
        planList=(ListViewCannotScroll)findViewById(R.id.materials_list);
        // Keeps the list itself from taking focus.
        planList.setFocusable(false);
        planApapter=new PlanApapter();
        planList.setAdapter(planApapter);
        // Started only after every view and the adapter are bound, since the response handler
        // writes to all of them.
        initPlanData();
    }

    /**
     * Binds each contract Material to one row, showing its name, its specification, and its
     * quantity and price joined into one text.
     */
    private class PlanApapter extends CustomAdapter<ContractDetailInfo.Contrat.Material>{

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder contractHolder = (ViewHolder) holder;
            contractHolder.material_name.setText(getItem(position).getName());
            contractHolder.material_type.setText(getItem(position).getSpecification());
            String num = getItem(position).getQuantity();
            String price = getItem(position).getPrice();
            // The two strings are joined, not multiplied. For example, quantity "3" and price
            // "12.5" show as "3×12.5", and a null value appears as "null".
            contractHolder.material_num_price.setText(num+"×"+price);
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(ContractDetailActivity.this).inflate(R.layout.plan_material_list_item, null, false));
        }
    }

    /**
     * Looks up the three row text views once per created row, so binding only sets text.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView material_name,material_type,material_num_price;

        public ViewHolder(View itemView) {
            super(itemView);
            material_name = (TextView) itemView.findViewById(R.id.material_name);
            material_type = (TextView) itemView.findViewById(R.id.material_type);
            material_num_price = (TextView) itemView.findViewById(R.id.material_num_price);
        }
    }
    private void submitPlan() {
        // Shown before any network check, and dismissed by onPlanResponse or onPlanErrorResponse.
        showProcessDialog("");
        Intent intent = getIntent();
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a missing extra
            // gives an empty object.
            jsonObject.put("id", intent.getStringExtra("id"));
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            // TypeToken keeps the generic type at runtime so the reply can be parsed into
            // PlanSubmitInfo. The body is the JSON text as returned by
            // RSAEncryptManager.getBodyStr.
            JsonPostFormRequest<PlanSubmitInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new PlanSubmitInfo(), " http://api.service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<PlanSubmitInfo>() {
            }.getType(), new Response.Listener<PlanSubmitInfo>() {
                @Override
                public void onResponse(PlanSubmitInfo response) {

                    Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                    onPlanResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onPlanErrorResponse(error);
                }
            });
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            // Sets a 15-second timeout, 0 retries and a backoff multiplier of 1.0, so one attempt
            // is made and a timeout goes straight to the error listener.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15 * 1000, 0,
                    1.0f));
            // Uses the request queue obtained with the application context.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }
    private void onPlanResponse(PlanSubmitInfo response) {
        dismissProcessDialog();
        // Only a ret_code of exactly "0" counts as success. Any other code shows the server's
        // ret_string in the toast.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            Toast.makeText(this, "备货成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Volley error callback
     *
     * @param error the cause of error
     */
    private void onPlanErrorResponse(VolleyError error) {
        // Dismisses the dialog before the toast so the error is visible to the user.
        dismissProcessDialog();
        Log.i("error", error.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();

    }
    /**
     * Get contract detail info via Volley
     */
    private void initPlanData() {

        // Reads the same extra as submitPlan, and both place it in the body under the key "id".
        String id  = getIntent().getStringExtra("id");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<ContractDetailInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new ContractDetailInfo(), " http://api.service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<ContractDetailInfo>() {
            }.getType(), new Response.Listener<ContractDetailInfo>() {
                @Override
                public void onResponse(ContractDetailInfo response) {

                    Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                    onContractDetailResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onContractDetailErrorResponse(error);
                }
            });
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            // Same policy as submitPlan: a 15-second timeout and no retry.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15 * 1000, 0,
                    1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * Volley onResponse callback
     *
     * @param response response from the server
     */
    private void onContractDetailResponse(ContractDetailInfo response) {

        // Success needs ret_code "0" and a non-null data object. Any other code, including empty,
        // shows a generic network-error toast rather than the server's message.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            requirement_name.setText(response.getData().getName());
            requirement_num.setText(response.getData().getCode());
            project_name.setText(response.getData().getProjectname());
            company_name.setText(response.getData().getPartya_name());
            project_addr.setText(response.getData().getArea_name());
            contact.setText(response.getData().getPartyc_contact());
            phone.setText(response.getData().getPartyc_phone());
            supplier.setText(response.getData().getPartyb_name());
            submit_time.setText(response.getData().getContract_date());
            price.setText(response.getData().getPrice());
            // setData replaces the row list, and notifyDataSetChanged makes the non-scrolling list
            // redraw with the new count.
            planApapter.setData(response.getData().getContractdetail());
            planApapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
      }

    /**
     * Volley error callback
     *
     * @param error the cause of error
     */
    private void onContractDetailErrorResponse(VolleyError error) {
        // There is no dialog to dismiss here, since initPlanData shows none.
        Log.i("error", error.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();

    }
}
