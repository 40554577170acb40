/*
 * Drives the sign-in screen: it prefills the stored phone number, and the password too when the
 * app remembers both a login and the password, validates the fields and posts credentials as a
 * form request on the shared Volley queue. On a success code it stores the session in the App
 * singleton, routes by user group and permission string, reports the push registration id and
 * closes itself. At the end of view setup it also asks the server for the current version and, if
 * that version is higher than the installed one, starts the update dialog flow. Every network
 * result arrives on listener callbacks, and the App singleton carries state between launches.
 */
package com.teldedor.hxapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.allenliu.versionchecklib.core.VersionParams;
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
import com.teldedor.hxapp.activity.driver.DriverHomeActivity;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.Login;
import com.teldedor.hxapp.entity.SubmitJPushIdInfo;
import com.teldedor.hxapp.entity.VersionInfo;
import com.teldedor.hxapp.gesturecipher.GestureVerifyActivity;
import com.teldedor.hxapp.utils.ConstantUtils;
import com.teldedor.hxapp.utils.VersionUtils;
import com.teldedor.hxapp.version.CustomVersionDialogActivity;
import com.teldedor.hxapp.version.DemoService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen setup runs through the BaseActivity hooks initTitle and initView, and all four clickable
 * widgets share the single onClick dispatcher below.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button login;
    private TextView forget_psw;
    private TextView register;
    private TextView account_hint,password_hint;
    private EditText account,password;
    private App app;
    private CheckBox remember_pwd_check;
    /**
     * Tag attached to the login request so the request queue can identify it among other requests.
     */
    private static final String Tag = "Login";
    /**
     * Request code passed to requestPermissions when the storage permission is missing before an
     * update download.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Installed version code as text, compared against the server version; it stays null if the
     * lookup in initViews throws.
     */
    private String versionCode;



    @Override
    protected void initTitle(CustomTitleBar customTitleBar) {
        // The login layout brings its own header, so the shared title bar is hidden.
        customTitleBar.setVisibility(View.GONE);
    }


    @Override
    protected void initView(RelativeLayout rootLayout) {
        Log.i("zyr","LoginActivity initView");
        setMyContentView(R.layout.activity_login);
        controlOnresum(true);

        // The App singleton holds the session fields this screen reads at startup and writes after
        // a login attempt.
        app = App.getInstance();

        initViews();


    }

    private void initViews(){

        account_hint = (TextView)findViewById(R.id.account_hint);
        account_hint.setVisibility(View.INVISIBLE);

        password_hint = (TextView)findViewById(R.id.password_hint);
        password_hint.setVisibility(View.INVISIBLE);

        account = (EditText)findViewById(R.id.account);
        // Prefill happens only when a previous session was marked logged in; a failed login clears
        // that flag, so the field is then left empty.
        if(app.isLogin()){
            app.getUserPhone();
            account.setText(app.getUserPhone());
            account_hint.setVisibility(View.VISIBLE);
        }
        // The account watcher is attached after the prefill, so it does not see that setText and
        // the hint visibility is set by hand just above.
        account.addTextChangedListener(new AcountEditTextChangeListener());
        Log.i("zzq"," phone ："+app.getUserPhone());

        password = (EditText)findViewById(R.id.password);
        password.addTextChangedListener(new PSWEditTextChangeListener());

        login = (Button)findViewById(R.id.login);
        login.setOnClickListener(this);

        forget_psw = (TextView)findViewById(R.id.forget_psw);
        forget_psw.setSelected(false);
        forget_psw.setOnClickListener(this);

        register = (TextView)findViewById(R.id.register);
        register.setSelected(false);
        register.setOnClickListener(this);

        remember_pwd_check = (CheckBox)findViewById(R.id.remember_pwd_check);
        remember_pwd_check.setOnClickListener(this);

        // The box is checked before its listener is attached, so this default does not write
        // setRememberPsw(true) to the App; only later user changes reach the listener.
        remember_pwd_check.setChecked(true);
        // Mirrors every change of the box straight into the App's remember flag, so the choice
        // persists even if no login is attempted.
        remember_pwd_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(remember_pwd_check.isChecked()){
                    app.setRememberPsw(true);
                }else{
                    app.setRememberPsw(false);
                }
            }
        });

        // Auto-login needs both the stored remember flag and the logged-in flag; with either false
        // the user must press the login button, and on success the stored password is reused as
        // typed by checkAndLogin.
        if(app.isRememberPsw() && app.isLogin()){
           String psw = app.getHistoryWord();
            password.setText(psw);
            password_hint.setVisibility(View.VISIBLE);
            checkAndLogin();
        }

        // The version code is read before the update check is sent so onVersionResponse has a
        // value to compare; a failure is only printed and leaves versionCode null.
        try {
             versionCode = String.valueOf(VersionUtils.getAPPVersionCode(LoginActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 检查版本更新
        getServiceVersion();

    }

    /**
     * Validates in order phone, password, then network, showing one toast and stopping at the
     * first failure; only when all pass is the request built and queued, with the progress dialog
     * shown until a listener dismisses it.
     */
    private void checkAndLogin(){


        String user = account.getText().toString();
        if(TextUtils.isEmpty(user)){
            Toast.makeText(LoginActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
        }else{

                String psw = password.getText().toString();
                if(TextUtils.isEmpty(psw)){
                    Toast.makeText(LoginActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    // The connectivity check comes after the field checks, so an offline user with
                    // an empty field sees the field message first.
                    if(!NetWorkStatus.isNetworkAvailable(LoginActivity.this)){
                        Toast.makeText(LoginActivity.this,"当前网络不可用!",Toast.LENGTH_SHORT).show();
                    }else {
                        // The remember flag is written again here, so it matches the box even if
                        // the listener never fired.
                        if(remember_pwd_check.isChecked()){
                            app.setRememberPsw(true);
                        }else{
                            app.setRememberPsw(false);
                        }
                        // Dismissed by both onLoginResponse and onLoginErrorResponse, so every
                        // queued login closes the dialog once the network answers.
                        showProcessDialog("");

                        //构建json数据格式
                        JSONObject object = new JSONObject();
                        // The body keys Phone and Password are passed as a JSON string through
                        // RSAEncryptManager.getBodyStr; a put failure is only printed, and the
                        // request is still sent with whatever was added.
                        try {
                            object.put("Phone",user);
                            object.put("Password",psw);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        //设置post请求


                        final JsonPostFormRequest<Login> jsonObjectPostRequest = new JsonPostFormRequest<Login>(
                                new Login(), " http://backend.example/mobservice.ashx", RSAEncryptManager.getBodyStr(object.toString()),
                                new com.google.gson.reflect.TypeToken<Login>(){}.getType(),
                                new Response.Listener<Login>() {

                                    @Override
                                    public void onResponse(Login response) {
                                        Log.e("login", "onResponse: " + response.toString());
                                        onLoginResponse(response);
                                    }
                                },
                                new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("login", "error: " + error.toString());
                                        onLoginErrorResponse(error);
                                    }
                                });

                        jsonObjectPostRequest.setTag(Tag);
                        // Volley policy of a 15000 ms timeout, zero retries and backoff multiplier
                        // 1.0, so a slow server produces one error callback rather than a repeated
                        // login.
                        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
                        // The queue comes from the application context, so queuing does not depend
                        // on this activity's context.
                        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);

                    }
                }
        }
    }

    /**
     * Handles a parsed reply: code "0" stores the session and navigates away, code "2" opens user
     * authentication, and any other code only shows the server's message, leaving the screen open
     * for another attempt.
     */
    private void onLoginResponse(Login response) {
        Log.i("login", "success");
        dismissProcessDialog();

        // The session fields must be stored before navigation and before submitRegistrationID,
        // which reads the group and user id back from the App.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            app.setUserID(response.getUser_id());
            app.setUserGroup(response.getGroup_value());
            app.setPermissiouValue(response.getPermission_value());
            app.setIsLogin(true);
            app.setUserPhone(account.getText().toString());
            // the password is kept only when the user chose to have it remembered
            app.setHistoryWord(remember_pwd_check.isChecked() ? password.getText().toString() : "");
            app.setRememberPsw(remember_pwd_check.isChecked());
            app.setCompany(response.getCompany());
            app.setRealName(response.getReal_name());
            app.setUrl(response.getUrl());
            app.setUsersign(response.getUsersign());

            // Supplier accounts can go to the driver home; every other group takes the gesture or
            // main path in the else branch.
            if(response.getGroup_value().equals(ConstantUtils.USER_GROUP_SUPPLIER)) {
                String pms = response.getPermission_value();
                // Driver home is chosen only when the permission string contains the driver value
                // and is shorter than three characters; a longer string holding other permissions
                // as well falls through to the gesture or main path.
                if (pms.contains(ConstantUtils.PERMISSION_VALUE_DRIVER) && pms.length() < 3) {
                    startActivity(new Intent(LoginActivity.this, DriverHomeActivity.class));
                } else {
                    Intent intent = new Intent();
                    // With gesture protection on, the user must pass GestureVerifyActivity before
                    // reaching the main screen.
                    if (app.getGestureStatus()) {
                        intent = new Intent(LoginActivity.this, GestureVerifyActivity.class);
                    } else {
                        intent = new Intent(LoginActivity.this, MainActivity.class);
                    }
                    startActivity(intent);
                }
            }else{
                // Same gesture-or-main choice as the supplier branch above, used for all
                // non-supplier groups.
                Intent intent = new Intent();
                if (app.getGestureStatus()) {
                    intent = new Intent(LoginActivity.this, GestureVerifyActivity.class);
                } else {
                    intent = new Intent(LoginActivity.this, MainActivity.class);
                }
                startActivity(intent);
            }

            // The push id is reported only after a successful login, because the request needs the
            // user id and group that were just stored.
            submitRegistrationID(JPushInterface.getRegistrationID(this));
            // Finishing removes the login screen from the back stack, so Back from the next screen
            // does not return here.
            finish();
        }
         else {
            // Code "2" still falls through to the toast below, so the user sees the server's
            // message while the authentication screen opens with the returned user id.
            if(!TextUtils.isEmpty(response.getRet_code()) && "2".equals(response.getRet_code())){
                String id  = response.getUser_id();
                Intent intent = new Intent(LoginActivity.this,UserAuthenticationActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
            Toast.makeText(LoginActivity.this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Transport or parse failures land here: the dialog is closed, the remember choice is saved,
     * and the logged-in flag is cleared so the next launch neither prefills the phone nor
     * auto-logs-in.
     */
    private void onLoginErrorResponse(VolleyError error) {
        Log.i("login", "error");
        dismissProcessDialog();
        app.setRememberPsw(remember_pwd_check.isChecked());
        app.setIsLogin(false);
        Toast.makeText(LoginActivity.this, "登录失败,请重试!", Toast.LENGTH_SHORT).show();
    }


    /**
     * 提交极光注册ID到平台，方便推送消息
     */
    private void submitRegistrationID(String registrationID) {
        //构建json数据格式
        JSONObject object = new JSONObject();
        // The body reads group and user id from the App, so this must run after onLoginResponse
        // has stored them; JSON errors are only printed.
        try {
            object.put("push_user_id", registrationID);
            object.put("group_value", app.getUserGroup());
            object.put("user_id", app.getUserID());
            Log.e("TAG", "  json is: " + object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Without a network the push id is simply not sent, and only a log line records it; there
        // is no retry.
        if(!NetWorkStatus.isNetworkAvailable(LoginActivity.this)){
            Log.e("TAG", "NetWorkStatus isNetworkAvailable false ");
        }else {

        final JsonPostFormRequest<SubmitJPushIdInfo> jsonObjectPostRequest = new JsonPostFormRequest<SubmitJPushIdInfo>(
                new SubmitJPushIdInfo(), " http://backend.example/mobservice.ashx", RSAEncryptManager.getBodyStr(object.toString()),
                new TypeToken<SubmitJPushIdInfo>(){}.getType(),
                new Response.Listener<SubmitJPushIdInfo>() {

                    @Override
                    public void onResponse(SubmitJPushIdInfo response) {
                        Log.e("TAG", "onResponse: " + response.toString());
                        onJPushResponse(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onJPushErrorResponse(error);
                    }
                });

        jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
        // Same single-attempt 15 s policy as the login request; the outcome is only logged by the
        // two handlers below.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
    }

    }

    /**
     * Only logs whether the server answered with code "0"; login has already completed, so nothing
     * depends on this result.
     */
    private void onJPushResponse(SubmitJPushIdInfo response) {

        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            Log.e("TAG", "onJPushResponse success ");
        }else{
            Log.e("TAG", "onJPushResponse failed ");
        }

    }
    /**
     * A failed push-id submission is logged and otherwise ignored.
     */
    private void onJPushErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        Log.e("TAG", "onJPushResponse failed ");
    }



    /**
     * Shows the password hint label only while the field holds text, including text set from code
     * after the watcher is attached.
     */
    public class PSWEditTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = editable.toString();
            if(TextUtils.isEmpty(content)){
                password_hint.setVisibility(View.INVISIBLE);
            }else{
                password_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same visibility rule as the password watcher, applied to the account hint label.
     */
    public class AcountEditTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = editable.toString();
            if(TextUtils.isEmpty(content)){
                account_hint.setVisibility(View.INVISIBLE);
            }else{
                account_hint.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Routes clicks by view id; the checkbox case only logs because its state is handled by the
     * checked-change listener in initViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login:
                checkAndLogin();
                break;
            case R.id.forget_psw:
                //跳转到重置密码界面
                Intent intent = new Intent(LoginActivity.this,ResetActivity.class);
                // The "forget" extra tells ResetActivity which reset flow to show.
                intent.putExtra("type","forget");
                startActivity(intent);

                break;
            case R.id.register:
                //跳转到注册界面
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                break;
            case R.id.remember_pwd_check:
                //记住密码
                Log.i("zzq","remember_pwd_check");
                break;
            default:
                break;
        }
    }



    /**
     * Sends the version query with a fixed id of "1" through the same encrypted form request;
     * without a network it only shows a toast and no update check runs.
     */
    private void getServiceVersion() {
        JSONObject json  = new JSONObject();
        try {
            json.put("id","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        if(!NetWorkStatus.isNetworkAvailable(LoginActivity.this)){
            Toast.makeText(LoginActivity.this,"当前网络不可用!",Toast.LENGTH_SHORT).show();
        }else {

            final JsonPostFormRequest<VersionInfo> jsonObjectPostRequest = new JsonPostFormRequest<VersionInfo>(
                    new VersionInfo(),
                    " http://backend.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()),
                    new com.google.gson.reflect.TypeToken<VersionInfo>() {
                    }.getType(),
                    new Response.Listener<VersionInfo>() {

                        @Override
                        public void onResponse(VersionInfo response) {
                            Log.e("biding", "onResponse: " + response.toString());
                            onVersionResponse(response);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("biding", "error: " + error.toString());
                            onError();
                        }
                    });

            jsonObjectPostRequest.setTag("VersionInfo");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            // The reply goes to onVersionResponse, and a failure only reaches onError for logging.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);

        }
    }

    /**
     * Only code "0" continues to the comparison; any exception inside, such as a failed
     * comparison, is caught and printed, so the login screen is never affected.
     */
    private void onVersionResponse(VersionInfo response) {
        Log.i("biding", "success");
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            try {

                Log.i("zzq","getVersionInforsion:----  "+response.getVersion()+"   ---- versionCode:   "+versionCode);

                    // The update flow starts only when compareVersion returns a positive value for
                    // the server version against the installed one; zero or negative logs that the
                    // app is already current.
                    if(VersionUtils.compareVersion(response.getVersion(),versionCode)>0){
                        Log.i("zzq", "begin download apk");
                        String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        Log.i("zzq", "begin download apk path:  " + apkPath);
                        // The permission request is asynchronous and its result is not awaited, so
                        // the version check below starts whether or not storage access has been
                        // granted yet.
                        if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
                        }

                        // The download path is the root of external storage, and DemoService is
                        // the service class passed to the version-check library.
                        VersionParams.Builder builder = new VersionParams.Builder()
                                .setRequestUrl("http://www.baidu.com")
                                .setService(DemoService.class);

                        builder.setCustomDownloadActivityClass(VersionDialogActivity.class);
                        builder.setDownloadAPKPath(apkPath);
                        // The static flag is set before the check starts, so the custom dialog
                        // activity opened by the library treats this update as optional.
                        CustomVersionDialogActivity.isForceUpdate = false;
                        builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
                        builder.setSilentDownload(false);
                        // Force redownload makes the library fetch the APK again even if an
                        // earlier download exists, and silent download off shows the dialog to the
                        // user.
                        builder.setForceRedownload(true);
                        // The checker is initialised immediately before startVersionCheck, so this
                        // call order must be kept.
                        AllenChecker.init(true);
                        AllenChecker.startVersionCheck(LoginActivity.this, builder.build());
                    }else{
                        Log.i("version", "版本已经最新");
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Log.i("version", "网络错误error");
        }

    }
    /**
     * A failed version request is only logged; the user sees no message and login continues
     * normally.
     */
    private void onError() {
        Log.i("version", "error");
    }
}
