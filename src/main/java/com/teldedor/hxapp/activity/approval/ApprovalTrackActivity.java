/*
 * Shows the approval track of one submission: a header with the title and submit time from the
 * intent, then a list with one row per approval step. initView sets the layout and wires the
 * adapter while it is still empty, then initApprovalTrackData posts the id to the service. On a
 * successful reply, onApprovalTrackResponse folds the tracks by sort through
 * analysisApprovalTrackDataData, which replaces the approvalTrackData field, and then hands that
 * field to the adapter and refreshes it. ApprovalApapter binds each row from its status code, 0 to
 * 4, choosing the icon, label and time text.
 */
package com.teldedor.hxapp.activity.approval;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.teldedor.hxapp.entity.ApprovalTrackInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalTrackActivity extends BaseActivity {

    private TextView approval_title, approval_num;
    private ListViewCannotScroll approvalTrackList;
    private ApprovalApapter approvalApapter;
    /**
     * Holds the folded list last handed to the adapter. analysisApprovalTrackDataData replaces it
     * with a new list rather than clearing it.
     */
    private ArrayList<ApprovalTrackInfo.ApprovalTrack.Track> approvalTrackData = new ArrayList<>();

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));

        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        title.setText("审批轨迹");
        titleBar.setCenterView(title);

        // The back view calls onBackPressed, and a right click does nothing.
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
    protected void initView(RelativeLayout contentLayout) {
        setMyContentView(R.layout.activity_approval_track);
        initViews(contentLayout);
    }

    private void initViews(RelativeLayout contentLayout) {
        Intent intent = getIntent();
        approval_title = (TextView) findViewById(R.id.approval_title);
        approval_num = (TextView) findViewById(R.id.approval_num);

        // Title and time come straight from intent extras, so a missing time shows as 提交时间：null.
        approval_title.setText(intent.getStringExtra("title"));
        approval_num.setText("提交时间：" + intent.getStringExtra("time"));

        approvalTrackList = (ListViewCannotScroll)
                findViewById(R.id.approval_track_list);
        // Setting the list not focusable keeps it from taking focus from the rest of the screen
        // when it is filled.
        approvalTrackList.setFocusable(false);
        approvalApapter = new ApprovalApapter();
        approvalTrackList.setAdapter(approvalApapter);
        // The adapter starts empty. Rows appear once onApprovalTrackResponse gets a successful
        // reply.
        approvalApapter.notifyDataSetChanged();
        initApprovalTrackData();
    }

    private void initApprovalTrackData() {
        // Only the id extra goes into the request body, and it passes through
        // RSAEncryptManager.getBodyStr like the detail screen's submit.
        String id = getIntent().getStringExtra("id");
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a network the list stays empty and only a toast is shown.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest jsonPostFormRequest = new JsonPostFormRequest<ApprovalTrackInfo>(new ApprovalTrackInfo(), " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(object.toString()),
                    new TypeToken<ApprovalTrackInfo>() {
                    }.getType(), new Response.Listener<ApprovalTrackInfo>() {
                @Override
                public void onResponse(ApprovalTrackInfo response) {
                    Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                    onApprovalTrackResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onApprovalTrackErrorResponse(error);
                }
            });

            jsonPostFormRequest.setTag("Dispatcher");
            // A 15000 ms timeout and no retries mean one failed or slow attempt goes straight to
            // onApprovalTrackErrorResponse.
            jsonPostFormRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonPostFormRequest);
        }
    }

    private void onApprovalTrackResponse(ApprovalTrackInfo response) {
        // Only ret_code "0" is success. Otherwise the server's ret_string is toasted and the list
        // is left as it was.
        if (TextUtils.isEmpty(response.getRet_code())
                || !"0".equals(response.getRet_code())) {
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        } else {
            // The fold stores its result in approvalTrackData, so it must run before setData reads
            // that field.
            analysisApprovalTrackDataData(response.getData().getDetaillist());
            approvalApapter.setData(approvalTrackData);
            approvalApapter.notifyDataSetChanged();
        }
    }

    private void onApprovalTrackErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    // Merges tracks sharing the same sort into one entry
    private ArrayList<ApprovalTrackInfo.ApprovalTrack.Track> analysisApprovalTrackDataData(ArrayList<ApprovalTrackInfo.ApprovalTrack.Track> datas_tmp) {

        // Sorts stay unique in datas, because a track is appended only when no entry has its sort,
        // so the inner loop merges into at most one entry. An empty input gives an empty list.
        ArrayList<ApprovalTrackInfo.ApprovalTrack.Track> datas = new ArrayList<ApprovalTrackInfo.ApprovalTrack.Track>();

        // Tracks are folded by sort, and the order of each sort's first appearance is kept. For
        // example, sorts [1, 2, 2] with users A, B, C give two rows. Sort 1 stays A. Sort 2 gets
        // user_name "B | C", B's result plus a new line with C's result, and an empty position.
        for (int k = 0; k < datas_tmp.size(); k++) {
            String sort = datas_tmp.get(k).getSort();
            ApprovalTrackInfo.ApprovalTrack.Track info_tmp = datas_tmp.get(k);
            // The first track (k == 0) is taken as is, since no entry can match it yet.
            if (!((k - 1) >= 0)) {
                datas.add(info_tmp);
            } else {
                boolean isReapt = false;
                for (int c = 0; c < datas.size(); c++) {
                    String sort_ = datas.get(c).getSort();
                    if (sort.equals(sort_)) {
                        // The entry merged into is the same object as the first input track with
                        // this sort, so that input element is changed in place too. set(c, ...)
                        // stores the same reference back.
                        ApprovalTrackInfo.ApprovalTrack.Track info_tmp_ = datas.get(c);
                        String user_name = info_tmp_.getUser_name();
                        user_name = user_name + " | " + datas_tmp.get(k).getUser_name();
                        String content = info_tmp_.getResult();
                        content = content + "\n" + datas_tmp.get(k).getResult();
                        info_tmp_.setResult(content);
                        info_tmp_.setUser_name(user_name);
                        // A merged row covers several users, so it shows no single position.
                        info_tmp_.setPosition("");
                        isReapt = true;
                        datas.set(c, info_tmp_);
                    }
                }
                if (isReapt == false) {
                    datas.add(info_tmp);
                }
            }
        }

        approvalTrackData = datas;

        return approvalTrackData;
    }


    /**
     * Binds each folded track to one row of activity_approval_track_list_item.
     */
    private class ApprovalApapter extends CustomAdapter<ApprovalTrackInfo.ApprovalTrack.Track> {

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ApprovalApapter.ViewHolder viewHolder = (ApprovalApapter.ViewHolder) holder;
            // approve_time is read up front because statuses 2, 3 and 4 show it as the step text.
            String step = getItem(position).getApprove_time();
            viewHolder.handler.setText(getItem(position).getUser_name());
            viewHolder.job.setText(getItem(position).getPosition());
            viewHolder.approval_content.setText(getItem(position).getResult());
            String status = getItem(position).getStatus();
            // parseInt throws if status is not an integer string. A value outside 0 to 4 matches
            // no case, so no status icon, label or step text is set for it.
            switch (Integer.parseInt(status)) {

                // Status 0 is a step not yet reached. The tip block is hidden, the step reads 下一步,
                // and a dotted line is drawn.
                case 0:
                    viewHolder.approval_tip.setVisibility(View.INVISIBLE);
                    viewHolder.time_step.setText("下一步");
                    viewHolder.dotted_line.setBackgroundResource(R.drawable.bg_dotted_line);
                    break;

                // Status 1 is the current step. It gets the waiting icon and text, 当前 as the step,
                // and the step and handler text switched to the code_text colour.
                case 1:
                    viewHolder.status_img.setImageResource(R.mipmap.hx_img_supplier_wait);
                    viewHolder.status_text.setText("等待中");
                    viewHolder.time_step.setText("当前");
                    viewHolder.time_step.setTextColor(ContextCompat.getColor(ApprovalTrackActivity.this, R.color.code_text));
                    viewHolder.handler.setTextColor(ContextCompat.getColor(ApprovalTrackActivity.this, R.color.code_text));
                    viewHolder.dotted_line.setBackgroundResource(R.drawable.bg_dotted_line);
                    break;

                // Statuses 2, 3 and 4 differ only in icon and label (reviewed, rejected,
                // submitted) and show approve_time as the step text. They set no text colour or
                // line background.
                case 2:
                    viewHolder.status_img.setImageResource(R.mipmap.hx_img_supplier_yes);
                    viewHolder.status_text.setText("已审核");
                    viewHolder.time_step.setText(step);
                    break;

                case 3:
                    viewHolder.status_img.setImageResource(R.mipmap.hx_img_supplier_no);
                    viewHolder.status_text.setText("已驳回");
                    viewHolder.time_step.setText(step);
                    break;

                case 4:
                    viewHolder.status_img.setImageResource(R.mipmap.hx_img_supplier_submit);
                    viewHolder.status_text.setText("已提交");
                    viewHolder.time_step.setText(step);
                    break;
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with a null parent and attachToRoot false, so the layout params
            // on the item's XML root are not applied.
            return new ApprovalApapter.ViewHolder(LayoutInflater.from(ApprovalTrackActivity.this)
                    .inflate(R.layout.activity_approval_track_list_item, null, false));
        }

        private class ViewHolder extends CustomViewHolder {

            private TextView time_step, handler, job, approval_content, status_text;
            private ImageView status_img;
            private LinearLayout approval_tip;
            private View dotted_line;

            /**
             * Every row view is looked up once here, so onBindViewHolder only sets values.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                time_step = (TextView) itemView.findViewById(R.id.time_step);
                handler = (TextView) itemView.findViewById(R.id.handler);
                job = (TextView) itemView.findViewById(R.id.job);
                approval_content = (TextView) itemView.findViewById(R.id.approval_content);
                status_text = (TextView) itemView.findViewById(R.id.status_text);
                status_img = (ImageView) itemView.findViewById(R.id.status_img);
                approval_tip = (LinearLayout) itemView.findViewById(R.id.approval_tip);
                dotted_line = itemView.findViewById(R.id.dotted_line);
            }
        }
    }
}
