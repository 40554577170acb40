/*
 * Edits one profile field (job, phone number or real name), chosen by the int "type" extra and
 * prefilled from the "content" extra. Submitting checks the text for that type and builds JSON
 * with group, user id and the three fields, where only the edited field is non-empty. The JSON is
 * encrypted through RSAEncryptManager.getBodyStr and posted with Volley. When ret_code is "0", the
 * new text goes back as "content" with RESULT_OK and the activity closes.
 */
package com.teldedor.hxapp.activity.mineactivity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.teldedor.hxapp.entity.ModifyUserInfo;
import com.teldedor.hxapp.utils.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNameActivity extends BaseActivity {

    /**
     * One EditText holds whichever field is being edited.
     */
    private EditText name;
    private LinearLayout delete;
    private TextView info;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // type defaults to 0 when the extra is missing. If it matches none of the three constants,
        // no title text is set.
        int type = getIntent().getIntExtra("type", 0);
        titleBar.setLeftView(LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerTextView = (TextView) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_c_textview, null);
        if (type == ConstantUtils.MODIFY_TYPE_JOB) {
            centerTextView.setText("修改职位");
        } else if (type == ConstantUtils.MODIFY_TYPE_PHONE) {
            centerTextView.setText("修改手机号");
        } else if (type == ConstantUtils.MODIFY_TYPE_NAME) {
            centerTextView.setText("修改姓名");
        }
        titleBar.setCenterView(centerTextView);
        TextView rightTextView = (TextView) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_rl_textview, null);
        rightTextView.setText("提交");
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setRightView(rightTextView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                // The right button always calls submit, which does its own checks.
                submit();
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout content) {
        this.setMyContentView(R.layout.activity_modify_name);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        name = (EditText) findViewById(R.id.name);
        info = (TextView) findViewById(R.id.info);
        // A missing "content" extra gives null, which the text field shows as empty.
        name.setText(intent.getStringExtra("content"));
        if (type == ConstantUtils.MODIFY_TYPE_JOB) {
            info.setText("请输入真实职位");
        } else if (type == ConstantUtils.MODIFY_TYPE_PHONE) {
            info.setText("请输入真实手机号");
        } else if (type == ConstantUtils.MODIFY_TYPE_NAME) {
            info.setText("请输入真实姓名");
        }
        delete = (LinearLayout) findViewById(R.id.delete);
        // The delete control only clears the text; nothing is sent.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name.setText("");
            }
        });
    }

    /**
     * Each validation failure shows a toast and returns before any dialog or request, so nothing
     * needs dismissing.
     */
    private void submit() {
        int type = getIntent().getIntExtra("type", 0);
        if (type == ConstantUtils.MODIFY_TYPE_JOB) {
            if (TextUtils.isEmpty(name.getText().toString())) {
                Toast.makeText(getApplicationContext(), "职位不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (type == ConstantUtils.MODIFY_TYPE_PHONE) {
            if (TextUtils.isEmpty(name.getText().toString())) {
                Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (name.getText().toString().length() != 11 || !name.getText().toString().matches("^1\\d{10}$")) {
                Toast.makeText(getApplicationContext(), "手机号码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (type == ConstantUtils.MODIFY_TYPE_NAME) {
            if (TextUtils.isEmpty(name.getText().toString())) {
                Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The dialog opens before the network check, and every later exit dismisses it: the
        // offline branch and both response handlers.
        showProcessDialog("");
        JSONObject json = new JSONObject();
        try {
            json.put("group_value", app.getUserGroup());
            json.put("user_id", app.getUserID());
            // The fields not being edited are sent as empty strings. If type matches no constant,
            // only group_value and user_id are sent.
            if (type == ConstantUtils.MODIFY_TYPE_JOB) {
                json.put("mobile", "");
                json.put("position", name.getText().toString());
                json.put("real_name", "");
            } else if (type == ConstantUtils.MODIFY_TYPE_PHONE) {
                json.put("mobile", name.getText().toString());
                json.put("position", "");
                json.put("real_name", "");
            } else if (type == ConstantUtils.MODIFY_TYPE_NAME) {
                json.put("mobile", "");
                json.put("position", "");
                json.put("real_name", name.getText().toString());
            }

        } catch (JSONException e) {
            // A JSON error is only printed, and the request goes ahead with whatever keys were
            // already put.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The offline check runs after the dialog is shown, so the dialog is dismissed before
        // returning.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            dismissProcessDialog();
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The body is the JSON string after RSAEncryptManager.getBodyStr, and Gson parses the
            // reply into ModifyUserInfo.
            JsonPostFormRequest<ModifyUserInfo> jsonObjectPostRequest = new JsonPostFormRequest<ModifyUserInfo>(new ModifyUserInfo(),
                    " http://api.app.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()), new TypeToken<ModifyUserInfo>() {
            }.getType(), new Response.Listener<ModifyUserInfo>() {
                @Override
                public void onResponse(ModifyUserInfo response) {
                    Log.e("biding", "onResponse: " + response.toString());
                    onModifyUserInfoResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("biding", "error: " + error.toString());
                    onModifyUserInfoErrorResponse();
                }
            });
            jsonObjectPostRequest.setTag("Bidding");
            // 15-second timeout with zero retries, so a change is never resent automatically.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }


    /**
     * Success requires ret_code to be exactly "0". The submitted text goes back to the caller as
     * the "content" extra.
     */
    private void onModifyUserInfoResponse(ModifyUserInfo response) {
        dismissProcessDialog();
        Log.i("biding", "success");
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            Intent intent = new Intent();
            intent.putExtra("content", name.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Any other code, including an empty or null one, shows a generic failure toast and
            // keeps the screen open.
            Toast.makeText(ModifyNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every Volley failure shows the same retry toast after the dialog is dismissed.
     */
    private void onModifyUserInfoErrorResponse() {
        dismissProcessDialog();
        Log.i("biding", "error");
        Toast.makeText(ModifyNameActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

}
