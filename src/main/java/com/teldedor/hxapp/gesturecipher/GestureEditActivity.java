package com.teldedor.hxapp.gesturecipher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.gesturecipher.widget.GestureLockView;

/**
 * Sets the gesture password: the pattern is drawn twice, and when both drawings agree it is saved
 * in the "PersonalInfo" preferences under GESTURE_KEY and the screen closes.
 */
public class GestureEditActivity extends BaseActivity {

    /**
     * Key of the saved pattern (the point indexes as a string) in "PersonalInfo".
     */
    public static final String GESTURE_KEY = "gesture_code";
    private static final int MIN_POINTS = 4;

    private TextView gesture_tip;
    private GestureLockView gesture_lock;
    /**
     * The first drawing, null until one of at least MIN_POINTS points is drawn.
     */
    private String firstCode;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerTv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerTv.setText("设置手势密码");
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
        setMyContentView(R.layout.activity_gesture_edit);
        gesture_tip = (TextView) findViewById(R.id.gesture_tip);
        gesture_lock = (GestureLockView) findViewById(R.id.gesture_lock);
        gesture_lock.setOnGestureListener(new GestureLockView.OnGestureListener() {
            @Override
            public void onGestureFinished(String sequence) {
                onGesture(sequence);
            }
        });
    }

    private void onGesture(String code) {
        if (code.length() < MIN_POINTS) {
            gesture_tip.setText("至少连接4个点，请重新绘制");
            gesture_lock.showWrong();
        } else if (firstCode == null) {
            firstCode = code;
            gesture_tip.setText("请再次绘制手势密码");
            gesture_lock.clear();
        } else if (firstCode.equals(code)) {
            getSharedPreferences("PersonalInfo", Context.MODE_PRIVATE).edit().putString(GESTURE_KEY, code).apply();
            Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A mismatch starts over from the first drawing.
            firstCode = null;
            gesture_tip.setText("与上次绘制不一致，请重新绘制");
            gesture_lock.showWrong();
        }
    }
}
