/*
 * Loads one supplier's record from the mobile service and shows it read-only. initView sets the
 * layout, binds the ten TextViews in initViews and only then calls initSupplier, because the
 * response callback writes straight into those fields. initSupplier reads the supplier id from the
 * launching Intent, posts it as a form request on the app-wide Volley queue, and hands the reply
 * to onSupplierInfoResponse or onSupplierInfoErrorResponse. Numeric status, company type and
 * taxpayer codes from the server become labels through the three static lookup arrays.
 */
package com.teldedor.hxapp.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.SuppliersInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierDetailActivity extends BaseActivity{

    /**
     * Bound once in initViews and written only by onSupplierInfoResponse.
     */
    private TextView supplier_title;
    private TextView legal_representative;
    private TextView egistered_capital;
    private TextView company_addr;
    private TextView type;
    private TextView company_type;
    private TextView tax_type;
    private TextView main_business;
    private TextView contacts;
    private TextView contacts_phone;

    // 供应商状态，按状态码下标取值
    private static String[] statusArray = new String[]{"待审","试用","合格","战略","优质","不合格","","","","黑名单"};
    /**
     * Index 0 is blank so server codes index the array directly: typename "2" shows
     * companyTypeArray[2]. statusArray above works the same way with smstatus codes.
     */
    private static String[] companyTypeArray = new String[]{"","生产商","经销商/代理商","其他"};//类型1生产商2经销商/代理商
    /**
     * Same layout as companyTypeArray: slot 0 is blank, so taxpayer codes 1 and 2 index it directly.
     */
    private static String[] taxType = new String[]{"","一般纳锐人","小规模纳锐人"};// 纳税人类型 1一般纳税人 2小规模纳税人

    @Override
    protected void initTitle(CustomTitleBar customTitleBar) {
        // The left view is the shared back layout, and its clicks arrive through onLeftClick. No
        // right view is set, which is why onRightClick does nothing.
        View mLeft = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        customTitleBar.setLeftView(mLeft);
        TextView mCenter = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        mCenter.setText("供应商详情");
        customTitleBar.setCenterView(mCenter);
        customTitleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
            }
        });
        customTitleBar.setBackgroundResource(R.drawable.hx_nav_bg);
    }

    @Override
    protected void initView(RelativeLayout content_root_layout) {
        // setMyContentView must run before initViews, otherwise findViewById finds none of the
        // detail views.
        setMyContentView(R.layout.activity_supplier_detail);
        initViews();
        initSupplier();
    }

    private void initViews() {
        // A view of the wrong type throws ClassCastException on the implicit cast and is caught
        // here. That field and every field after it are then left null.
        try {
            supplier_title = findViewById(R.id.supplier_title);
            legal_representative = findViewById(R.id.legal_representative);
            egistered_capital = findViewById(R.id.egistered_capital);
            company_addr = findViewById(R.id.company_addr);
            type = findViewById(R.id.type);
            company_type = findViewById(R.id.company_type);
            tax_type = findViewById(R.id.tax_type);
            main_business = findViewById(R.id.main_business);
            contacts = findViewById(R.id.contacts);
            contacts_phone = findViewById(R.id.contacts_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSupplier() {
        // Without the extra, id is null and org.json's put removes the key, so the body carries no
        // "id".
        String id = getIntent().getStringExtra("id");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When offline only a toast is shown: no request is queued and the fields keep their
        // layout text.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            // The body is built by RSAEncryptManager.getBodyStr from the JSON text. The TypeToken
            // makes JsonPostFormRequest parse the reply into SuppliersInfo. Volley delivers both
            // callbacks on the main thread, so they can touch views directly.
            JsonPostFormRequest<SuppliersInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new SuppliersInfo(),
                    " http://api.supplier-service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonObject.toString()),
                    new TypeToken<SuppliersInfo>() {
                    }.getType(),
                    new Response.Listener<SuppliersInfo>() {
                        @Override
                        public void onResponse(SuppliersInfo response) {
                            Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                            onSupplierInfoResponse(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onSupplierInfoErrorResponse(error);
                        }
                    });
            // The tag lets a cancelAll with the same tag on the queue drop this request.
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            // A 15000 ms timeout with zero retries means a slow server is reported once, through
            // onErrorResponse, and the post is not repeated.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }
    private void onSupplierInfoResponse(final SuppliersInfo response) {
        // Only ret_code "0" counts as success; an empty code or any other code falls through to
        // the generic toast. On success getData() is used without a null check.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())){
            supplier_title.setText(response.getData().getSuppliername());
            legal_representative.setText(response.getData().getRepresentative());
            egistered_capital.setText(response.getData().getRegistercapital());
            company_addr.setText(response.getData().getAddress());
            if (!TextUtils.isEmpty(response.getData().getSmstatus())){
                // The code string is parsed and used as an index: smstatus "9" gives
                // statusArray[9], and "6" to "8" give blank text. Non-numeric text or a value past
                // index 9 throws here, and this method does not catch it.
                type.setText(statusArray[Integer.parseInt(response.getData().getSmstatus())]);
            }else {
                type.setText("");
            }
            if (!TextUtils.isEmpty(response.getData().getTypename())){
                // typename "1" shows companyTypeArray[1]. An empty typename clears the field
                // instead of reading slot 0.
                company_type.setText(companyTypeArray[Integer.parseInt(response.getData().getTypename())]);
            }else {
                company_type.setText("");
            }
            if (!TextUtils.isEmpty(response.getData().getTaxpayertype())){
                // taxpayertype "2" shows taxType[2]; this array only covers codes 0 to 2.
                tax_type.setText(taxType[Integer.parseInt(response.getData().getTaxpayertype())]);
            }else {
                tax_type.setText("");
            }
            main_business.setText(response.getData().getPrimarybusiness());
            contacts.setText(response.getData().getContactperson());
            contacts_phone.setText(response.getData().getMobile());

        }
        else{
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Handles timeouts and transport or parse failures reported by Volley. The view fields are
     * left as they were.
     */
    private void onSupplierInfoErrorResponse(VolleyError error) {
        Log.i("error",error.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

}
