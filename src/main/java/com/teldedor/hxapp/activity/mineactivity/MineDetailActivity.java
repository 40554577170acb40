/*
 * Shows the user's personal details and sends each row to an editor. Name, account, phone, company
 * and job come from the launching intent's extras, and the gesture label comes from the app
 * object. The name, job and phone rows open ModifyNameActivity with a type and the current text.
 * That type is also the request code, so onActivityResult can write the returned content into the
 * matching view. A successful head edit only sets isModifyHead, which makes the title back button
 * send a REFRESH_HEAD broadcast. The password row opens ResetActivity without asking for a result.
 * Logout clears the session flags and restarts at LoginActivity.
 */
package com.teldedor.hxapp.activity.mineactivity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.LoginActivity;
import com.teldedor.hxapp.activity.ResetActivity;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.utils.ConstantUtils;

public class MineDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout head_click;
    private RelativeLayout name_click;
    private RelativeLayout changepsw_click;
    private RelativeLayout job_click;
    private RelativeLayout gesture_click;
    private RelativeLayout phone_click;

    private TextView changepsw;
    private TextView album;
    private TextView name;
    private TextView account;
    private TextView job;
    private TextView phone;
    private TextView company;
    private TextView gesture_text;

    private ImageView arrow;

    private Button logout;

    private final int CHANGE_EMAIL = 4;
    private final int COMPANY_CERTIFIACTION = 3;
    private final int GET_PHOTO_BY_ALBUM = 1;
    private final int GET_PHOTO_BY_CAMERA = 0;
    private final int PERSONAL_CERTIFIACTION = 2;

    private App app;

    /**
     * Set when the head editor returns RESULT_OK and never cleared, so every back press through
     * the title bar after that sends the refresh broadcast.
     */
    private boolean isModifyHead = false;

    /**
     * Runs after initViews, since it writes into the TextViews found there; a missing extra gives
     * null for that field.
     */
    private void initData() {

        Intent intent = getIntent();

        name.setText(intent.getStringExtra("name"));
        account.setText(intent.getStringExtra("account"));
        phone.setText(intent.getStringExtra("phone"));
        company.setText(intent.getStringExtra("company"));
        job.setText(intent.getStringExtra("job"));
    }

    private void initViews() {

        head_click = (RelativeLayout) findViewById(R.id.head_click);
        head_click.setOnClickListener(this);

        name_click = (RelativeLayout) findViewById(R.id.name_click);
        name_click.setOnClickListener(this);

        job_click = (RelativeLayout) findViewById(R.id.job_click);
        job_click.setOnClickListener(this);

        phone_click = (RelativeLayout) findViewById(R.id.phone_click);
        phone_click.setOnClickListener(this);

        changepsw_click = (RelativeLayout) findViewById(R.id.changepsw_click);
        changepsw_click.setOnClickListener(this);

        gesture_click = (RelativeLayout) findViewById(R.id.gesture_click);
        gesture_click.setOnClickListener(this);

        gesture_text = (TextView) findViewById(R.id.gesture_text);
        // The label reflects the saved status only at creation; later changes arrive through the
        // gesture case of onActivityResult.
        if (app.getGestureStatus()) {
            gesture_text.setText("已设置");
        } else {
            gesture_text.setText("未设置");
        }

        arrow = (ImageView) findViewById(R.id.arrow);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        account = (TextView) findViewById(R.id.account);
        company = (TextView) findViewById(R.id.company);
        changepsw = (TextView) findViewById(R.id.changepsw);
        job = (TextView) findViewById(R.id.job);
        logout = (Button) findViewById(R.id.logout);

        logout.setOnClickListener(this);
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(leftView);

        TextView centerView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerView.setText("个人详情");
        titleBar.setCenterView(centerView);

        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {

                // The broadcast goes out only when the head image was changed; the extra key is
                // used as spelled.
                if (isModifyHead) {
                    Intent intent = new Intent(ConstantUtils.REFRESH_HEAD);
                    intent.putExtra("isRefessh", true);
                    sendBroadcast(intent);
                }

                MineDetailActivity.this.onBackPressed();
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

        // Assigned before initViews, which reads the gesture status from it, and kept for logout.
        app = App.getInstance();

        setMyContentView(R.layout.activity_mine_detail);

        initViews();
        initData();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.head_click:

                Intent intent_head = new Intent(this, ModifyHeadImgActivity.class);
                startActivityForResult(intent_head, ConstantUtils.MODIFY_TYPE_HEAD);
                break;

            case R.id.name_click:

                Intent intent_name = new Intent(this, ModifyNameActivity.class);
                // One editor serves name, job and phone. The type extra tells it which field it
                // edits, and the same constant as request code lets the result be routed back.
                intent_name.putExtra("type", ConstantUtils.MODIFY_TYPE_NAME);
                intent_name.putExtra("content", name.getText().toString());
                startActivityForResult(intent_name, ConstantUtils.MODIFY_TYPE_NAME);
                break;

            case R.id.job_click:

                Intent intent_job = new Intent(this, ModifyNameActivity.class);
                intent_job.putExtra("type", ConstantUtils.MODIFY_TYPE_JOB);
                intent_job.putExtra("content", job.getText().toString());
                startActivityForResult(intent_job, ConstantUtils.MODIFY_TYPE_JOB);
                break;

            case R.id.phone_click:

                Intent intent_phone = new Intent(this, ModifyNameActivity.class);
                intent_phone.putExtra("type", ConstantUtils.MODIFY_TYPE_PHONE);
                intent_phone.putExtra("content", phone.getText().toString());
                startActivityForResult(intent_phone, ConstantUtils.MODIFY_TYPE_PHONE);
                break;

            case R.id.changepsw_click:

                Intent intent_changepsw = new Intent(this, ResetActivity.class);
                // Started without a result, so nothing on this screen changes after a password
                // reset.
                intent_changepsw.putExtra("type", "modify");
                startActivity(intent_changepsw);
                break;

            case R.id.gesture_click:
                Intent intent_gesture = new Intent(this, GestureSettingActivity.class);
                // GestureSettingActivity returns its status in a gestureStatus extra when it is
                // left through its title back button.
                startActivityForResult(intent_gesture, ConstantUtils.MODIFY_TYPE_GESTURE);
                break;

            case R.id.logout:

                // Clears the history word and the login flag before LoginActivity opens, in place
                // of every screen of the session, so back does not lead to them.
                app.setHistoryWord("");
                app.setIsLogin(false);
                startActivity(new Intent(this, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. For RESULT_OK each case reads from data, so
        // the editors are expected to return an Intent with it.
        if (RESULT_OK == resultCode) {

            switch (requestCode) {

                case ConstantUtils.MODIFY_TYPE_NAME: //修改名字
                    // The editor hands back the edited text under the same content key that was
                    // used to send the current value.
                    name.setText(data.getStringExtra("content"));
                    break;
                case ConstantUtils.MODIFY_TYPE_JOB: //修改职位

                    job.setText(data.getStringExtra("content"));
                    break;

                case ConstantUtils.MODIFY_TYPE_PHONE://修改电话

                    phone.setText(data.getStringExtra("content"));
                    break;

                case ConstantUtils.MODIFY_TYPE_GESTURE:

                    // Defaults to false when the extra is absent, which shows the not-set label.
                    boolean gestureStatus = data.getBooleanExtra("gestureStatus", false);
                    if (gestureStatus) {
                        gesture_text.setText("已设置");
                    } else {
                        gesture_text.setText("未设置");
                    }
                    break;

                case ConstantUtils.MODIFY_TYPE_HEAD:

                    // The new head is not shown here; the flag only makes the back button
                    // broadcast a refresh.
                    isModifyHead = true;
                    break;

            }

        }
    }


}
