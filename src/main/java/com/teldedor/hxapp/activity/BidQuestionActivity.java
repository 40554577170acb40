/*
 * Runs a question-and-answer thread for one bid whose id comes from the launching intent. initView
 * loads the thread with one POST carrying id, user_id and group_value, and puts the returned
 * entries in msgList, which BidQuestionApapter draws with the message on the right and any reply
 * on the left. The send button builds a local entry in the msg field and posts its text with the
 * same ids. Only when the server answers with ret_code "0" is that entry appended to msgList and
 * the input cleared. Each request shows the process dialog first and dismisses it on every
 * outcome.
 */
package com.teldedor.hxapp.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.BidingAnswerInfo;
import com.teldedor.hxapp.entity.BidingQAndNInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BidQuestionActivity extends BaseActivity {
    private EditText inputText;
    private Button send;
    private ListView msgListView;
    private BidQuestionApapter bidQuestionApapter;
    /**
     * Backing list of the adapter; it starts empty and is replaced by the server's list after a
     * successful load, so later sends append to whichever list the adapter was last given.
     */
    private ArrayList<BidingQAndNInfo.BidingQAndN> msgList = new ArrayList<>();
    /**
     * Holds the message awaiting its submit response: the send click sets it, submitAnswer reads
     * its content, and onBidingAnswerResponse appends it, so a second click before the response
     * arrives replaces it.
     */
    private BidingQAndNInfo.BidingQAndN msg;

    @Override
    protected void initTitle(CustomTitleBar customTitleBar) {

        View backView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.title_back, null);
        customTitleBar.setLeftView(backView);

        TextView centerTv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerTv.setText("招标答疑");
        customTitleBar.setCenterView(centerTv);
        customTitleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }
        });
        customTitleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        customTitleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout contentView) {
        // The layout must be set before initViews looks up its views, and initData runs last so
        // its handler finds the adapter already attached.
        setMyContentView(R.layout.activity_bid_question);
        initViews(contentView);
        initData();
    }

    private void initViews(RelativeLayout contentView) {
        inputText = (EditText) findViewById(R.id.input_text);
        send = (Button) findViewById(R.id.send);
        msgListView = (ListView) findViewById(R.id.msg_list_view);
        bidQuestionApapter = new BidQuestionApapter();
        // The adapter shows msgList from the start, so a message sent before any thread has
        // loaded appears too.
        bidQuestionApapter.setData(msgList);
        msgListView.setAdapter(bidQuestionApapter);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputText.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input counts as empty and sends
                // nothing.
                if (!"".equals(content)) {
                    // The entry is only built here; it joins msgList once the server accepts it in
                    // onBidingAnswerResponse.
                    msg = new BidingQAndNInfo.BidingQAndN();
                    msg.setId("send");
                    msg.setContent(content);
                    // contactperson is the label the adapter shows in answer_name beside this
                    // message.
                    msg.setContactperson(app.getRealName());
                    submitAnswer();
                }
            }
        });
    }

    private void submitAnswer() {
        // The dialog opened here is closed on every path below: no network, a response, or an
        // error.
        showProcessDialog("");
        String id = getIntent().getStringExtra("id");
        JSONObject jsonObject = new JSONObject();
        try {
            // A null intent id drops the "id" key, since put with a null value removes it.
            jsonObject.put("id", id);
            jsonObject.put("user_id", app.getUserID());
            jsonObject.put("group_value", app.getUserGroup());
            jsonObject.put("content", msg.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            dismissProcessDialog();
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<BidingAnswerInfo> jsonObjectPostRequest = new JsonPostFormRequest<BidingAnswerInfo>(
                    new BidingAnswerInfo(), " http://api.service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonObject.toString()),
                    new TypeToken<BidingAnswerInfo>() {
                    }.getType(), new Response.Listener<BidingAnswerInfo>() {
                @Override
                public void onResponse(BidingAnswerInfo values) {
                    Log.e("BiddingChangeActivity", "onResponse: " + values.toString());
                    onBidingAnswerResponse(values);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    onBidingAnswerErrorResponse(error);
                }
            });
            jsonObjectPostRequest.setTag("BiddingChangeActivity");
            // One attempt with a 15 s timeout and no retries; a timeout goes to
            // onBidingAnswerErrorResponse.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    private void onBidingAnswerResponse(BidingAnswerInfo values) {
        dismissProcessDialog();
        // Only ret_code "0" appends the entry; any other code shows the server's ret_string and
        // keeps the typed text so it can be sent again.
        if (!TextUtils.isEmpty(values.getRet_code()) && "0".equals(values.getRet_code())) {
            msgList.add(msg);
            bidQuestionApapter.notifyDataSetChanged();
            // After the append, index size() is one past the new last entry; with 3 entries the
            // list is asked for position 3.
            msgListView.setSelection(msgList.size());
            // The input is cleared only after the server accepted the message.
            inputText.setText("");
            Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, values.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onBidingAnswerErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the existing thread; unlike submitAnswer it sends no content field.
     */
    private void initData() {
        showProcessDialog("");
        String id = getIntent().getStringExtra("id");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("user_id", app.getUserID());
            jsonObject.put("group_value", app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            dismissProcessDialog();
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<BidingQAndNInfo> jsonObjectPostRequest = new JsonPostFormRequest<BidingQAndNInfo>(
                    new BidingQAndNInfo(), " http://api.service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonObject.toString()),
                    new TypeToken<BidingQAndNInfo>() {
                    }.getType(), new Response.Listener<BidingQAndNInfo>() {
                @Override
                public void onResponse(BidingQAndNInfo values) {
                    Log.e("BiddingChangeActivity", "onResponse: " + values.toString());
                    onBidingResponse(values);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    onBidingErrorResponse(error);
                }
            });
            jsonObjectPostRequest.setTag("BiddingChangeActivity");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);
        }
    }


    private void onBidingResponse(BidingQAndNInfo values) {
        dismissProcessDialog();
        if (!TextUtils.isEmpty(values.getRet_code()) && "0".equals(values.getRet_code())) {
            // A null data list keeps the current msgList, including entries sent earlier in this
            // session; otherwise the server's list replaces it and the adapter is pointed at the
            // new list.
            if (values.getData() != null) {
                msgList = values.getData();
                bidQuestionApapter.setData(msgList);
                bidQuestionApapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(this, values.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed load leaves msgList as it was and only shows a toast.
     */
    private void onBidingErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Each row shows one entry: content and contactperson on the right, plus user_name and the
     * reply on the left when a reply exists.
     */
    private class BidQuestionApapter extends CustomAdapter<BidingQAndNInfo.BidingQAndN> {
        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // An entry whose reply is null or empty hides the left pane; question_name and
            // left_msg are not updated because they sit in that hidden pane.
            if (TextUtils.isEmpty (getItem(position).getReply())) {
                viewHolder.left_layout.setVisibility(View.GONE);
                viewHolder.answer_name.setText(getItem(position).getContactperson());
                viewHolder.right_msg.setText(getItem(position).getContent());
            } else {
                // With a reply, the right side carries the message and contact person, and the
                // left side carries the reply with user_name as its label. A recycled row may come
                // with the left pane hidden, so it is shown again.
                viewHolder.left_layout.setVisibility(View.VISIBLE);
                viewHolder.answer_name.setText(getItem(position).getContactperson());
                viewHolder.right_msg.setText(getItem(position).getContent());
                viewHolder.question_name.setText(getItem(position).getUser_name());
                viewHolder.left_msg.setText(getItem(position).getReply());
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row root's layout parameters are not resolved
            // against the list.
            return new ViewHolder(LayoutInflater.from(BidQuestionActivity.this).inflate(R.layout.msg_item, null, false));
        }
    }

    /**
     * Looks up the row's views once when the row is created, so onBindViewHolder only sets text
     * and visibility.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView right_msg, left_msg, answer_name, question_name;
        private LinearLayout left_layout,right_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            left_layout = (LinearLayout) itemView.findViewById(R.id.left_layout);
            right_layout = (LinearLayout) itemView.findViewById(R.id.right_layout);
            right_msg = (TextView) itemView.findViewById(R.id.right_msg);
            left_msg = (TextView) itemView.findViewById(R.id.left_msg);
            answer_name = (TextView) itemView.findViewById(R.id.answer_name);
            question_name = (TextView) itemView.findViewById(R.id.question_name);
        }
    }
}
