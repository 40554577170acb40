/*
 * Sends user feedback. The submit button checks that the text field is not empty, then
 * startTosubmit puts the user group, user id and text into a JSON object. It passes that object's
 * string through RSAEncryptManager.getBodyStr and posts the result as a form request on the shared
 * Volley queue, expecting a FeedBackInfo. Volley calls back onMyResponse, which finishes the
 * screen when ret_code is "0" and otherwise shows a retry message. On a request error it calls
 * onMyErrorResponse, which shows the same message. initView assigns the app field before wiring
 * the views, because the submit path reads it.
 */
package com.teldedor.hxapp.activity.mineactivity;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.teldedor.hxapp.entity.FeedBackInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity{

    private App app;
    private EditText content;
    private Button   summit;

    private void initViews(){
        content = (EditText) findViewById(R.id.content);
        summit = (Button) findViewById(R.id.summit);
        summit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero length is rejected, so text made of spaces alone passes and is sent.
                if(TextUtils.isEmpty(content.getText().toString())){
                    showToast("反馈意见不能为空");
                }else{
                    startTosubmit();
                }
            }
        });

    }

    private void startTosubmit() {
        JSONObject requestBody = new JSONObject();
        // If a put fails, the stack trace is printed and the request still goes out with whatever
        // fields were put before it.
        try {
            requestBody.put("group_value", app.getUserGroup());
            requestBody.put("user_id", app.getUserID());
            requestBody.put("content",content.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Without a network no request is made; the user is told and can press submit again.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            // The anonymous TypeToken subclass keeps the generic type FeedBackInfo so the response
            // can be parsed into it.
            JsonPostFormRequest<FeedBackInfo> jsonObjectPostRequest = new JsonPostFormRequest<FeedBackInfo>(
                    new FeedBackInfo(), " http://api.service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(requestBody.toString()), new TypeToken<FeedBackInfo>(){}.getType(),
                    new Response.Listener<FeedBackInfo>() {
                        @Override
                        public void onResponse(FeedBackInfo response) {
                            Log.e("FeedBackActivity",
                                    "onResponse: " + response.toString());
                            onMyResponse(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("FeedBackActivity", "error: "
                                    + error.toString());
                            onMyErrorResponse(error);
                        }
                    });
            // The tag lets requests from this screen be found in the queue, for example by
            // RequestQueue.cancelAll with the same string.
            jsonObjectPostRequest.setTag("FeedBackActivity");
            // A 15000 ms timeout with zero retries means the post is sent once; the 1.0 backoff
            // multiplier has no effect when there are no retries.
            jsonObjectPostRequest
                    .setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(
                    App.getInstance().getApplicationContext()).getRequestQueue()
                    .add(jsonObjectPostRequest);
        }
    }



    private void onMyResponse(FeedBackInfo response) {
        String result =  response.getRet_code();
        // "0" is the only success code here; any other value, an empty string or null gives the
        // failure toast.
        if (!TextUtils.isEmpty(result) && "0".equals(result)) {
            Toast.makeText(this,"提交成功", Toast.LENGTH_SHORT).show();
            // The screen closes only on success, so after a failure the typed text stays for
            // another try.
            finish();
        }else{
            Toast.makeText(this,"提交失败，请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onMyErrorResponse(VolleyError error) {
        Log.i("FeedBackActivity", "error");
        // The error's details go only to the log in the listener above; the user sees the same
        // message as for a non-zero code.
        Toast.makeText(this, "提交失败，请重试!", Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void initTitle(CustomTitleBar titleBar) {

        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back,null);
        titleBar.setLeftView(leftView);

        TextView centerView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerView.setText("意见反馈");
        titleBar.setCenterView(centerView);

        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                FeedBackActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
    }

    @Override
    protected void initView(RelativeLayout layout) {
        // Must be assigned before initViews wires the submit button, since startTosubmit reads the
        // user group and id from it.
        app = App.getInstance();
        setMyContentView(R.layout.activity_feed_back);

        initViews();

    }
}
