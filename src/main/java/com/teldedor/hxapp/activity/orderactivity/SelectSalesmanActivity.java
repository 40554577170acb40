/*
 * Shows a checkbox list of salesmen fetched from the server and returns the checked ones in one of
 * two ways, chosen by the launching Intent. initView builds an empty list and adapter, then posts
 * one request. onSalesmanResponse fills the list and creates one "false" flag per row in the
 * static isSelected list, which the adapter's checkbox listeners flip by position. The Submit
 * button reads the flags by index against the adapter's data. A "type" extra of "fragment"
 * broadcasts the picks with the order id, and "activity" sets them as an OK result.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.teldedor.hxapp.entity.SalesmanInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务员选择
 */
public class SelectSalesmanActivity extends BaseActivity {
    private ListViewCannotScroll selectSalesmanList;
    private SelectSalesmanApapter selectSalesmanApapter;
    private ArrayList<SalesmanInfo.Salesman> SalesmanData;
    /**
     * One "true"/"false" string per row, indexed like SalesmanData. It is static so the static
     * adapter can reach it, which means every instance of this screen shares it. It stays null
     * until a response arrives.
     */
    private static ArrayList<String> isSelected;
    private static final int PAGESIZE = 50;
    private int pageIndex;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {

        //左标题
        View left = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back,null);
        titleBar.setLeftView(left);

        //中间标题
        TextView textView = (TextView)LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview,null);
        textView.setText("选择业务员");
        titleBar.setCenterView(textView);

        //右标题
        TextView rightTextView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_rl_textview,null);
        rightTextView.setText("提交");
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setRightView(rightTextView);
        // The left button behaves like the system back key. The right button gathers the checked
        // salesmen, delivers them and closes the screen.
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                Intent mIntent = new Intent();
                ArrayList<SalesmanInfo.Salesman> selectSalesmanInfoList = new ArrayList<>();
                if (isSelected != null && isSelected.size() > 0) {
                    for (int i = 0; i < isSelected.size(); i++) {
                        // Flag i is matched to the same index in the adapter's data. For example,
                        // flags [true, false, true] pick data.get(0) and data.get(2).
                        if (isSelected.get(i).equals("true")) {
                            //获取选中的业务员对应的数据
                            SalesmanInfo.Salesman bean = selectSalesmanApapter.data.get(i);
                            selectSalesmanInfoList.add(bean);
                        }
                    }
                    if (selectSalesmanInfoList.size() > 0) {
                        mIntent.putParcelableArrayListExtra("selectSalesmanInfoList", selectSalesmanInfoList);
                        // The launching Intent's "type" extra decides how the picks leave this
                        // screen.
                        Intent intent = getIntent();//用来区分来源
                        if ("fragment".equals(intent.getStringExtra("type"))){
                            // In the "fragment" case the list goes out as a broadcast with the
                            // action "distribution", limited to this app's package. The caller's
                            // "orderId" extra is copied across so the listener knows which order
                            // the salesmen are for.
                            mIntent.setAction("distribution");
                            mIntent.setPackage(getPackageName());
                            mIntent.putExtra("orderId",intent.getStringExtra("orderId"));
                            sendBroadcast(mIntent);
                        }else if ("activity".equals(intent.getStringExtra("type"))){
                            // In the "activity" case the same Intent becomes the result for a
                            // caller that started this screen for a result.
                            setResult(RESULT_OK,mIntent);
                        }
                    } else {
                        // When nothing is checked, the caller gets RESULT_CANCELED. If "type"
                        // matches neither value, no result is set and Android's default,
                        // RESULT_CANCELED, applies.
                        setResult(RESULT_CANCELED,mIntent);
                    }
                } else {
                    // Reached when the flags are null (no response yet, or offline) or empty (a
                    // failed response code).
                    setResult(RESULT_CANCELED,mIntent);
                }
                // The screen always closes after Submit, whatever branch ran.
                finish();
            }
        });

        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);

        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout mainContainer) {
        // Reuses the receiver screen's layout and its receiver_list id. The row layout below is
        // shared with that screen as well.
        setMyContentView(R.layout.activity_select_receiver);
        // initViews must run before initSalesmanList so the list and adapter exist before the
        // request's callbacks append to them.
        initViews();
        initSalesmanList();
    }

    private void initViews() {
        selectSalesmanList = (ListViewCannotScroll) findViewById(R.id.receiver_list);
        selectSalesmanList.setFocusable(false);
        SalesmanData = new ArrayList<>();
        // The flags of an earlier screen belong to its list, not to this new empty one.
        isSelected = null;
        selectSalesmanApapter = new SelectSalesmanApapter(this, SalesmanData);
        selectSalesmanList.setAdapter(selectSalesmanApapter);
    }

    private void initSalesmanList() {
        JSONObject paramsJson = new JSONObject();
        try {
            // Only the user id is sent. A failure here is only logged, and the request still goes
            // out.
            paramsJson.put("user_id", app.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When offline, only a toast is shown. No request is queued and isSelected stays null, so
        // Submit returns RESULT_CANCELED.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            // The JSON text goes through RSAEncryptManager.getBodyStr to form the POST body. The
            // TypeToken gives the type the reply is parsed into.
            JsonPostFormRequest<SalesmanInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(
                    new SalesmanInfo(), " http://api.service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(paramsJson.toString()),
                    new TypeToken<SalesmanInfo>() {
                    }.getType(), new Response.Listener<SalesmanInfo>() {
                @Override
                public void onResponse(SalesmanInfo response) {
                    Log.e("biding", "onResponse: " + response.toString());
                    onSalesmanResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("biding", "error: " + error.toString());
                    onSalesmanError();
                }
            });
            // The tag lets the shared queue cancel this request together with others tagged
            // "Bidding".
            jsonObjectPostRequest.setTag("Bidding");
            // The policy is a 15,000 ms timeout, zero retries and a backoff multiplier of 1, so a
            // single slow reply ends in onSalesmanError.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(
                    jsonObjectPostRequest);
        }
    }

    private void onSalesmanResponse(SalesmanInfo response) {
        Log.i("biding", "success");
        dismissProcessDialog();
        // New flags replace old ones before the code is checked. If the code is not a success,
        // they stay empty.
        isSelected = new ArrayList<>();
        // Only a ret_code of "0" counts as success. Any other value, null or empty shows the error
        // toast.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            SalesmanData.addAll(response.getData());
            // Flags are added for all of SalesmanData. The list starts empty and this runs once
            // per screen, so flags and rows match in count; for example, 2 rows give [false,
            // false].
            for (int i = 0; i < SalesmanData.size(); i++) {
                isSelected.add("false");
            }

            // The same list object is passed back to the adapter. notifyDataSetChanged triggers
            // the redraw.
            selectSalesmanApapter.setData(SalesmanData);
            selectSalesmanApapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onSalesmanError() {
        Log.i("biding", "error");
        // The dialog is closed on both the success and error paths.
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    //业务员列表
    private static class ViewHolder extends CustomAdapter.CustomViewHolder {
        private CheckBox receiver_select;
        private TextView receiver_name;
        private TextView receiver_phone;
        private TextView receiver_email;
        private TextView receiver_job;

        public ViewHolder(View itemView) {
            super(itemView);
            receiver_select = (CheckBox) itemView.findViewById(R.id.receiver_select);
            receiver_name = (TextView) itemView.findViewById(R.id.receiver_name);
            receiver_phone = (TextView) itemView.findViewById(R.id.receiver_phone);
            receiver_email = (TextView) itemView.findViewById(R.id.receiver_email);
            receiver_job = (TextView) itemView.findViewById(R.id.receiver_job);
        }
    }

    /**
     * The adapter holds a reference to the activity's list, so rows added there appear after
     * notifyDataSetChanged.
     */
    private static class SelectSalesmanApapter extends BaseAdapter {
        private ArrayList<SalesmanInfo.Salesman> data = new ArrayList<>();
        private LayoutInflater inflater = null;
        private Context context;

        public SelectSalesmanApapter(Context context, ArrayList<SalesmanInfo.Salesman> data) {
            this.context = context;
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated and tagged with its holder only when no recycled view is passed
            // in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_receiver_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind, so a recycled checkbox flips the flag of
            // the row it now shows.
            viewHolder.receiver_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Boolean.parseBoolean is true only for "true", so each tap toggles the flag
                    // between the two strings.
                    if (Boolean.parseBoolean(isSelected.get(position))) {
                        isSelected.set(position, "false");
                    } else {
                        isSelected.set(position, "true");
                    }
                }
            });

            // The shared row layout's views take the salesman's login name, mobile, email and
            // contact person, in that order.
            viewHolder.receiver_name.setText(data.get(position).getLoginname());
            viewHolder.receiver_phone.setText(data.get(position).getMobile());
            viewHolder.receiver_email.setText(data.get(position).getEmail());
            viewHolder.receiver_job.setText(data.get(position).getContactperson());
            return convertView;
        }

        public void setData(ArrayList<SalesmanInfo.Salesman> mData) {
            this.data = mData;
        }

        public ArrayList<SalesmanInfo.Salesman> getData() {
            return data;
        }
    }
}
