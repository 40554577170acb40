/*
 * Loads one requirement plan's details from the server and lets the user approve it. The launching
 * intent carries "id" and "type": type decides whether the approve button is visible, and id is
 * sent both to load the details and to approve. Each request builds a JSONObject, passes its
 * string through RSAEncryptManager.getBodyStr, and posts it with Volley on the queue from
 * HttpClientManager, with a 15-second timeout and no retries. Results go to a success or error
 * handler. A ret_code of "0" counts as success: details fill the header views and the material
 * list, while approval only shows a toast.
 */
package com.teldedor.hxapp.activity.plan;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.teldedor.hxapp.entity.PlanSubmitInfo;
import com.teldedor.hxapp.entity.RequirementPlanDetailInfo;
import com.teldedor.hxapp.utils.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求计划详情
 */
public class RequirementPlanDetailActivity extends BaseActivity {
    /**
     * This and the header fields below are written only in onPlanDetailResponse, after a
     * successful detail load.
     */
    private TextView requirement_name;  //需求计划名称
    private TextView requirement_num;  //需求计划编号
    private TextView project_name;  //工程名
    private TextView company_name;  //公司名
    private TextView project_addr;  //工程地址
    private TextView contact;//联系人
    private TextView phone;//联系电话
    private TextView supplier;//供货商
    private TextView month;//月份
    private TextView contract;//合同
    private TextView document_maker;//单据制作人
    private TextView submit_time;//提交时间
    /**
     * Shows the plan's material rows; its content comes from planApapter.
     */
    private ListViewCannotScroll planList;
    private PlanApapter planApapter;
    /**
     * Visibility is set from the intent's "type"; a click calls submitPlan.
     */
    private LinearLayout plan_pass;  //审核通过按钮

    @Override
    protected void initTitle(CustomTitleBar mCustomTitleBar) {
        View left = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        mCustomTitleBar.setLeftView(left);

        TextView centerView = (TextView)LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerView.setText("需求计划详情");
        mCustomTitleBar.setCenterView(centerView);
        mCustomTitleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        mCustomTitleBar.setBackgroundResource(R.drawable.hx_nav_bg);

    }

    @Override
    protected void initView(RelativeLayout mRootLayout) {
        setMyContentView(R.layout.activity_requiremen_plan_detail);
        initViews();
    }
    private void initViews() {
        // Every view must be found before initPlanData runs, because the response handler writes
        // straight into these fields.
        requirement_name = findViewById(R.id.requirement_name);
        requirement_num = findViewById(R.id.requirement_num);
        project_name = findViewById(R.id.project_name);
        company_name = findViewById(R.id.company_name);
        project_addr = findViewById(R.id.project_addr);
        contact = findViewById(R.id.contact);
        phone = findViewById(R.id.phone);
        supplier = findViewById(R.id.supplier);
        month = findViewById(R.id.month);
        contract = findViewById(R.id.contract);
        document_maker = findViewById(R.id.document_maker);
        submit_time = findViewById(R.id.submit_time);
        plan_pass = findViewById(R.id.plan_pass);

        Intent intent = getIntent();
        // type defaults to 0 when the extra is missing; if it matches neither constant, the button
        // keeps the visibility the layout gives it.
        if (intent.getIntExtra("type",0) == ConstantUtils.TYPE_PLAN_NEED){
            plan_pass.setVisibility(View.VISIBLE);//显示审核通过按钮
        } else if (ConstantUtils.TYPE_PLAN_HAVE == intent.getIntExtra("type", 0)) {
            plan_pass.setVisibility(View.GONE);//隐藏审核通过按钮
        }
        // The listener is attached whatever the visibility is, but a GONE button cannot be
        // clicked.
        plan_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPlan();
            }
        });

        planList = (ListViewCannotScroll) findViewById(R.id.materials_list);
        // Keeps the list from taking focus away from the surrounding layout.
        planList.setFocusable(false);
        planApapter = new PlanApapter();
        planList.setAdapter(planApapter);

        // Starts the detail request; the list stays empty until the response arrives.
        initPlanData();
    }
    /**
     * 审核 - 通过审核
     */
    private void submitPlan() {
        // The progress dialog is dismissed on every way out: no network, a parsed response, or a
        // Volley error.
        showProcessDialog("");
        Intent intent = getIntent();
        JSONObject jsonObject = new JSONObject();
        // A failing put is only logged, and the request is still sent with whatever fields were
        // already added.
        try {
            // If the "id" extra is missing, getStringExtra returns null, and org.json's put with a
            // null value leaves the key out of the body.
            jsonObject.put("id",intent.getStringExtra("id"));
            jsonObject.put("user_id",app.getUserID());
            jsonObject.put("group_value",app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same endpoint serves both the detail request and approval; only the body differs.
        String url = " http://api.plan-service.example/mobservice.ashx";
        // When offline, no request is queued; the dialog is closed and a toast is shown.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            dismissProcessDialog();
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            // The anonymous TypeToken subclass keeps the generic type at runtime so the response
            // can be parsed into PlanSubmitInfo.
            JsonPostFormRequest<PlanSubmitInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new PlanSubmitInfo(), url,
                    RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<PlanSubmitInfo>() {
            }.getType(), new Response.Listener<PlanSubmitInfo>() {
                @Override
                public void onResponse(PlanSubmitInfo jsonBeanl) {

                    Log.e("BiddingInfoDetail", "onResponse: " + jsonBeanl.toString());
                    onPlanResponse(jsonBeanl);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onPlanErrorResponse(error);
                }
            });

            // Volley can cancel requests by tag; both requests in this class share this tag, so
            // cancelling by it would stop both.
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            // 15000 ms timeout with 0 retries, so the backoff multiplier never takes effect and a
            // single timeout goes straight to onPlanErrorResponse.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue()
                    .add(jsonObjectPostRequest);
        }
    }

    private void onPlanResponse(PlanSubmitInfo jsonBeanl) {
        dismissProcessDialog();
        // Success means ret_code is exactly "0"; any other code, for example "1", shows the
        // server's ret_string instead.
        if (!TextUtils.isEmpty(jsonBeanl.getRet_code()) && "0".equals(jsonBeanl.getRet_code())) {
            Toast.makeText(this,"备货成功",Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,jsonBeanl.getRet_string(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles Volley failures such as timeouts or HTTP errors; the dialog is closed so the screen
     * is not left blocked.
     */
    private void onPlanErrorResponse(VolleyError error) {
        dismissProcessDialog();
        Log.i("error", error.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }
    /**
     * 加载需求计划详情
     */
    private void initPlanData() {
        // This is the same "id" extra that submitPlan later sends for approval.
        String id = getIntent().getStringExtra("id");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = " http://api.plan-service.example/mobservice.ashx";
        // This path opens no progress dialog, so going offline only shows a toast.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<RequirementPlanDetailInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new RequirementPlanDetailInfo(), url,
                    RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<RequirementPlanDetailInfo>() {
            }.getType(), new Response.Listener<RequirementPlanDetailInfo>() {
                @Override
                public void onResponse(RequirementPlanDetailInfo jsonBeanl) {

                    Log.e("BiddingInfoDetail", "onResponse: " + jsonBeanl.toString());
                    onPlanDetailResponse(jsonBeanl);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onPlanDetailErrorResponse(error);
                }
            });

            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue()
                    .add(jsonObjectPostRequest);
        }
    }

    private void onPlanDetailResponse(RequirementPlanDetailInfo jsonBeanl) {

        // Any other ret_code shows the generic network-error toast, and the views keep their
        // layout text.
        if (!TextUtils.isEmpty(jsonBeanl.getRet_code()) && "0".equals(jsonBeanl.getRet_code())) {
            // Assumes getData is present whenever ret_code is "0".
            requirement_name.setText(jsonBeanl.getData().getName());//需求名称
            requirement_num.setText(jsonBeanl.getData().getCode());//需求编号
            project_name.setText(jsonBeanl.getData().getProjectname());//工程名称
            company_name.setText(jsonBeanl.getData().getOrgname());//公司名称
            project_addr.setText(jsonBeanl.getData().getAddress());//工程地址
            contact.setText(jsonBeanl.getData().getManager());//联系人
            phone.setText(jsonBeanl.getData().getPhone());//联系电话
            supplier.setText(jsonBeanl.getData().getSuppliername());//供货商
            month.setText(jsonBeanl.getData().getMonth());//月份
            contract.setText(jsonBeanl.getData().getContractname());//合同
            document_maker.setText(jsonBeanl.getData().getJicai_user_name());//单据制作人
            submit_time.setText(jsonBeanl.getData().getCreate_time());//提交时间
            // The rows are replaced first, and notifyDataSetChanged then redraws the list with
            // them.
            planApapter.setData(jsonBeanl.getData().getDetaillist());
            planApapter.notifyDataSetChanged();


        } else {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }

    }

    private void onPlanDetailErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds each Material in the detail list to one row; rows come from onCreateViewHolder and are
     * filled in onBindViewHolder.
     */
    private class PlanApapter extends CustomAdapter<RequirementPlanDetailInfo.Plan.Material> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent and attachToRoot false, so the adapter's list decides
            // where the row goes.
            return new ViewHolder(LayoutInflater.from(RequirementPlanDetailActivity.this).inflate(R.layout.plan_material_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder vb = (ViewHolder) holder;
            vb.material_name.setText(getItem(position).getName());  //材料名称
            vb.material_type.setText(getItem(position).getSpecification());  //规格
            // Quantity and price are strings joined with "×" and never multiplied: "3" and "12.5"
            // display as "3×12.5".
            String quantity = getItem(position).getQuantity();  //数量
            String price = getItem(position).getPrice();  //价格
            vb.material_num_price.setText(quantity + "×" + price);  //数量*单价
        }
    }

    /**
     * 材料列表
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView material_name;
        private TextView material_type;
        private TextView material_num_price;

        public ViewHolder(View view) {
            super(view);

            material_name = view.findViewById(R.id.material_name);
            material_type = view.findViewById(R.id.material_type);
            material_num_price = view.findViewById(R.id.material_num_price);
        }
    }

}
