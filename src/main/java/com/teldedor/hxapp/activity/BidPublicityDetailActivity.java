/*
 * Shows the details of one bid publicity notice, fetched by the id that came in the launching
 * intent. The title bar gets a back view and a caption, then the layout's text views are looked
 * up, then a single POST is queued with the JSON {"id": ...} passed through
 * RSAEncryptManager.getBodyStr. The reply arrives as a BidPublicDetailInfo, and
 * onBidPublicResponse copies its data, contact and result fields into the views. A failed or
 * non-zero reply only raises a toast. The view fields are assigned in initViews before the request
 * is queued, so the response handler finds them set.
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
import com.teldedor.hxapp.entity.BidPublicDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 公示详情
 */
public class BidPublicityDetailActivity extends BaseActivity {

    /**
     * Most of these are bound in initViews by the view id of the same name and written only by
     * onBidPublicResponse.
     */
    private TextView bidding_title, bidding_company, bidding_num, tenderee, public_time, contacts,
            contact_phone, e_mail, winning_company, biding_task, bidding_time, bidding_status;


    @Override
    protected void initTitle(CustomTitleBar customTitleBar) {

        View backView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.title_back, null);
        customTitleBar.setLeftView(backView);

        TextView centerTv = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        centerTv.setText("公示详情");
        customTitleBar.setCenterView(centerTv);

        // Only the left view reacts: a tap behaves like the system back key, and the right
        // callback is empty because no right view is set.
        customTitleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }
        });

        customTitleBar.setBackgroundResource(R.drawable.hx_nav_bg);
    }

    @Override
    protected void initView(RelativeLayout contentView) {

        // Layout setup and view lookup share one guard, so a failure is logged under
        // BidPublicityDetail instead of ending the activity; if setMyContentView itself throws,
        // initViews never runs and no request is sent.
        try {
            setMyContentView(R.layout.activity_bid_publicity_detail);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("BidPublicityDetail", e.toString());
        }
    }

    private void initViews() {
        try {
            bidding_title = (TextView) findViewById(R.id.bidding_title);
            bidding_company = (TextView) findViewById(R.id.bidding_company);
            bidding_num = (TextView) findViewById(R.id.bidding_num);
            tenderee = (TextView) findViewById(R.id.tenderee);
            public_time = (TextView) findViewById(R.id.public_time);
            contacts = (TextView) findViewById(R.id.contacts);
            contact_phone = (TextView) findViewById(R.id.contact_phone);
            e_mail = (TextView) findViewById(R.id.e_mail);
            winning_company = (TextView) findViewById(R.id.winning_company);
            biding_task = (TextView) findViewById(R.id.biding_task);

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("BidPublicityDetail", e.toString());
        }
        // Called outside the try, so the request is queued even when one of the lookups above
        // threw.
        initBidPublicDetalData();

    }

    public void initBidPublicDetalData() {
        // getStringExtra gives null when the intent has no "id"; org.json's put with a null value
        // removes the key, so the body is then just {}.
        String id = getIntent().getStringExtra("id");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no network nothing is queued and the views keep their layout text.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            // The TypeToken gives the request the BidPublicDetailInfo type that onResponse
            // receives; Volley delivers both callbacks on the main thread, so the handlers may
            // write to views.
            JsonPostFormRequest<BidPublicDetailInfo> jsonObjectPostRequest = new JsonPostFormRequest<BidPublicDetailInfo>(
                    new BidPublicDetailInfo(), " http://api.service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonObject.toString()),
                    new TypeToken<BidPublicDetailInfo>() {
                    }.getType(), new Response.Listener<BidPublicDetailInfo>() {

                @Override
                public void onResponse(BidPublicDetailInfo response) {
                    Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                    onBidPublicResponse(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    onBidPublicErrorResponse(error);
                }
            });
            // The tag lets the Volley queue cancel requests by that value.
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            // 15000 ms timeout, zero retries, backoff multiplier 1.0: one attempt, after which a
            // timeout goes to the error listener.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    private void onBidPublicResponse(BidPublicDetailInfo values) {
        // Only a ret_code of exactly "0" counts as success; for example "1", an empty code or a
        // missing one all take the toast branch and leave the views untouched.
        if (!TextUtils.isEmpty(values.getRet_code()) && "0".equals(values.getRet_code())) {
            //读取并显示单据信息
            bidding_title.setText(values.getData().getName());
            bidding_company.setText(values.getData().getOrname());
            bidding_num.setText(values.getData().getCode());
            tenderee.setText(values.getData().getProjectname());
            // Start and end are joined as returned, without reformatting: start A and end B show
            // as "A~B".
            public_time.setText(values.getData().getStart_time()
                    + "~" + values.getData().getEnd_time());
            contacts.setText(values.getPersondata().getContact());
            contact_phone.setText(values.getPersondata().getPhone());
            e_mail.setText(values.getPersondata().getEmail());
            // Only the first entry of resultdata is displayed; with no entry yet (no winner
            // announced) both fields keep their layout defaults.
            if (values.getResultdata() != null && !values.getResultdata().isEmpty()) {
                winning_company.setText(values.getResultdata().get(0).getSuppliername());
                biding_task.setText(values.getResultdata().get(0).getPackagename());
            }
        } else {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Transport failures such as a timeout or an HTTP error are logged and get the same toast as a
     * non-zero ret_code.
     */
    private void onBidPublicErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

}
