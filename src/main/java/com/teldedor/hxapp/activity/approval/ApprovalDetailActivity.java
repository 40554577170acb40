/*
 * Shows one approval's detail page in a web view and, when the bar is shown, lets the user pass or
 * reject it with a comment. The intent supplies the page url, a type of haveto or needto, and the
 * ids sent back. Each button opens a CommomDialog, and on confirm submitApproval builds a JSON
 * body, passes it through RSAEncryptManager.getBodyStr and posts it. onApprovalResponse or onError
 * handles the reply. A successful submit sends a refresh broadcast chosen by type and closes the
 * screen.
 */
package com.teldedor.hxapp.activity.approval;

import android.app.Dialog;
import android.content.Intent;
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
import com.teldedor.hxapp.entity.ApprovalInfo;
import com.teldedor.hxapp.view.CommomDialog;
import com.teldedor.hxapp.view.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalDetailActivity extends BaseActivity {

    private TextView contacts, contact_phone, bidding_company, bidding_num, bidding_status;

    private ProgressWebView bidding_web_content;
private LinearLayout button_bar;
    private LinearLayout approval_reject, approval_pass;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));

        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        title.setText("审批详情");
        titleBar.setCenterView(title);

        // The back view calls onBackPressed, and a right click does nothing.
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout contentLayout) {
        setMyContentView(R.layout.activity_approval_info_detail);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
       bidding_web_content = (ProgressWebView) findViewById(R.id.bidding_web_content);
       String url=  intent.getStringExtra("url");

        Log.i("zzq","URL:  "+url);

        // With zoom, overview mode and a wide viewport together, a page wider than the screen
        // opens scaled out to its full width and can be zoomed. JavaScript is enabled before
        // loadUrl so the page's scripts run.
        bidding_web_content.getSettings().setSupportZoom(true);
        bidding_web_content.getSettings().setLoadWithOverviewMode(true);
        bidding_web_content.getSettings().setUseWideViewPort(true);
        bidding_web_content.setVerticalScrollBarEnabled(false);
        bidding_web_content.setHorizontalScrollBarEnabled(false);
        bidding_web_content.getSettings().setJavaScriptEnabled(true);
       bidding_web_content.loadUrl(url);

        button_bar= (LinearLayout)findViewById(R.id.button_bar);
        // haveto hides the pass/reject bar and needto shows it. Any other type leaves the
        // visibility set by the layout.
        if(intent.getStringExtra("type").equals("haveto")){

            button_bar.setVisibility(View.GONE);

        }else if(intent.getStringExtra("type").equals("needto")){

            button_bar.setVisibility(View.VISIBLE);

        }

        approval_reject = (LinearLayout) findViewById(R.id.approval_reject);
        approval_pass = (LinearLayout) findViewById(R.id.approval_pass);

        approval_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommomDialog(ApprovalDetailActivity.this, R.style.dialog, new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String content) {
                        // A reject sends status 3, which the track screen labels as rejected.
                        // content is the text the dialog hands to the listener. The dialog is
                        // dismissed whether or not the user confirmed.
                        if (confirm) {
                            submitApproval("3", content);

                        }
                        dialog.dismiss();
                    }
                }).setTitle("拒绝理由").show();
            }
        });

        approval_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommomDialog(ApprovalDetailActivity.this, R.style.dialog, new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String content) {
                        // A pass sends status 2, which the track screen shows as reviewed.
                        if (confirm) {
                            submitApproval("2", content);

                        }
                        dialog.dismiss();
                    }
                }).setTitle("审批意见").show();
            }
        });

        initApprovalData();

    }

    /**
     * The body holds the logged-in user id, approvalResultId from the intent's id extra, id from
     * the base_approval_id extra, and the chosen status and comment.
     */
    private void submitApproval(String status, String result) {
        Intent intent = getIntent();
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", app.getUserID());
            object.put("approvalResultId", intent.getStringExtra("id"));
            object.put("id", intent.getStringExtra("base_approval_id"));
            object.put("status", status);
            object.put("result", result);

        } catch (JSONException e) {
            // If a put fails the error is only printed, and the request still goes out with the
            // fields put so far.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no network, only a toast is shown and nothing is sent.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest jsonPostFormRequest = new JsonPostFormRequest<ApprovalInfo>(new ApprovalInfo(), " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(object.toString()),
                    new TypeToken<ApprovalInfo>() {
                    }.getType(), new Response.Listener<ApprovalInfo>() {
                @Override
                public void onResponse(ApprovalInfo response) {
                    Log.e("FragmentApprovalHaveTo", "onResponse: " + response.toString());
                    onApprovalResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("FragmentApprovalHaveTo", "error: " + error.toString());
                    onError();
                }
            });

            jsonPostFormRequest.setTag("FragmentApproval");
            // A 15000 ms timeout with 0 retries means the submit is attempted once, and a timeout
            // goes to onError.
            jsonPostFormRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonPostFormRequest);
        }
    }

    /**
     * 提交审批信息
     *
     * @param response
     */
    private void onApprovalResponse(ApprovalInfo response) {
        Log.i("FragmentApprovalNeedTo", "success");
        dismissProcessDialog();
        // Only ret_code "0" counts as success. An empty or any other code shows the server's
        // ret_string and leaves the screen open.
        if (TextUtils.isEmpty(response.getRet_code()) || !"0".equals(response.getRet_code())) {
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
            Intent myIntent=  getIntent();
            Intent intent = new Intent();
            // The broadcast action follows the type extra: haveto.refresh or needto.refresh. For
            // any other type the intent carries no action. finish runs right after sendBroadcast.
            if(myIntent.getStringExtra("type").equals("haveto")){
                intent.setAction("haveto.refresh");
            }else if(myIntent.getStringExtra("type").equals("needto")){
                intent.setAction("needto.refresh");
            }


            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * 提交审批信息错误
     */
    private void onError() {
        Log.i("FragmentApprovalNeedTo", "error");
        // Any Volley error, including the timeout set above, ends here with a generic network
        // message.
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    public void initApprovalData() {

    }

}
