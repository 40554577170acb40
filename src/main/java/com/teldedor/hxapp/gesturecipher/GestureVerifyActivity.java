package com.teldedor.hxapp.gesturecipher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.LoginActivity;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.gesturecipher.widget.GestureLockView;

/**
 * Unlocks the app after login with the saved gesture, then opens MainActivity. A wrong gesture may
 * be drawn again. With the lock on but no pattern saved yet it goes straight on; "forgot" turns the
 * lock off and returns to the login screen, where the password is asked again.
 */
public class GestureVerifyActivity extends BaseActivity {

    private TextView gesture_tip;
    private GestureLockView gesture_lock;
    private SharedPreferences preferences;
    private String savedCode;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerTv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerTv.setText("手势密码");
        titleBar.setCenterView(centerTv);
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
    protected void initView(RelativeLayout content) {
        preferences = getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE);
        savedCode = preferences.getString(GestureEditActivity.GESTURE_KEY, null);
        if (TextUtils.isEmpty(savedCode)) {
            // GestureSettingActivity turns the lock on before a pattern is drawn.
            goMain();
            return;
        }
        setMyContentView(R.layout.activity_gesture_verify);
        gesture_tip = (TextView) findViewById(R.id.gesture_tip);
        gesture_lock = (GestureLockView) findViewById(R.id.gesture_lock);
        gesture_lock.setOnGestureListener(new GestureLockView.OnGestureListener() {
            @Override
            public void onGestureFinished(String sequence) {
                if (savedCode.equals(sequence)) {
                    goMain();
                } else {
                    gesture_tip.setText("手势密码错误，请重新绘制");
                    gesture_lock.showWrong();
                }
            }
        });
        findViewById(R.id.gesture_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin is cleared too, so LoginActivity does not log in again by itself.
                preferences.edit().remove(GestureEditActivity.GESTURE_KEY).apply();
                app.setGestureStatus(false);
                app.setIsLogin(false);
                startActivity(new Intent(GestureVerifyActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    private void goMain() {
        startActivity(new Intent(GestureVerifyActivity.this, MainActivity.class));
        finish();
    }
}
