/*
 * Shows the signed-in user's profile page with head image, name, app version and cache size, and
 * sends each row tap to a detail page, a text page, the dialer, feedback, cache clearing or an
 * update check. onAttach stores the host activity and App, then onActivityCreated binds the views,
 * posts an encrypted user request through the shared Volley queue, and registers a receiver so a
 * REFRESH_HEAD broadcast repeats that request. The answer fills the user field that the profile
 * row and onActivityResult read. Cache clearing runs on a worker thread and reports back through a
 * Handler, while the version check posts a second request and, for a newer server version, starts
 * the update library.
 */
package com.teldedor.hxapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.allenliu.versionchecklib.core.VersionParams;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.base.HttpRequestActivity;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.CircleNetworkImage;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.activity.ProvisionActivity;
import com.teldedor.hxapp.activity.mineactivity.FeedBackActivity;
import com.teldedor.hxapp.activity.mineactivity.MineDetailActivity;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.User;
import com.teldedor.hxapp.entity.VersionInfo;
import com.teldedor.hxapp.utils.CacheDataManager;
import com.teldedor.hxapp.utils.ConstantUtils;
import com.teldedor.hxapp.utils.VersionUtils;
import com.teldedor.hxapp.version.CustomVersionDialogActivity;
import com.teldedor.hxapp.version.DemoService;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {



    private static final int GRANTED = 1;
    private final int CHANGE_PERSONAL = 2;
    private final int GET_PHOTO_BY_ALBUM = 1;
    private final int GET_PHOTO_BY_CAMERA = 0;
    /**
     * Taken from the shared HttpClientManager with the application context, so it exists at
     * construction time without an attached activity; head_img uses it to fetch the avatar URL.
     */
    private ImageLoader imageLoader = HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getImageLoader();
    private CircleNetworkImage head_img;
    private TextView name, company;
    private LinearLayout feedback, about, clean;
    private LinearLayout version;
    private LinearLayout mine_click;
    private LinearLayout service_terms;
    private LinearLayout contact_us;
    /**
     * Set in onAttach; typed as MainActivity because the version flow calls its showProcessDialog
     * and dismissProcessDialog.
     */
    MainActivity activity;
    private App app;
    private TextView version_text, clean_text;
    /**
     * Null until the first successful user response; the profile row and onActivityResult read it.
     */
    private User user;
    private String phone;
    /**
     * Set in initView from VersionUtils and compared with the server version in onVersionResponse;
     * stays null if that lookup throws.
     */
    private String versionCode;

    /**
     * Registered in onActivityCreated and unregistered in onDestroyView, so each created view
     * holds one registration.
     */
    private Receiver myReceiver = new Receiver();


    @Override
    public int getContentViewLayoutID() {
        Log.i("zyr", "MineFragment getContentViewLayoutID");
        return R.layout.fragment_mine;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("zyr", "MineFragment onCreateView");
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    /**
     * Posts the user's group and id from App as JSON, encrypted by RSAEncryptManager.getBodyStr,
     * and parses the reply into User through the TypeToken. With no network it only shows a toast
     * and sends nothing, so nothing is retried later.
     */
    private void initData() {
        JSONObject json = new JSONObject();
        try {
            json.put("group_value", app.getUserGroup());
            json.put("user_id", app.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<User> jsonObjectPostRequest = new JsonPostFormRequest<>(
                    new User(),
                    " http://api.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<User>() {
                    }.getType(),
                    new com.android.volley.Response.Listener<User>() {
                        @Override
                        public void onResponse(final User response) {
                            Log.e("biding", "onResponse: " + response.toString());
                            onUserResponse(response);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("biding", "error: " + error.toString());
                            onUserErrorResponse();
                        }
                    }
            );
            // The tag lets the request queue cancel this request by tag.
            jsonObjectPostRequest.setTag("Bidding");
            // A 15000 ms timeout with 0 retries means a slow server yields one error after 15
            // seconds instead of repeated posts; the backoff multiplier has no effect with zero
            // retries.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }

    }

    /**
     * Volley delivers listeners on the main thread, so views can be written here directly. The
     * same placeholder serves as default and error image, so it shows while the URL loads and when
     * loading fails; the company text is never set here.
     */
    private void onUserResponse(User response) {
        Log.i("biding", "success");
        user = response;
        phone = response.getMobile();
        name.setText(response.getReal_name());
        head_img.setDefaultImageResId(R.mipmap.hx_img_icon_02);
        head_img.setErrorImageResId(R.mipmap.hx_img_icon_02);
        head_img.setImageUrl(response.getImgurl(), imageLoader);

    }

    /**
     * Failure is only logged: the page keeps its current texts and user keeps its old value, null
     * on first load, so the profile row does nothing.
     */
    private void onUserErrorResponse() {
        Log.i("biding", "error");
    }

    private void initGridViewData() {

    }

    /**
     * Finds the views and routes their clicks to this fragment's onClick; the version and cache
     * lookups are each wrapped so a failure leaves that label's layout text in place.
     */
    private void initView(View view) {
        Log.i("zyr", "MineFragment initView");
        head_img = (CircleNetworkImage) view.findViewById(R.id.head_img);
        // ARGB value: fully opaque white.
        head_img.setBorderColor(0xFFFFFFFF);
        mine_click = (LinearLayout) view.findViewById(R.id.mine_click);
        mine_click.setOnClickListener(this);
        name = (TextView) view.findViewById(R.id.name);
        company = (TextView) view.findViewById(R.id.company);

        service_terms = (LinearLayout) view.findViewById(R.id.service_terms);
        service_terms.setOnClickListener(this);
        contact_us = (LinearLayout) view.findViewById(R.id.contact_us);
        contact_us.setOnClickListener(this);
        feedback = (LinearLayout) view.findViewById(R.id.feedback);
        feedback.setOnClickListener(this);
        about = (LinearLayout) view.findViewById(R.id.about);
        about.setOnClickListener(this);
        version = (LinearLayout) view.findViewById(R.id.version);
        version.setOnClickListener(this);
        clean = (LinearLayout) view.findViewById(R.id.clean);
        clean.setOnClickListener(this);
        version_text = (TextView) view.findViewById(R.id.version_text);
        try {
            // A version code of 12, for example, is shown as "V12".
            versionCode = String.valueOf(VersionUtils.getAPPVersionCode(activity));
            version_text.setText("V" + versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clean_text = (TextView) view.findViewById(R.id.clean_text);
        try {
            // The cache size is measured synchronously on the calling thread while the view is
            // being set up.
            clean_text.setText(CacheDataManager.getTotalCacheSize(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectPic() {

    }

    /**
     * Views are bound before initData because the user response writes into name and head_img.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i("zyr", "MineFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        Log.i("zyr", "MineFragment onActivityCreated getView");
        initView(getView());
        initGridViewData();
        initData();
        // Registered through the HttpRequestActivity helper with only the REFRESH_HEAD action, so
        // Receiver sees no other broadcasts.
        IntentFilter filter= new IntentFilter();
        filter.addAction(ConstantUtils.REFRESH_HEAD);
        HttpRequestActivity.registerNotExported(getActivity(), myReceiver, filter);
    }

    @Override
    public void onAttach(Activity attachedActivity) {
        Log.i("zyr", "MineFragment onAttach");
        super.onAttach(attachedActivity);
        activity = (MainActivity) attachedActivity;
        app = (App) attachedActivity
                .getApplication();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_click:
                Log.i("zyr", "enter top");
                // The user record is only here once the user request has answered.
                if (user == null) break;
                Intent intent = new Intent(activity, MineDetailActivity.class);
                intent.putExtra("name", user.getReal_name());
                intent.putExtra("account", user.getUser_name());
                intent.putExtra("phone", user.getMobile());
                intent.putExtra("company", user.getCompany());
                intent.putExtra("job", user.getPosition());
                // the head image is reloaded when the detail page returns
                startActivityForResult(intent, ConstantUtils.TYPE_DETAIL_MINE);
                break;
            case R.id.service_terms:
                Log.i("zyr", "enter service_terms");
                Intent termsIntent = new Intent(activity, ProvisionActivity.class);
                termsIntent.putExtra("copy_code", "service_terms");
                startActivity(termsIntent);
                break;
            case R.id.contact_us:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent telephone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02800000000"));
                telephone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(telephone);
                break;
            case R.id.feedback:
                startActivity(new Intent(activity, FeedBackActivity.class));
                break;
            case R.id.about:
                Intent aboutIntent = new Intent(activity, ProvisionActivity.class);
                aboutIntent.putExtra("copy_code", "about");
                startActivity(aboutIntent);
                break;
            case R.id.clean:
                // Asks for confirmation; the positive button runs ClearCache on a new thread so
                // the deletion and its wait do not block the UI.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("清理缓存");
                builder.setMessage("是否清空缓存?");
                builder.setIcon(R.mipmap.hx_img_prompt);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ClearCache clearCache = new ClearCache();
                        new Thread(clearCache).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.version:
                // Every path that follows dismisses this dialog again: no network in
                // getServiceVersion, a reply in onVersionResponse, or a failure in onError.
                activity.showProcessDialog("");
                getServiceVersion();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case ConstantUtils.TYPE_DETAIL_MINE:
                    head_img.setDefaultImageResId(R.mipmap.hx_img_icon_02);
                    head_img.setErrorImageResId(R.mipmap.hx_img_icon_02);
                    head_img.setImageUrl(user.getImgurl(), imageLoader);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same request pattern as initData, but the body carries id "1", the reply is parsed into
     * VersionInfo and the tag differs.
     */
    private void getServiceVersion() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            activity.dismissProcessDialog();
        } else {
            JsonPostFormRequest<VersionInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(
                    new VersionInfo(),
                    " http://api.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<VersionInfo>() {
                    }.getType(),
                    new com.android.volley.Response.Listener<VersionInfo>() {
                        @Override
                        public void onResponse(final VersionInfo response) {
                            Log.e("biding", "onResponse: " + response.toString());
                            onVersionResponse(response);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("biding", "error: " + error.toString());
                            onError();
                        }
                    }
            );
            jsonObjectPostRequest.setTag("VersionInfo");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }

    }

    /**
     * Dismisses the progress dialog first, then needs ret_code to be exactly "0"; an empty, null
     * or other code shows the network error toast. An update starts only when compareVersion of
     * the server version against the local versionCode is positive; otherwise the up-to-date toast
     * is shown.
     */
    private void onVersionResponse(VersionInfo response) {
        Log.i("biding", "success");
        activity.dismissProcessDialog();
        if (TextUtils.isEmpty(response.getRet_code()) || !"0".equals(response.getRet_code())) {
            Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Log.i("zzq", "getVersionInforsion:----  " + response.getVersion() + "   ---- versionCode:   " + versionCode);
                if (VersionUtils.compareVersion(response.getVersion(), versionCode) > 0) {
                    Log.i("zzq", "begin download apk");
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    Log.i("zzq", "begin download apk path:  " + path);
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The permission request does not wait for the user's answer; the version
                        // check below starts in the same call.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                    VersionParams.Builder builder = new VersionParams.Builder()
                            .setRequestUrl("http://www.baidu.com")//url地址
                            .setService(DemoService.class);
                    builder.setCustomDownloadActivityClass(VersionDialogActivity.class);
                    builder.setDownloadAPKPath(path);
                    // Reset before each check so a value set elsewhere does not carry into this
                    // one.
                    CustomVersionDialogActivity.isForceUpdate = false;
                    // Overrides the activity class set a few lines above; the last call is the one
                    // the built params keep.
                    builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
                    builder.setSilentDownload(false);
                    builder.setForceRedownload(true);
                    AllenChecker.init(true);
                    AllenChecker.startVersionCheck(activity, builder.build());

                } else {
                    Toast.makeText(activity, "版本已经最新", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shared by network failures of the version request: closes the progress dialog and shows the
     * retry toast.
     */
    private void onError() {
        Log.i("biding", "error");
        activity.dismissProcessDialog();
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        Log.i("zyr", "MineFragment onResume");
        super.onResume();
    }

    /**
     * Runs off the main thread and posts message 0 only when the re-measured size text begins with
     * "0"; otherwise no toast appears and clean_text is not refreshed. Any exception, including an
     * interrupted sleep, ends the run silently.
     */
    class ClearCache implements Runnable {
        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(activity);
                // give the deletion time to finish before re-measuring the cache
                Thread.sleep(3000);
                if (CacheDataManager.getTotalCacheSize(activity).startsWith("0")) {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment;
     * message 0 shows the done toast and re-reads the cache size into clean_text there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(activity, "清理完成", Toast.LENGTH_SHORT).show();
                    try {
                        clean_text.setText(CacheDataManager.
                                getTotalCacheSize(activity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        Log.i("zzq", "conteact fragment onDestroyView: ");
        // Pairs with the registration in onActivityCreated, since each view creation registers the
        // receiver once.
        getActivity().unregisterReceiver(myReceiver);
        super.onDestroyView();
    }

    /**
     * On REFRESH_HEAD it reruns initData so the name and avatar are fetched again; any other
     * action is ignored.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConstantUtils.REFRESH_HEAD.equals(action)) {
                initData();
            }
        }
    }
}
