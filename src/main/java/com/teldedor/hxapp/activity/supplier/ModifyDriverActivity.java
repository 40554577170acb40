/*
 * Lets the user edit a driver's name, phone and email and sends the change to the server.
 * initTitle and initView are BaseActivity hooks: the first builds the title bar, the second sets
 * the layout and calls initViews, which fills the inputs from the launching Intent and wires the
 * clear buttons and the confirm button. submit validates the inputs, shows a progress dialog,
 * builds a JSON body and queues a Volley POST whose two listeners route to the response handlers.
 * On return code "0" the activity hands the edited name back with RESULT_OK and closes; otherwise
 * it stays open so the user can retry.
 */
package com.teldedor.hxapp.activity.supplier;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.teldedor.hxapp.entity.ModifyDriverInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyDriverActivity extends BaseActivity {
    /**
     * Form inputs, pre-filled from the launching Intent and read again in submit when the request
     * body is built.
     */
    private EditText name;
    private EditText phone;
    private EditText mail;

    private Button confirm;
    /**
     * Tappable layouts that each clear one input; mail_img clears the email input.
     */
    private LinearLayout name_del;
    private LinearLayout phone_del;
    private LinearLayout mail_img;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // The left slot holds the back view, and taps on it reach onLeftClick below, which calls
        // onBackPressed.
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView textView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        textView.setText("修改司机信息");
        titleBar.setCenterView(textView);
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
    }

    @Override
    protected void initView(RelativeLayout parent) {
        // The salesman screen uses this same layout, so the ids looked up in initViews must exist
        // in it.
        setMyContentView(R.layout.activity_modify_dispatcher);
        initViews();
    }

    private void initViews() {

        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        mail = (EditText) findViewById(R.id.mail);
        confirm = (Button) findViewById(R.id.confirm);
        name_del = (LinearLayout) findViewById(R.id.name_del);
        phone_del = (LinearLayout) findViewById(R.id.phone_del);
        mail_img = (LinearLayout) findViewById(R.id.mail_img);
        // The extras contactperson, mobile and email pre-fill the inputs; a missing extra gives
        // null, which setText shows as an empty field.
        Intent intent = getIntent();
        name.setText(intent.getStringExtra("contactperson"));
        phone.setText(intent.getStringExtra("mobile"));
        mail.setText(intent.getStringExtra("email"));
        name_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name.setText("");
            }
        });
        phone_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone.setText("");
            }
        });
        mail_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mail.setText("");
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The record id comes from the launching Intent on every submit and is sent unchanged as
        // the "id" field.
        String id = getIntent().getStringExtra("id");
        // Checks run in a fixed order (name present, phone present, phone format, email present),
        // and each failure shows a short toast and ends submit without sending anything.
        if (TextUtils.isEmpty(name.getText().toString())) {
            Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(phone.getText().toString())) {
                Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Accepts exactly 11 digits starting with 1: "13800138000" passes, while
                // "1380013800" (10 digits) or "23800138000" (leading 2) fail.
                if(!(phone.getText().toString().length() == 11 && phone.getText().toString().matches("^1\\d{10}$"))){
                    Toast.makeText(getApplicationContext(), "手机号码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                }else{
                    // The email is only checked for being non-empty; its format is not validated
                    // here.
                    if (TextUtils.isEmpty(mail.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog opens before the network check, so the offline branch below
                        // has to dismiss it before returning.
                        showProcessDialog("");
                        JSONObject jsonBody = new JSONObject();
                        try {
                            // Keys differ from the Intent extras: mobile is sent as phone and
                            // contactperson as realname, and user_id comes from the base class's
                            // app object.
                            jsonBody.put("id", id);
                            jsonBody.put("email", mail.getText().toString());
                            jsonBody.put("phone", phone.getText().toString());
                            jsonBody.put("realname", name.getText().toString());
                            jsonBody.put("user_id", app.getUserID());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!NetWorkStatus.isNetworkAvailable(this)) {
                            dismissProcessDialog();
                            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The body is the JSON text passed through RSAEncryptManager.getBodyStr;
                        // the TypeToken supplies ModifyDriverInfo as the response type, and both
                        // listeners hand off to the handlers below.
                        JsonPostFormRequest<ModifyDriverInfo> jsonObjectPostRequest = new JsonPostFormRequest<ModifyDriverInfo>(new ModifyDriverInfo(), " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonBody.toString()),new TypeToken<ModifyDriverInfo>(){}.getType(),
                                new Response.Listener<ModifyDriverInfo>() {
                                    @Override
                                    public void onResponse(ModifyDriverInfo response) {
                                        Log.e("biding", "onResponse: "+response.toString());
                                        onModifyDriverInfoResponse(response);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("biding", "error: "+error.toString());
                                onModifyDriverInfoErrorResponse();
                            }
                        });
                        // Volley can cancel every queued request that shares this tag in one call.
                        jsonObjectPostRequest.setTag("Bidding");
                        // 15000 ms timeout with 0 retries, so only one attempt is made and the
                        // backoff multiplier has no effect; a timeout reaches the error listener.
                        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // Queuing returns at once; the outcome arrives later through the
                        // listeners, which close the dialog.
                        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
                    }


                }
            }
        }
    }

    /**
     * The progress dialog opened in submit is closed in both this handler and the error handler
     * (and in submit itself when there is no network).
     */
    private void onModifyDriverInfoResponse(ModifyDriverInfo response) {
        dismissProcessDialog();

        Log.i("biding", "success");
        // Only a ret_code of exactly "0" counts as success; for example "1" or an empty code shows
        // ret_string and keeps the screen open.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            Intent intent = new Intent();
            // The caller receives RESULT_OK with the edited name under "content", and then the
            // activity closes.
            intent.putExtra("content", name.getText().toString());
            setResult(RESULT_OK, intent);
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }

    }

    private void onModifyDriverInfoErrorResponse() {
        // Any Volley failure ends here, including the timeout; the inputs keep their text so the
        // user can tap confirm again.
        dismissProcessDialog();
        Log.i("biding", "error");
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }
}
