/*
 * Shows the managers the server returns for the current user and group as a list from which one
 * can be picked, and reports the pick to the rest of the app. The request starts when the view is
 * built, and the successful response appends rows to managerData, which the adapter reads by
 * position. A row tap sets selectPosition and selectHxManager together and rebinds the list so
 * only that row's radio button is checked. Save wraps selectHxManager in a one-element list,
 * broadcasts it under action "hxjc" to this app's own package, and closes the screen.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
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
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.HXManagerInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择集采处理人
 *
 */

public class SelectHXManagerActivity extends BaseActivity {

    private ListViewCannotScroll selectReceiverList;

    private ArrayList<HXManagerInfo.HxManager> managerData;

    /**
     * -1 means no row is chosen; every row's position is compared against it on bind, so at -1 no
     * radio button is checked.
     */
    private int selectPosition = -1;

    private SelectReceiverApapter selectReceiverApapter;

    private int pageIndex;
    private static final int PAGESIZE = 50;

    private static ArrayList<String> isSelected;

    /**
     * Stays null until the first row tap; while null, save sends no broadcast.
     */
    private HXManagerInfo.HxManager selectHxManager = null;

    /**
     * Builds the title bar with a back view on the left, the title in the centre and a save text
     * on the right, and wires both side clicks.
     */
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerView.setText("选择集采处理人");
        titleBar.setCenterView(centerView);

        TextView rightView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_rl_textview, null);
        rightView.setText("保存");
        rightView.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setRightView(rightView);

        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            // The broadcast goes out only when a manager was tapped, but finish runs either way,
            // so saving without a choice just closes the screen.
            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent();
                intent.setAction("hxjc");
                // Setting the package limits delivery to receivers inside this app.
                intent.setPackage(getPackageName());

                ArrayList<HXManagerInfo.HxManager> selectHXInfoList = new ArrayList<>();
                if (selectHxManager != null) {
                    selectHXInfoList.add(selectHxManager);
                    intent.putParcelableArrayListExtra("selectHXInfoList",selectHXInfoList);
                    sendBroadcast(intent);
                }
                finish();
            }
        });

        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout bodyLayout) {
        // The layout must be set before initViews, whose findViewById needs it, and initViews must
        // create managerData and the adapter before the request whose response appends to them.
        setMyContentView(R.layout.activity_select_receiver);
        initViews();
        initManagerList();
    }

    private void initViews() {
        selectReceiverList = findViewById(R.id.receiver_list);
        selectReceiverList.setFocusable(false);
        managerData = new ArrayList<>();
        selectReceiverApapter = new SelectReceiverApapter();
        selectReceiverList.setAdapter(selectReceiverApapter);

        selectReceiverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing both the position and the object keeps the radio state and the saved
                // manager in step. Example: tapping row 2 after row 0 sets selectPosition to 2,
                // and the rebind unchecks row 0 and checks row 2.
                selectPosition = position;
                Log.i("zyr", "selectPosition : " + selectPosition);
                selectHxManager = managerData.get(position);
                selectReceiverApapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds a JSON body with user_id and group_value, passes it through
     * RSAEncryptManager.getBodyStr and posts it. If a put throws, the exception is only printed
     * and the request still goes out with the fields set so far.
     */
    private void initManagerList() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", app.getUserID());
            object.put("group_value", app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network a toast is shown and no request is queued, so the list stays empty.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<HXManagerInfo> greq = new JsonPostFormRequest<>(new HXManagerInfo(), " http://api.procurement.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(object.toString()), new TypeToken<HXManagerInfo>() {
            }.getType(), new Response.Listener<HXManagerInfo>() {
                @Override
                public void onResponse(HXManagerInfo response) {
                    Log.e("biding", "onResponse: " + response.toString());
                    onManagerResponse(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("biding", "error: " + error.toString());
                    onManagerError();
                }
            });
            // The tag lets these requests be cancelled as a group through the queue's cancelAll.
            greq.setTag("Bidding");
            // Fifteen-second timeout, zero retries and a backoff multiplier of 1, so a timeout
            // goes straight to onManagerError.
            greq.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(greq);
        }
    }

    /**
     * Success means ret_code is exactly "0"; any other value shows the response's own text in a
     * toast and loads nothing. The progress dialog is dismissed in both cases.
     */
    private void onManagerResponse(HXManagerInfo response) {
        Log.i("biding", "success");
        dismissProcessDialog();
        // This holds one "false" entry per loaded row, in managerData order.
        isSelected = new ArrayList<>();
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            // Rows are appended, not replaced, and positions in managerData are what
            // selectPosition and the click handler index into.
            managerData.addAll(response.getData());
            for (int i = 0; i < managerData.size(); i++) {
                isSelected.add("false");
            }
            // The adapter is handed the same list object that binding and the click handler read.
            selectReceiverApapter.setData(managerData);
            selectReceiverApapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, response.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Network or parse failures from Volley end here: the dialog is closed and the list stays as
     * it was.
     */
    private void onManagerError() {
        Log.i("biding", "error");
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds each row from managerData by position, and shows the check only on the row equal to
     * selectPosition.
     */
    private class SelectReceiverApapter extends CustomAdapter<HXManagerInfo.HxManager> {

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            // Rows are bound straight from managerData by position.
            vh.receiver_name.setText(managerData.get(position).getUser_name());
            vh.receiver_phone.setText(managerData.get(position).getPhone());
            vh.receiver_email.setText(managerData.get(position).getEmail());
            vh.receiver_job.setText(managerData.get(position).getPosition());
            // The checked state is recomputed on every bind, so a recycled row never keeps an
            // earlier row's check.
            if (selectPosition == position) {
                vh.receiver_select.setChecked(true);
            } else {
                vh.receiver_select.setChecked(false);
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(SelectHXManagerActivity.this).inflate(R.layout.select_hxmanager_list_item, null, false));
        }
    }

    /**
     * Looks up the five row views once when a row view is created, so binding only sets their
     * values.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {

        private RadioButton receiver_select;

        private TextView receiver_name;

        private TextView receiver_phone;

        private TextView receiver_email;

        private TextView receiver_job;

        public ViewHolder(View itemView) {
            super(itemView);
            receiver_select = itemView.findViewById(R.id.receiver_select);
            receiver_name = itemView.findViewById(R.id.receiver_name);
            receiver_phone = itemView.findViewById(R.id.receiver_phone);
            receiver_email = itemView.findViewById(R.id.receiver_email);
            receiver_job = itemView.findViewById(R.id.receiver_job);
        }
    }

}
