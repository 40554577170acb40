/*
 * SupplierBiddingInfoDetailActivity shows one bidding notice, chosen by the "id" intent extra, and
 * lets the supplier join it. Setup binds the views and immediately posts the id, user group and
 * user id to the service. A ret_code "0" reply fills the header texts, derives an open or closed
 * status from the notice deadline and loads the notice page into the web view. The participate
 * button posts the id, mtype "2" and user id; a success reply changes nothing on screen, while any
 * other code shows the server's message. Both requests use the same tag, a 15000 ms timeout and no
 * retries.
 */
package com.teldedor.hxapp.activity.supplier;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.teldedor.hxapp.entity.BiddingDetailInfo;
import com.teldedor.hxapp.entity.BiddingStatusInfo;
import com.teldedor.hxapp.utils.TimeUtils;
import com.teldedor.hxapp.view.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierBiddingInfoDetailActivity extends BaseActivity implements View.OnClickListener {

    private App app;
    private TextView bidding_title;
    private TextView bidding_status;
    private TextView bidding_time;
    private TextView bidding_num;
    private TextView bidding_company;
    private TextView contacts;
    private TextView contact_phone;
    private ProgressWebView bidding_web_content;
    private Button participate_in;
    private Button change;
    private Button question;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // 引入标题本地
        View lv = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.title_back, null);
        titleBar.setLeftView(lv);

        TextView tv = (TextView) LayoutInflater
                .from(getApplicationContext()).inflate(
                        R.layout.title_c_textview, null);
        tv.setText("招标信息详情");
        titleBar.setCenterView(tv);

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
    protected void initView(RelativeLayout Group) {
        // The content view must be set before initViews looks up the fields, or findViewById would
        // return null.
        setMyContentView(R.layout.activity_supplier_bidding_info_detail);
        app = App.getInstance();
        initViews();
    }

    private void initViews() {
        bidding_title =(TextView) findViewById(R.id.bidding_title);
        bidding_status =(TextView) findViewById(R.id.bidding_status);
        bidding_time =(TextView) findViewById(R.id.bidding_time);
        bidding_num =(TextView) findViewById(R.id.bidding_num);
        bidding_company =(TextView) findViewById(R.id.bidding_company);
        contacts =(TextView) findViewById(R.id.contacts);
        contact_phone =(TextView) findViewById(R.id.contact_phone);
        bidding_web_content =(ProgressWebView)findViewById(R.id.bidding_web_content);
        participate_in =(Button) findViewById(R.id.participate_in);
        participate_in.setOnClickListener(this);
        change =(Button) findViewById(R.id.change);
        question =(Button) findViewById(R.id.question);

        // The load starts only after every field is found, because onBidingResponse writes
        // straight into these views.
        initBidDetalData();
    }

    /**
     * Public, so the same request can be run again; each run posts the id extra with the current
     * user's group and id. JSON errors are only printed and the request still goes out with what
     * was set.
     */
    public void initBidDetalData(){
        String biddingID = getIntent().getStringExtra("id");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",biddingID);
            jsonObject.put("group_value",app.getUserGroup());
            jsonObject.put("user_id",app.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(SupplierBiddingInfoDetailActivity.this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<BiddingDetailInfo> bidingRequest = new JsonPostFormRequest<BiddingDetailInfo>(new BiddingDetailInfo(), " http://service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<BiddingDetailInfo>() {
            }.getType(), new Response.Listener<BiddingDetailInfo>() {
                @Override
                public void onResponse(BiddingDetailInfo response) {
                    Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                    onBidingResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onBidingErrorResponse(error);
                }
            });
            bidingRequest.setTag("BiddingInfoDetailActivity");
            // Volley policy of a 15000 ms timeout, 0 retries and backoff multiplier 1.0: one
            // attempt, then the error listener.
            bidingRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(bidingRequest);

        }
    }

    private void onBidingResponse(BiddingDetailInfo response) {
        // Success needs ret_code to be non-empty and exactly "0"; any other code shows the generic
        // network-error toast instead of the server's ret_string.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            bidding_title.setText(response.getData().getName());
            // The status below is computed once, when the reply arrives; a deadline equal to the
            // current time counts as closed, and the text does not change while the screen stays
            // open.
            bidding_time.setText(response.getData().getApproachtime());
            // Open until the notice's deadline, as on the project side's detail screen.
            bidding_status.setText(TimeUtils.timeStringToDateLong(response.getData().getDocNoticeMod().getDeadline())
                    > System.currentTimeMillis() ? "进行中" : "已截止");
            bidding_num.setText(response.getData().getCode());
            bidding_company.setText(response.getData().getProjectname());
            contacts.setText(response.getData().getDocNoticeMod().getContact());
            contact_phone.setText(response.getData().getDocNoticeMod().getPhone());
            bidding_web_content.getSettings().setJavaScriptEnabled(true);
            // Returning false from shouldOverrideUrlLoading keeps links and redirects inside this
            // WebView instead of handing them to another app.
            bidding_web_content.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            bidding_web_content.getSettings().setJavaScriptEnabled(true);
            bidding_web_content.loadUrl(response.getData().getMurl());
        } else {
            Toast.makeText(SupplierBiddingInfoDetailActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }
    private void onBidingErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        Toast.makeText(SupplierBiddingInfoDetailActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // Only participate_in is registered with this listener, so clicks from other ids fall
        // through the switch and do nothing.
        switch (view.getId()){
            case R.id.participate_in:
                joinBidding();
                break;
        }
    }

    /**
     * Sends a different body from the detail load: the same id extra and user id, plus mtype "2",
     * with no group_value.
     */
    private void joinBidding() {
        String biddingID = getIntent().getStringExtra("id");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",biddingID);
            jsonObject.put("mtype","2");
            jsonObject.put("user_id",app.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(SupplierBiddingInfoDetailActivity.this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<BiddingStatusInfo> bidingRequest = new JsonPostFormRequest<BiddingStatusInfo>(new BiddingStatusInfo(), " http://service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<BiddingStatusInfo>() {
            }.getType(), new Response.Listener<BiddingStatusInfo>() {
                @Override
                public void onResponse(BiddingStatusInfo response) {
                    Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                    onBidingStatusResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onBidingStatusErrorResponse(error);
                }
            });
            // Shares its tag with the detail request, so a cancel by that tag on Volley's queue
            // drops both.
            bidingRequest.setTag("BiddingInfoDetailActivity");
            bidingRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(bidingRequest);
        }
    }

    private void onBidingStatusResponse(BiddingStatusInfo response) {
        // On success nothing is shown or updated; only a non-"0" code gives the user feedback,
        // through the server's ret_string.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {

        } else {
            Toast.makeText(SupplierBiddingInfoDetailActivity.this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onBidingStatusErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        Toast.makeText(SupplierBiddingInfoDetailActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

}
