/*
 * Shows the change records of one bid. The title bar gets a back button, and the header shows the
 * title and bid number passed in the starting Intent. initView sets the layout, then initViews
 * binds the views and attaches an empty adapter, then initChangeData sends the bid id from the
 * Intent as an RSA-processed form body through the shared Volley queue. The success callback
 * checks the return code and hands the received list to the adapter, and the error callback closes
 * the progress dialog and shows a toast. No request is sent when the device reports no network.
 */
package com.teldedor.hxapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.teldedor.hxapp.entity.BiddingChangeInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BiddingChangeActivity extends BaseActivity {

    private ListViewCannotScroll biddingChangeInfoList;
    /**
     * Starts empty. After a successful load it refers to the list object taken from the response.
     */
    private ArrayList<BiddingChangeInfo.ChangeInfo> biddingChangeData = new ArrayList<>();
    /**
     * Created in initViews before initChangeData sends the request, so the response callback has
     * an adapter to fill.
     */
    private BiddingChangeApapter biddingChangeApapter;
    private TextView change_title;
    private TextView change_num;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {

        // The left view acts as a back button: onLeftClick below calls onBackPressed.
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerTV = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerTV.setText("招标变更");
        titleBar.setCenterView(centerTV);

        // 标题点击处理
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout content) {

        // The layout must be set before initViews, because every findViewById there looks up views
        // in this layout.
        setMyContentView(R.layout.activity_bidding_change);

        //初始化视图
        initViews(content);

        // Called after initViews, so the adapter and header views exist before any response can
        // arrive.
        initChangeData();

    }
    private void initViews(RelativeLayout content) {

        biddingChangeInfoList = (ListViewCannotScroll)findViewById(R.id.bidding_change_list);
        biddingChangeInfoList.setFocusable(false);

        biddingChangeApapter = new BiddingChangeApapter();
        biddingChangeInfoList.setAdapter(biddingChangeApapter);

        Intent in = getIntent();

        change_title = (TextView) findViewById(R.id.change_title);
        change_num = (TextView) findViewById(R.id.change_num);

        // The title and number come from the starting Intent under the keys change_title and
        // change_num.
        change_title.setText(in.getStringExtra("change_title"));
        // The number follows a fixed label. If the extra is absent, Java string concatenation
        // appends the text null.
        change_num.setText("招标编号：" + in.getStringExtra("change_num"));

    }
    private void initChangeData() {

        // The bid id is the only field of the request body.
        String id = getIntent().getStringExtra("id");

        /**
         * 添加请求数据
         */
        JSONObject json = new JSONObject();
        try {
            // With a null id, JSONObject.put removes the key instead of storing it, so the body is
            // sent as an empty object.
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // With no network only a toast is shown. No request is queued and the list stays empty.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {

            // Takes an empty BiddingChangeInfo, the service endpoint, the encrypted body, and a
            // Gson TypeToken so the reply is parsed as BiddingChangeInfo.
            JsonPostFormRequest<BiddingChangeInfo> jsonObjectPostRequest = new JsonPostFormRequest<BiddingChangeInfo>(
                    new BiddingChangeInfo(),
                    " http://api.service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<BiddingChangeInfo>() {
                    }.getType(),
                    new Response.Listener<BiddingChangeInfo>() {

                        @Override
                        public void onResponse(BiddingChangeInfo response) {

                            Log.e("BiddingChangeActivity", "onResponse: " + response.toString());

                            onBidingResponse(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onBidingErrorResponse(error);
                        }
                    });

            // 设置请求标签
            jsonObjectPostRequest.setTag("BiddingChangeActivity");
            // 设置请求的重试机制
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1f));

            // The request queue comes from HttpClientManager, built with the application context
            // rather than this activity.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);

        }
    }


    private void onBidingResponse(BiddingChangeInfo response) {

        // The dialog is closed before the return code is checked, so it goes away on both the
        // failure and the success path.
        dismissProcessDialog();

        // Only the exact string 0 counts as success. A null, empty or other code shows the
        // server's ret_string text and leaves the list unchanged.
        if (TextUtils.isEmpty(response.getRet_code()) || !"0".equals(response.getRet_code())) {
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        } else {
            // A successful reply without a data list changes nothing on screen.
            if (response.getData() != null) {

                ArrayList<BiddingChangeInfo.ChangeInfo> bidingChangeData = analysisBiddingChangeData(response.getData());

                biddingChangeApapter.setData(bidingChangeData);
                biddingChangeApapter.notifyDataSetChanged();
            }


        }
    }
    /**
     * 请求信息错误
     * @param error 请求错误参数
     */
    private void onBidingErrorResponse(VolleyError error) {
        // Logs the Volley error, closes the dialog and shows a fixed retry message. The list is
        // left unchanged.
        Log.i("error", error.toString());
        dismissProcessDialog();

        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }



    /**
     * Stores the received list in the field and returns it as is, with no filtering or copying.
     * The field and the response then share one list object.
     */
    private ArrayList<BiddingChangeInfo.ChangeInfo> analysisBiddingChangeData(ArrayList<BiddingChangeInfo.ChangeInfo> data) {

        biddingChangeData = data;

        return biddingChangeData;
    }
    /**
     * 适配器
     */
    private class BiddingChangeApapter extends CustomAdapter<BiddingChangeInfo.ChangeInfo> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent and attachToRoot false, so the inflater does not apply the
            // item layout's root layout parameters.
            return new BiddingChangeActivity.ViewHolder(LayoutInflater.from(BiddingChangeActivity.this).inflate(R.layout.bidding_change_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder above only creates this ViewHolder type.
            BiddingChangeActivity.ViewHolder viewHolder = (BiddingChangeActivity.ViewHolder) holder;

            // Each row shows a record's content, user name and creation time as strings exactly as
            // the server sent them.
            viewHolder.content.setText(getItem(position).getContent());
            viewHolder.user_name.setText(getItem(position).getUser_name());
            viewHolder.create_time.setText(getItem(position).getCreate_time());
        }
    }

    /**
     * 自定义 holder
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {

        private TextView content;
        private TextView user_name;
        private TextView create_time;

        /**
         * Finds the three text views of a row once, so onBindViewHolder only sets text on the
         * stored references.
         */
        public ViewHolder(View view) {
            super(view);

            content = (TextView) view.findViewById(R.id.content);
            user_name = (TextView) view.findViewById(R.id.user_name);
            create_time = (TextView) view.findViewById(R.id.create_time);
        }
    }
}
