/*
 * Shows the launch screen for 1500 ms, then opens the welcome screen on first launch or the login
 * screen otherwise, and finishes itself. Meanwhile it posts an empty JSON body, passed through
 * RSAEncryptManager.getBodyStr, to the service. If the reply's ret_code is "0" and its end time
 * has not passed, the reply's picture is loaded into the ImageView. Every other outcome shows the
 * default image. The navigation timer does not wait for the request, so the screen may close
 * before the picture arrives.
 */
package com.teldedor.hxapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.SplashInfo;
import com.teldedor.hxapp.utils.TimeUtils;

import org.json.JSONObject;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity {
    private ImageLoader imageLoader = HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getImageLoader();
    private App app;
    private ImageView imageView;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(RelativeLayout custombody) {
        setMyContentView(R.layout.activity_splash);
        imageView = (ImageView) findViewById(R.id.imageView);
        // Only queues the request; its callbacks come later on the main thread, separately from
        // the timer below.
        initSplashData();
        app = App.getInstance();
        // The Handler is created on the main thread, so run() executes there and may start
        // activities.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i;
                // The flag is cleared as soon as the welcome screen is chosen, so the next check
                // finds it false and goes to login.
                if (app.isFirstLogin()) {
                    i = new Intent(SplashActivity.this, WelcomActivity.class);
                    app.setFirstLogin(false);
                } else {
                    i = new Intent(SplashActivity.this, LoginActivity.class);
                }
                startActivity(i);
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                SplashActivity.this.finish();
            }
        }, 1500);
    }

    private void initSplashData() {
        JSONObject body = new JSONObject();
        // Without a network only a toast is shown; the ImageView keeps whatever the layout gives
        // it.
        if (!NetWorkStatus.isNetworkAvailable(SplashActivity.this)) {
            Toast.makeText(SplashActivity.this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            // The TypeToken carries the full SplashInfo type so the reply body can be parsed into
            // that class.
            JsonPostFormRequest<SplashInfo> jsonObjectPostRequest = new JsonPostFormRequest<SplashInfo>(new SplashInfo(),
                    " http://service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(body.toString()),
                    new TypeToken<SplashInfo>() {
                    }.getType(),
                    new Response.Listener<SplashInfo>() {
                        @Override
                        public void onResponse(SplashInfo response) {
                            Log.e("BiddingChangeActivity", "onResponse: " + response.toString());
                            onSplashResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onSplashErrorResponse(error);
                        }
                    });
            jsonObjectPostRequest.setTag("BiddingChangeActivity");
            // Arguments are a 15000 ms timeout and 0 retries, so one attempt is made and it fails
            // after 15 s with no answer.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add
                    (jsonObjectPostRequest);
        }
    }

    private void onSplashResponse(SplashInfo response) {
        // Only ret_code "0" counts as success; any other code, including an empty one, shows the
        // default image and the server's ret_string.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            String endTimeStr = response.getEndTime();
            if (endTimeStr != null && !TextUtils.isEmpty(endTimeStr)) {
                // The end time is turned into epoch milliseconds and compared with now: the
                // picture is fetched only while that moment is still ahead, for example an end
                // time tomorrow. An end time already past falls to the default image.
                Long endTimeL = TimeUtils.dateStringToDateLong(endTimeStr);
                if (endTimeL >= System.currentTimeMillis()) {
                    Log.i("zzq", "endTimeL >= System.currentTimeMillis()");
                    // Max width and height of 0 make Volley decode the bitmap at full size;
                    // RGB_565 stores 2 bytes per pixel with no alpha.
                    ImageRequest imageRequest = new ImageRequest(
                            response.getPicture(),
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    imageView.setImageBitmap(response);
                                }
                            }, 0, 0, Bitmap.Config.RGB_565,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // If the picture fails to load, the splash falls back to the
                                    // bundled default image.
                                    imageView.setImageResource(R.mipmap.hx_default_img_02);
                                }
                            });
                    imageRequest.setTag("imageView");
                    HttpClientManager
                            .getInstance(App.getInstance()
                                    .getApplicationContext()).getRequestQueue()
                            .add(imageRequest);
                } else {
                    imageView.setImageResource(R.mipmap.hx_default_img_02);
                    Log.i("zzq", "endTimeL < System.currentTimeMillis()");
                }
            } else {
                imageView.setImageResource(R.mipmap.hx_default_img_02);
            }
        } else {
            imageView.setImageResource(R.mipmap.hx_default_img_02);
            Toast.makeText(SplashActivity.this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by Volley for transport failures such as the 15 s timeout, as opposed to a reply with
     * a non-zero ret_code.
     */
    private void onSplashErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        imageView.setImageResource(R.mipmap.hx_default_img_02);
        Toast.makeText(SplashActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

}
