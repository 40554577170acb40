/*
 * Edit form for a dispatcher's name, phone and email, prefilled from the launching intent's
 * contactperson, mobile and email extras. Each clear icon empties its field. Confirm validates the
 * fields and posts an encrypted body with id, email, phone, realname and user_id. On ret_code "0"
 * the screen returns RESULT_OK with the new name under "content" and finishes; otherwise it shows
 * the server's message and stays open.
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
import com.teldedor.hxapp.entity.ModifydispaterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyDispatcherInfoActivity extends BaseActivity {

    private EditText name, phone, mail;
    private Button confirm;
    /**
     * These layouts act as clear buttons: each one empties one field. mail_img clears the mail
     * field.
     */
    private LinearLayout name_del, phone_del, mail_img;
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView textView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        textView.setText("修改调度员信息");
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
    protected void initView(RelativeLayout content) {
        // The layout must be set before initViews looks up views.
        setMyContentView(R.layout.activity_modify_dispatcher);
        initViews();
    }

    private void initViews() {
        name = (EditText)findViewById(R.id.name);
        phone = (EditText)findViewById(R.id.phone);
        mail = (EditText)findViewById(R.id.mail);
        confirm = (Button)findViewById(R.id.confirm);
        name_del = (LinearLayout)findViewById(R.id.name_del);
        phone_del = (LinearLayout)findViewById(R.id.phone_del);
        mail_img = (LinearLayout)findViewById(R.id.mail_img);

        // A missing extra gives null, and setText shows null as an empty field.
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

    /**
     * The checks run in order and stop at the first failure with a toast: name not empty, phone
     * not empty, phone a valid mobile number, mail not empty. The email's format is not checked.
     * The "id" extra is read here, at submit time, and sent unchanged.
     */
    private void submit() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // String.matches must match the whole string, so this means "1" followed by 10 digits.
        // "13800138000" passes, "23800138000" fails the pattern, and "1380013800" fails the
        // 11-character length check.
        String mobileRegex = "1[0-9]{10}";

        if (TextUtils.isEmpty(name.getText().toString())) {
            Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phone.getText().toString())) {
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.getText().toString().length() != 11 || !phone.getText().toString().matches(mobileRegex)) {
            Toast.makeText(getApplicationContext(), "手机号码不正确，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mail.getText().toString())) {
            Toast.makeText(getApplicationContext(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown only after validation passes. It is dismissed on each later path: no
        // network, a reply, or a Volley error.
        showProcessDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("email", mail.getText().toString());
            jsonObject.put("phone", phone.getText().toString());
            jsonObject.put("realname", name.getText().toString());
            // user_id comes from the app instance, like the other requests to this endpoint.
            jsonObject.put("user_id", app.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!NetWorkStatus.isNetworkAvailable(ModifyDispatcherInfoActivity.this)) {
            dismissProcessDialog();
            Toast.makeText(ModifyDispatcherInfoActivity.this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<ModifydispaterInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new ModifydispaterInfo(),
                    " http://api.supplier.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(jsonObject.toString()),
                    new TypeToken<ModifydispaterInfo>() {
                    }.getType(),
                    new Response.Listener<ModifydispaterInfo>() {
                        @Override
                        public void onResponse(ModifydispaterInfo response) {
                            Log.e("biding", "onResponse: " + response.toString());
                            onModifydispaterInfoResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("biding", "error: " + error.toString());
                            onModifydispaterInfoErrorResponse();
                        }
                    }
            );
            jsonObjectPostRequest.setTag("Bidding");
            // 15000 ms timeout and 0 retries, so one slow attempt leads straight to
            // onModifydispaterInfoErrorResponse.
            jsonObjectPostRequest.setRetryPolicy(
                    new DefaultRetryPolicy(5000 * 3,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    //    处理获取来自网络的数据
    private void onModifydispaterInfoResponse(ModifydispaterInfo ModifydispaterInfo) {
        // Closed before the branch so the dialog goes away on both success and a server rejection.
        dismissProcessDialog();
        Log.i("biding", "success");
        if (!TextUtils.isEmpty(ModifydispaterInfo.getRet_code()) && "0".equals(ModifydispaterInfo.getRet_code())) {
            // The caller receives the edited name under "content" together with RESULT_OK.
            // finish() then returns to the caller.
            Intent i=new Intent();
            i.putExtra("content",name.getText().toString());
            setResult(RESULT_OK,i);
            Toast.makeText(ModifyDispatcherInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // On rejection the screen stays open with the entered values, so the user can correct
            // them and submit again.
            Toast.makeText(ModifyDispatcherInfoActivity.this, ModifydispaterInfo.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onModifydispaterInfoErrorResponse() {
        // After a network error the form keeps the user's input, so confirm can simply be pressed
        // again.
        dismissProcessDialog();
        Log.i("biding", "error");
        Toast.makeText(ModifyDispatcherInfoActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

}
