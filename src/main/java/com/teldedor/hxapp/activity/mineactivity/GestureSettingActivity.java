/*
 * Lets the user turn the gesture lock on or off and change its pattern. initView reads the saved
 * status from the app object, and initViews draws the switch to match, using a background for on
 * or off and showing one of two images as the knob. Tapping the tip row calls setStatus, which
 * flips the field, writes it to the app and redraws; turning it on also opens GestureEditActivity.
 * The modify row opens that editor at any time. The title back button returns the current status
 * to the caller.
 */
package com.teldedor.hxapp.activity.mineactivity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.gesturecipher.GestureEditActivity;

public class GestureSettingActivity extends BaseActivity{

    private LinearLayout gesture_tip_layout;
    private LinearLayout gesture_modify;

    private LinearLayout chose_bar;
    private ImageView left;
    private ImageView right;

    /**
     * Mirrors the status stored in the app object; setStatus updates both together.
     */
    private boolean gestureStatus;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back,null);
        titleBar.setLeftView(leftView);

        TextView centerView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerView.setText("手势设置");
        titleBar.setCenterView(centerView);

        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The result is set only on this path, with RESULT_OK and the gestureStatus extra,
                // before onBackPressed closes the screen.
                Intent intent = new Intent();
                intent.putExtra("gestureStatus",gestureStatus);
                setResult(RESULT_OK,intent);
                GestureSettingActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();

    }

    @Override
    protected void initView(RelativeLayout layout) {

        // Read before the layout is built so initViews can draw the matching switch state.
        gestureStatus = app.getGestureStatus();

        setMyContentView(R.layout.activity_gesture_setting);

        initViews();
    }

    private void initViews(){

        gesture_tip_layout = (LinearLayout) findViewById(R.id.gesture_tip_layout);
        gesture_modify = (LinearLayout) findViewById(R.id.gesture_modify);

        chose_bar = (LinearLayout) findViewById(R.id.chose_bar);

        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);

        // On shows the right image and hides the left; off does the reverse. setStatus uses the
        // same mapping.
        if(gestureStatus){
            chose_bar.setBackgroundResource(R.mipmap.hx_onoff_on_bg);
            left.setVisibility(View.INVISIBLE);
            right.setVisibility(View.VISIBLE);
        }else{
            chose_bar.setBackgroundResource(R.mipmap.hx_onoff_off_bg);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.INVISIBLE);
        }

        gesture_tip_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus();
            }
        });

        gesture_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GestureSettingActivity.this, GestureEditActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Each tap flips exactly one state. For example, off becomes on: the field and app are set to
     * true, the on background shows, and the editor opens.
     */
    private void setStatus(){
        if(gestureStatus){
            gestureStatus = false;
            app.setGestureStatus(false);
            chose_bar.setBackgroundResource(R.mipmap.hx_onoff_off_bg);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.INVISIBLE);
        }else{
            gestureStatus = true;
            app.setGestureStatus(true);
            chose_bar.setBackgroundResource(R.mipmap.hx_onoff_on_bg);
            left.setVisibility(View.INVISIBLE);
            right.setVisibility(View.VISIBLE);
            // Only enabling opens the editor, so a pattern can be drawn; disabling just saves the
            // status and redraws.
            Intent intent = new Intent(GestureSettingActivity.this, GestureEditActivity.class);
            startActivity(intent);
        }
    }

}
