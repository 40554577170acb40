/*
 * Registers a supplier account in two network steps. Tapping the code button checks the phone
 * number and posts an encrypted SMS-code request; a successful reply is kept in registerSmsInfo.
 * Tapping register runs checkAndRegister, which checks each field, compares the typed code with
 * the kept one and then posts the registration. Both requests use the shared Volley queue with a
 * 15-second timeout and no retries. On success the id, phone, password and supplier group are
 * stored on App, the user is marked logged in, and this screen gives way to user authentication.
 * The terms checkbox gates the register button, and text watchers toggle hint labels.
 */
package com.teldedor.hxapp.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.teldedor.hxapp.entity.RegisterInfo;
import com.teldedor.hxapp.entity.RegisterSmsInfo;
import com.teldedor.hxapp.utils.ConstantUtils;
import com.teldedor.hxapp.view.TimeButton;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone, password;
    private Button register;
    private EditText name;
    /**
     * Countdown button: getVericode starts its countdown, and onDestroy passes the activity's
     * destruction on to it.
     */
    private TimeButton veriCode;
    private EditText verticodeEdit;
    private TextView name_hint;
    private TextView phone_hint;
    private TextView newpassword_hint;
    private TextView password_hint;
    private TextView code_hint;
    private EditText newpassword;
    /**
     * Application singleton that receives the login state after a successful registration.
     */
    private App app;
    private TextView remember_pwd_text;
    /**
     * Despite its name, this checkbox only enables or disables the register button; the text
     * beside it opens the service terms.
     */
    private CheckBox remember_pwd_check;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View leftItem = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(leftItem);
        TextView centerItem = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerItem.setText("分供商注册");
        titleBar.setCenterView(centerItem);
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
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout rootView) {
        setMyContentView(R.layout.activity_register);
        app = App.getInstance();
        initViews();
    }

    private void initViews() {
        phone = (EditText) findViewById(R.id.phone);
        phone.addTextChangedListener(new PhoneEditTextChangeListener());

        newpassword = (EditText) findViewById(R.id.newpassword);
        newpassword.addTextChangedListener(new NewPSWditTextChangeListener());

        password = (EditText) findViewById(R.id.password);
        password.addTextChangedListener(new PSWditTextChangeListener());

        name = (EditText) findViewById(R.id.name);
        name.addTextChangedListener(new NameEditTextChangeListener());

        register = (Button) findViewById(R.id.register);
        register.setOnClickListener(this);
        veriCode = (TimeButton) findViewById(R.id.veri_code);
        veriCode.setOnClickListener(this);
        verticodeEdit = (EditText) findViewById(R.id.code);
        verticodeEdit.addTextChangedListener(new CodeEditTextChangeListener());

        name_hint = (TextView) findViewById(R.id.name_hint);
        phone_hint = (TextView) findViewById(R.id.phone_hint);
        newpassword_hint = (TextView) findViewById(R.id.newpassword_hint);
        password_hint = (TextView) findViewById(R.id.password_hint);
        code_hint = (TextView) findViewById(R.id.code_hint);

        name_hint.setVisibility(View.INVISIBLE);
        phone_hint.setVisibility(View.INVISIBLE);
        newpassword_hint.setVisibility(View.INVISIBLE);
        password_hint.setVisibility(View.INVISIBLE);
        code_hint.setVisibility(View.INVISIBLE);

        remember_pwd_check = (CheckBox) findViewById(R.id.remember_pwd_check);
        // Sets the starting state from the checkbox's initial value in the layout, since the click
        // listener below only reacts to later taps.
        if(!remember_pwd_check.isChecked()){
            register.setEnabled(false);
        }else{
            register.setEnabled(true);
        }
        // The click is delivered after the box toggles, so isChecked already holds the new state.
        remember_pwd_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBtn = (CheckBox)v;
                if(!checkBtn.isChecked()){
                    register.setEnabled(false);
                }else{
                    register.setEnabled(true);
                }
            }
        });
        remember_pwd_text = (TextView) findViewById(R.id.remember_pwd_text);
        remember_pwd_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ProvisionActivity turns the "service_terms" code into the service-terms title
                // and page.
                Intent intent = new Intent(RegisterActivity.this, ProvisionActivity.class);
                intent.putExtra("copy_code", "service_terms");
                RegisterActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Last successful SMS-code reply. It stays null until one arrives, and a later reply with a
     * non-"0" code does not overwrite it, so checkAndRegister compares against the most recent
     * good code.
     */
    private RegisterSmsInfo registerSmsInfo;

    private void getVericode(final String phone) {
        JSONObject json = new JSONObject();
        // A JSON failure is only printed, so the request still goes out with whatever the object
        // holds.
        try {
            json.put("Phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a network a toast is shown, no request is sent and the countdown is not started,
        // so the user can tap again at once.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // The JSON text is passed through RSAEncryptManager.getBodyStr as the form body, and
            // the reply is parsed into RegisterSmsInfo through the TypeToken type.
            final JsonPostFormRequest<RegisterSmsInfo> jsonObjectPostRequest = new JsonPostFormRequest<RegisterSmsInfo>(
                    new RegisterSmsInfo(), " http://api.portal.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<RegisterSmsInfo>() {
                    }.getType(), new Response.Listener<RegisterSmsInfo>() {
                @Override
                public void onResponse(RegisterSmsInfo response) {
                    Log.e("ResetActivity", "onResponse: " + response.toString());
                    onSmsResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ResetActivity", "error: " + error.toString());
                    onSmsErrorResponse(error);
                }

            }
            );
            jsonObjectPostRequest.setTag("ResetActivity");
            // DefaultRetryPolicy(15000, 0, multiplier) gives a 15-second socket timeout and zero
            // retries, so each tap makes exactly one attempt.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager
                    .getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);

            // The countdown starts as soon as the request is queued, not when the reply arrives,
            // so it also runs when the request later fails.
            veriCode.startCountdown();
        }

    }

    /**
     * Success means ret_code is exactly "0". A null or empty code, or any other value such as "1",
     * shows the server's ret_string and leaves registerSmsInfo unchanged.
     */
    private void onSmsResponse(RegisterSmsInfo response) {
        //为空和非零
        if (TextUtils.isEmpty(response.getRet_code()) || !"0".equals(response.getRet_code())) {
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        registerSmsInfo = response;
        Log.i("ResetActivity", "success");
    }


    /**
     * Called for Volley failures such as timeouts or no reply; the user only sees a generic retry
     * toast.
     */
    private void onSmsErrorResponse(VolleyError error) {
        Log.i("ResetActivity", "error");
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT)
                .show();
    }


    @Override
    public void onClick(View v) {
        // Dispatches the two controls registered with this listener in initViews; other views fall
        // through to default.
        switch (v.getId()) {
            case R.id.register:
                checkAndRegister();
                break;
            case R.id.veri_code:
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The regex alone already demands a leading 1 followed by ten digits, eleven
                // characters in all. "13800000000" passes; "23800000000" and "1380000000" fail.
                if (!(phone.getText().toString().length() == 11 && phone
                        .getText().toString().matches("^1\\d{10}$"))) {
                    Toast.makeText(getApplicationContext(), "手机号码不正确，请重新输入",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                getVericode(phone.getText().toString());

                break;
            default:
                break;
        }
    }

    //注册 验证
    private void checkAndRegister() {

        //手机号不能为空
        String phoneStr = phone.getText().toString();
        // Checks run in order and each failure returns after its toast, so the user sees only the
        // first problem.
        if (TextUtils.isEmpty(phoneStr)) {
            Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        //手机号码规范
        if (!(phoneStr.length() == 11 && phoneStr.matches("^1\\d{10}$"))) {
            Toast.makeText(getApplicationContext(), "手机号码不正确，请重新输入",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        //姓名
        String nameStr = name.getText().toString();
        if (TextUtils.isEmpty(nameStr)) {
            Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        //验证码
        String vertiCode = verticodeEdit.getText().toString();
        // The typed code is compared below by exact string equality, so a code with an extra space
        // or a missing digit fails.
        if (TextUtils.isEmpty(vertiCode)) {
            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // no code has been received yet when the SMS request was never made or failed
        if (registerSmsInfo == null || !vertiCode.equals(registerSmsInfo.getSmscode())) {
            Toast.makeText(getApplicationContext(), "验证码错误,注册失败.", Toast.LENGTH_SHORT).show();
            return;
        }

        //密码
        String newPassword = newpassword.getText().toString();
        // The newpassword field holds the password and the password field holds its confirmation;
        // both must match exactly before anything is sent.
        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPassword.equals(password.getText().toString())) {
            Toast.makeText(getApplicationContext(), "两次密码不一样", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only when every check above has passed, including a code that matches the stored
        // SMS reply.
        register(phoneStr, nameStr, newPassword);
    }

    /**
     * Builds the registration body from the validated values plus the code field's current text,
     * then posts it the same way getVericode posts its request.
     */
    private void register(final String phone, final String name, final String newPassword) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("contactperson", name);
            json.put("password", newPassword);
            // the server registers only with the code it sent to this phone
            json.put("smscode", verticodeEdit.getText().toString());
        } catch (JSONException e) {
            // As in getVericode, JSON errors are only printed and the request proceeds.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network, nothing is sent and the form keeps its contents for another attempt.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT)
                    .show();
        } else {
            final JsonPostFormRequest<RegisterInfo> jsonObjectPostRequest = new JsonPostFormRequest<RegisterInfo>(
                    new RegisterInfo(), " http://api.portal.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<RegisterInfo>() {
                    }.getType(), new Response.Listener<RegisterInfo>() {
                @Override
                public void onResponse(RegisterInfo response) {
                    Log.e("ResetActivity", "onResponse: " + response.toString());
                    onRegisterResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ResetActivity", "error: " + error.toString());
                    onRegisterErrorResponse(error);
                }

            }
            );
            // The registration request shares the "ResetActivity" tag with the SMS request, so any
            // cancel by that tag would match both.
            jsonObjectPostRequest.setTag("ResetActivity");
            // One attempt with a 15-second timeout, the same as the SMS request.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager
                    .getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);

        }
    }

    private void onRegisterResponse(RegisterInfo response) {
        // Uses the same success rule as onSmsResponse: only a ret_code of exactly "0" counts, and
        // anything else shows ret_string and keeps the form open.
        if (TextUtils.isEmpty(response.getRet_code()) || !"0".equals(response.getRet_code())) {
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        Log.i("ResetActivity", "success");
        Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT)
                .show();

        // The account is stored as logged in right here, so the rest of the app treats the user as
        // signed in without a separate login.
        app.setUserID(response.getUser_id());
        app.setUserPhone(phone.getText().toString());
        // Stores the confirmation field's text, which checkAndRegister required to equal the new
        // password.
        app.setHistoryWord(password.getText().toString());
        app.setUserGroup(ConstantUtils.USER_GROUP_SUPPLIER);
        app.setIsLogin(true);

        // finish only schedules this activity's removal, so startActivity below still runs, and
        // the back button from authentication will not return to the registration form.
        finish();
        String id = response.getUser_id();//获取用户id
        Intent intent = new Intent(this, UserAuthenticationActivity.class);//用户认证
        // The server-issued user id is handed to UserAuthenticationActivity under the "id" extra.
        intent.putExtra("id", id);
        startActivity(intent);
    }


    /**
     * Any Volley failure of the registration request ends here; the form stays filled so the user
     * can retry.
     */
    private void onRegisterErrorResponse(VolleyError error) {
        Log.i("ResetActivity", "error");
        Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT)
                .show();
    }


    /**
     * Each of the five watchers shows its field's hint label while the field has text and hides it
     * when the field is empty. Only afterTextChanged does any work.
     */
    public class PhoneEditTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneStr = s.toString();

            if (TextUtils.isEmpty(phoneStr)) {
                phone_hint.setVisibility(View.INVISIBLE);
            } else {
                phone_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the hint for the new-password field.
     */
    public class NewPSWditTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String passwordStr = s.toString();

            if (TextUtils.isEmpty(passwordStr)) {
                newpassword_hint.setVisibility(View.INVISIBLE);
            } else {
                newpassword_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the hint for the password confirmation field.
     */
    public class PSWditTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String passwordStr = s.toString();

            if (TextUtils.isEmpty(passwordStr)) {
                password_hint.setVisibility(View.INVISIBLE);
            } else {
                password_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the hint for the name field.
     */
    public class NameEditTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String nameStr = s.toString();
            if (TextUtils.isEmpty(nameStr)) {
                name_hint.setVisibility(View.INVISIBLE);
            } else {
                name_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the hint for the verification code field.
     */
    public class CodeEditTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String codeStr = s.toString();
            if (TextUtils.isEmpty(codeStr)) {
                code_hint.setVisibility(View.INVISIBLE);
            } else {
                code_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the activity's end on to the countdown button started in getVericode.
        veriCode.onDestroy();
    }

}
