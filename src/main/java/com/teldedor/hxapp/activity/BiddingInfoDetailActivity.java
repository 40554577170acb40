/*
 * Shows one tender notice in detail and lets the user act on it. BaseActivity calls initView,
 * which binds the views and wires the click listeners, then initBidDetalData posts the encrypted
 * "id", user group and user id through Volley. A successful reply is stored in biddingDetailInfo
 * and fills the text fields and the embedded web page. Every button handler checks
 * biddingDetailInfo first and shows a "cannot query" toast while it is still null. For admin
 * users, the bidding button maps the tender status code to either a plain status dialog or a
 * joinBidding request, whose reply opens a payment-details dialog.
 */
package com.teldedor.hxapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.BiddingDetailInfo;
import com.teldedor.hxapp.entity.BiddingStatusInfo;
import com.teldedor.hxapp.utils.ConstantUtils;
import com.teldedor.hxapp.utils.TimeUtils;
import com.teldedor.hxapp.view.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 招标信息详情
* **/
public class BiddingInfoDetailActivity extends BaseActivity {

    private TextView  bidding_title;//标题

    private TextView  bidding_status;//投标状态

    private TextView  project_time;//截止时间

    private TextView  company;//公司

    private TextView  project_num;//项目编号

    private TextView  contact;//联系人

    private TextView  contact_phone;//联系人电话

    private ProgressWebView bidding_web_content;//网页内容

    private LinearLayout bidding_op;//投标操作

    private LinearLayout button_bar;//底部按钮栏

    private LinearLayout bidding_change;//投标变更

    private LinearLayout bidding_answer;//招标答疑

    /**
     * Application singleton read for the user group, permission value and user id that gate the UI
     * and go into every request body.
     */
    private App app;

    /**
     * Stays null until a detail response with ret_code "0" arrives, so each click handler and
     * joinBidding must test it before reading getData().
     */
    private BiddingDetailInfo biddingDetailInfo=null;

    @Override
    protected void initTitle(CustomTitleBar mTitle) {
        // Left slot of the title bar gets the back layout, and a left click goes back through
        // onBackPressed; the right click does nothing.
        LayoutInflater inflater_left = LayoutInflater.from(getApplicationContext());
        View mView_left = inflater_left.inflate(R.layout.title_back, null);
        mTitle.setLeftView(mView_left);

        LayoutInflater inflater_center = LayoutInflater.from(getApplicationContext());
        TextView mView_center = (TextView)inflater_center.inflate(R.layout.title_c_textview, null);
        mView_center.setText("招标信息详情");
        mTitle.setCenterView(mView_center);

        mTitle.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        mTitle.setBackgroundResource(R.drawable.hx_nav_bg);
    }

    @Override
    protected void initView(RelativeLayout baseLayoutContent) {
        // app has to be assigned before initViews runs, because initViews reads the user group
        // from it straight away.
        app = App.getInstance();
        setMyContentView(R.layout.activity_bidding_info_detail);

        initViews();
    }

    private void initViews()
    {
        // The progress dialog stays up until the detail request finishes; onBidingResponse,
        // onBidingErrorResponse or the offline branch of initBidDetalData dismisses it.
        showProcessDialog("");

        bidding_title=(TextView)findViewById(R.id.bidding_title);

        bidding_status=(TextView)findViewById(R.id.bidding_status);

        project_time=(TextView)findViewById(R.id.project_time);

        company=(TextView)findViewById(R.id.company);

        project_num=(TextView)findViewById(R.id.project_num);

        contact=(TextView)findViewById(R.id.contact);

        contact_phone=(TextView)findViewById(R.id.contact_phone);

        bidding_web_content=(ProgressWebView)findViewById(R.id.bidding_web_content);

        button_bar=(LinearLayout)findViewById(R.id.button_bar);
        // Users in the project group never see the bottom bar, so they cannot reach the bidding,
        // change or answer actions.
        if(app.getUserGroup().equals(ConstantUtils.USER_GROUP_PROJECT)){
            button_bar.setVisibility(View.GONE);
        }

        bidding_op=(LinearLayout)findViewById(R.id.bidding_op);
        bidding_op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users whose permission value contains the admin constant get a response;
                // for everyone else the click does nothing.
                if(app.getPermissionValue().contains(ConstantUtils.PERMISSION_VALUE_ADMIN)){
                    if(biddingDetailInfo==null){
                        Toast.makeText(BiddingInfoDetailActivity.this,"无法查询",Toast.LENGTH_SHORT).show();
                    }else{
                        // The status value arrives as a string and is parsed here. Codes 3 and 4
                        // call joinBidding(1), and 5 and 6 call joinBidding(2). Code 7 shows the
                        // status plus a note to bid on the supplier platform. Codes 0–2 and 8–16
                        // just show the status text, and any other code matches no case, so
                        // nothing happens.
                        int tenderstatusCode=Integer.parseInt(biddingDetailInfo.getData().getTenderstatusValue());
                        switch (tenderstatusCode){
                            case 0:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                            case 1:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                            case 2:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                            case 3:
                                joinBidding(1);
                                break;
                            case 4:
                                joinBidding(1);
                                break;
                            case 5:
                                joinBidding(2);
                                break;
                            case 6:
                                joinBidding(2);
                                break;
                            case 7:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus()+",请到供应商信息管理平台进行投标.");
                                break;
                            case 8:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                            case 9:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                            case 10:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                            case 11:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                            case 12:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                            case 13:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                            case 14:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                            case 15:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                            case 16:
                                showStatusDialog(biddingDetailInfo.getData().getTenderstatus());
                                break;
                        }
                    }
                }

            }
        });

        bidding_change=(LinearLayout) findViewById(R.id.bidding_change);
        bidding_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(biddingDetailInfo==null){
                    Toast.makeText(BiddingInfoDetailActivity.this,"无法查询",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The change screen gets the outer id plus the project name and code, shown as its
                // title and number.
                Intent intent=new Intent(BiddingInfoDetailActivity.this,BiddingChangeActivity.class);
                intent.putExtra("id",biddingDetailInfo.getId());
                intent.putExtra("change_title",biddingDetailInfo.getData().getName());
                intent.putExtra("change_num",biddingDetailInfo.getData().getCode());

                startActivity(intent);
            }
        });

        bidding_answer=(LinearLayout) findViewById(R.id.bidding_answer);
        bidding_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(biddingDetailInfo==null){
                    Toast.makeText(BiddingInfoDetailActivity.this,"无法查询",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The answer screen only needs the outer id.
                Intent intent=new Intent(BiddingInfoDetailActivity.this,BidQuestionActivity.class);
                intent.putExtra("id",biddingDetailInfo.getId());
                startActivity(intent);
            }
        });


        // The request is started last, after every view is bound, so the response handler can
        // write into them.
        initBidDetalData();
    }

    /**
     * Sends a bidding request whose mtype is the given type (1 for status codes 3/4, 2 for 5/6). A
     * successful reply opens the payment dialog in onBidingStatusResponse.
     */
    private void joinBidding(int type) {
        if(biddingDetailInfo==null){
            Toast.makeText(BiddingInfoDetailActivity.this,"无法查询",Toast.LENGTH_SHORT).show();
        }else {
            JSONObject params = new JSONObject();
            try {
                // This uses the inner data id, while the change and answer screens are sent the
                // outer getId().
                params.put("id",biddingDetailInfo.getData().getId());
                params.put("mtype",type);
                params.put("user_id",app.getUserID());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the network is unavailable, no request is queued and only a toast is shown.
            if (NetWorkStatus.isNetworkAvailable(this)) {
                // The JSON params go through RSAEncryptManager.getBodyStr to form the body. The
                // TypeToken tells the request to parse the reply as BiddingStatusInfo.
                JsonPostFormRequest<BiddingStatusInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(
                        new BiddingStatusInfo(),
                        " http://api.example/mobservice.ashx",
                        RSAEncryptManager.getBodyStr(params.toString()),
                        new TypeToken<BiddingStatusInfo>(){}.getType(),
                        new Response.Listener<BiddingStatusInfo>() {

                            @Override
                            public void onResponse(BiddingStatusInfo response) {
                                Log.e("BiddingInfoDetail","onResponse: "+response.toString());
                                onBidingStatusResponse(response);
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onBidingStatusErrorResponse(error);

                    }

                });
                // Uses the same tag as the detail request, so both can be found in the shared
                // queue by one tag.
                jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
                // 15000 ms timeout, zero retries and a backoff multiplier of 1.0, so a timed-out
                // request fails once and goes to the error listener.
                jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));//no retry
                HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
            }else{
                Toast.makeText(this,
                        "当前网络不可用!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void onBidingStatusResponse(BiddingStatusInfo response) {
        // Only ret_code "0" counts as success. Any other code, or an empty one, shows the server's
        // ret_string as a toast.
        if (!TextUtils.isEmpty(response.getRet_code())
                &&"0".equals(response.getRet_code())) {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("投标状态");
            String msg="请到"+response.getOpenname()+",缴纳"+response.getFeename()
                    +".缴费账号："+response.getAccno()+",缴纳金额："+response.getFee()+",联系人："+response.getAccname()+",联系电话："+response.getAcctel();

            // Custom dialog body: one heading plus five lines for account name, bank, account
            // number, fee type and amount, each prefixed with its label.
            View view=LayoutInflater.from(this).inflate(R.layout.dialog_biding_content,null);
            TextView title=(TextView)view.findViewById(R.id.title);
            TextView bank_name=(TextView)view.findViewById(R.id.bank_name);
            TextView bank=(TextView)view.findViewById(R.id.bank);
            TextView bank_num=(TextView)view.findViewById(R.id.bank_num);
            TextView bank_type=(TextView)view.findViewById(R.id.bank_type);
            TextView bank_fee=(TextView)view.findViewById(R.id.bank_fee);

            // The heading depends on the tender status. For 3 or 5 it asks the bidder to transfer
            // fees to the account below. For 4 or 6 it shows the status text followed by
            // "payment/transfer info". These four are exactly the codes that reach joinBidding.
            if(biddingDetailInfo.getData().getTenderstatusValue().equals("3")
                    ||biddingDetailInfo.getData().getTenderstatusValue().equals("5")){
                title.setText("投标人请向下列银行账户打款/转账相应费用：");
            }else if(biddingDetailInfo.getData().getTenderstatusValue().equals("4")
                    ||biddingDetailInfo.getData().getTenderstatusValue().equals("6")){
                title.setText(biddingDetailInfo.getData().getTenderstatus()+",打款/转账信息：");

            }


            bank_name.setText("开户户名："+response.getAccname());
            bank.setText("开户银行："+response.getOpenname());
            bank_num.setText("银行账号："+response.getAccno());
            bank_type.setText("付款类型："+response.getFeename());
            bank_fee.setText("付款金额："+response.getFee());
            builder.setView(view);

            // The dialog's single confirm button only dismisses it.
            builder.setIcon(R.mipmap.hx_img_prompt);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } else {
            Toast.makeText(BiddingInfoDetailActivity.this,
                    response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onBidingStatusErrorResponse(VolleyError error) {
        Log.i("error",error.toString());
        Toast.makeText(BiddingInfoDetailActivity.this, "网络错误,请重试!",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the given text in a "bidding status" dialog with a prompt icon and one confirm button
     * that closes it.
     */
    private void showStatusDialog(String status) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("投标状态");
        builder.setMessage(status);
        builder.setIcon(R.mipmap.hx_img_prompt);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void initBidDetalData() {
        // The notice id comes from the launching intent's "id" extra and is sent with the user
        // group and user id, so the server can answer for this user.
        String id = getIntent().getStringExtra("id");
        JSONObject params = new JSONObject();
        try {
            params.put("id",id);
            params.put("group_value",app.getUserGroup());
            params.put("user_id",app.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same encrypted-body request setup as joinBidding, but parsed as BiddingDetailInfo and
        // handled by onBidingResponse / onBidingErrorResponse.
        if (NetWorkStatus.isNetworkAvailable(this)) {
            JsonPostFormRequest<BiddingDetailInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(
                    new BiddingDetailInfo(),
                    " http://api.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(params.toString()),
                    new TypeToken<BiddingDetailInfo>(){}.getType(),
                    new Response.Listener<BiddingDetailInfo>() {

                        @Override
                        public void onResponse(BiddingDetailInfo response) {
                            Log.e("BiddingInfoDetail","onResponse: "+response.toString());
                            onBidingResponse(response);
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    onBidingErrorResponse(error);

                }

            });
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));//no retry
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }else{
            Toast.makeText(this,
                    "当前网络不可用!", Toast.LENGTH_SHORT).show();
            // With no network, no callback will ever run, so the progress dialog opened in
            // initViews is closed here.
            dismissProcessDialog();
        }

    }

    private void onBidingResponse(BiddingDetailInfo response) {
        // Closed first so the spinner goes away for both the success and the failure branch.
        dismissProcessDialog();
         if (!TextUtils.isEmpty(response.getRet_code())
                &&"0".equals(response.getRet_code())) {
             // Stored only on success, so a failed reply leaves biddingDetailInfo null and the
             // buttons keep showing their toast.
             biddingDetailInfo=response;

             bidding_title.setText(response.getData().getName());


             String time=response.getData().getDocNoticeMod().getDeadline();
             Log.i("zzq","time : "+time);
             project_time.setText(time);

             // TimeUtils turns the deadline string into epoch milliseconds, which are compared
             // with now. A deadline one hour ahead gives a larger value, so the label shows "in
             // progress" in the tip colour. A deadline that has passed, or equals now, shows
             // "closed" in the status colour.
             if(TimeUtils.timeStringToDateLong(time)>System.currentTimeMillis()){
                 bidding_status.setText("进行中");
                 bidding_status.setTextColor(ContextCompat.getColor(this,R.color.notify_message_tip));
             }else {
                 bidding_status.setText("已截止");
                 bidding_status.setTextColor(ContextCompat.getColor(this,R.color.status_text));
             }

             project_num.setText(response.getData().getCode());

             // The company field shows the project name from the response.
             company.setText(response.getData().getProjectname());

             contact.setText(response.getData().getDocNoticeMod().getContact());

             contact_phone.setText(response.getData().getDocNoticeMod().getPhone());

             String url=response.getData().getMurl();
             // JavaScript is switched on before the notice page at murl loads into the progress
             // web view.
             bidding_web_content.getSettings().setJavaScriptEnabled(true);
             bidding_web_content.loadUrl(url);

        } else {
            Toast.makeText(BiddingInfoDetailActivity.this,
                    response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network or parse failures close the spinner and ask the user to retry. biddingDetailInfo
     * stays as it was.
     */
    private void onBidingErrorResponse(VolleyError error) {
        Log.i("error",error.toString());
        dismissProcessDialog();
        Toast.makeText(BiddingInfoDetailActivity.this, "网络错误,请重试!",
                Toast.LENGTH_SHORT).show();
    }



}
