/*
 * Shows a list of drivers loaded from the server and lets the user tick any number of them, then
 * hands the ticked drivers back to the calling screen. initView builds the list and its adapter,
 * then initDriverList posts the request. On success onDriverResponse appends the drivers and
 * builds isSelected, a parallel list holding one "true" or "false" string per driver. Each row's
 * check box flips its own flag in that static list, which both the activity and the static adapter
 * class read. Submitting walks the flags in order and picks the driver at the same index from the
 * adapter's data.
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
import com.teldedor.hxapp.entity.DriverInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：选择驾驶员
 */
public class SelectDriverActivity extends BaseActivity {

    private static final int PAGESIZE = 50;
    private int pageIndex;

    private ListViewCannotScroll driverListView;
    private SelectSalesmanApapter selectSalesmanApapter;

    /**
     * Backing list for the adapter, which holds this same reference. Responses append to it, so
     * its indexes are the row positions.
     */
    private ArrayList<DriverInfo.Driver> driverData;

    /**
     * Static so the static nested adapter can reach it. It holds "true"/"false" strings indexed
     * like driverData and is null until the first response arrives.
     */
    private static ArrayList<String> isSelected;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerTextView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerTextView.setText("选择驾驶员");
        titleBar.setCenterView(centerTextView);
        TextView rightTextView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_rl_textview, null);
        rightTextView.setText("提交");
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setRightView(rightTextView);
        // The left view goes back. The right "提交" view builds the result described below and
        // closes the screen.
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View titleView) {
                onBackPressed();
            }

            // "提交" returns the checked drivers. The result is RESULT_OK with the
            // "selectDriverList" extra only when at least one flag is "true". Otherwise it is
            // RESULT_CANCELED with an empty intent, including when no data has loaded.
            @Override
            public void onRightClick(View titleView) {
                Intent intent = new Intent();
                ArrayList<DriverInfo.Driver> selectDriverList = new ArrayList<DriverInfo.Driver>();
                if (isSelected != null && isSelected.size() > 0) {
                    for (int i = 0; i < isSelected.size(); i++) {
                        // This relies on isSelected being the same length and order as the adapter
                        // data. Both are built from driverData in onDriverResponse.
                        if (isSelected.get(i).equals("true")) {
                            DriverInfo.Driver bean = selectSalesmanApapter.getData().get(i);
                            selectDriverList.add(bean);
                        }
                    }
                    // Flags ["false","true","true"] give a two-driver list (positions 1 and 2) and
                    // RESULT_OK. All "false" flags leave the list empty, so the result is
                    // RESULT_CANCELED.
                    if (selectDriverList.size() > 0) {
                        Log.i("zzq", "selectDriverList >0 and send");
                        intent.putParcelableArrayListExtra("selectDriverList", selectDriverList);
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_CANCELED, intent);
                    }
                } else {
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();

    }

    @Override
    protected void initView(RelativeLayout rootLayout) {
        // The layout must be set before initViews looks up the list view. initViews must create
        // driverData and the adapter before the request whose response fills them is started.
        setMyContentView(R.layout.activity_select_receiver);
        initViews();
        initDriverList();
    }

    private void initViews() {
        driverListView = (ListViewCannotScroll) findViewById(R.id.receiver_list);
        driverListView.setFocusable(false);
        driverData = new ArrayList<DriverInfo.Driver>();
        // The flags of an earlier screen belong to its list, not to this new empty one.
        isSelected = null;
        // The adapter gets the same list object as driverData, so drivers appended later show up
        // once the adapter is notified.
        selectSalesmanApapter = new SelectSalesmanApapter(this, driverData);
        driverListView.setAdapter(selectSalesmanApapter);
    }

    /**
     * Posts user_id and group_value to load the driver list. When the device is offline only a
     * toast is shown, so isSelected stays null and submitting gives RESULT_CANCELED.
     */
    private void initDriverList() {
        // Request body fields are the current user's id and group, both read from the shared app
        // object.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", app.getUserID());
            json.put("group_value", app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            // The JSON text goes through RSAEncryptManager.getBodyStr to form the posted body.
            // Gson parses the reply into DriverInfo using the TypeToken.
            JsonPostFormRequest<DriverInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new DriverInfo(), " http://api.service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<DriverInfo>() {
                    }.getType(),
                    new Response.Listener<DriverInfo>() {
                        @Override
                        public void onResponse(DriverInfo response) {
                            Log.e("biding", "onResponse: " + response.toString());
                            onDriverResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("biding", "error: " + error.toString());
                            onDriverError();
                        }
                    });
            // Volley can cancel every queued request carrying this tag with
            // RequestQueue.cancelAll.
            jsonObjectPostRequest.setTag("Bidding");
            // 15000 ms timeout, 0 retries, backoff multiplier 1.0. The request is tried once and
            // fails to onDriverError after 15 s.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    1.0f));
            // The request joins the shared queue obtained from HttpClientManager with the
            // application context.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * Volley delivers this on the main thread, so touching views and the adapter here is allowed.
     * isSelected is replaced before ret_code is checked, so a failing code leaves an empty flag
     * list and a later submit gives RESULT_CANCELED.
     */
    private void onDriverResponse(DriverInfo response) {
        Log.i("biding", "success");
        dismissProcessDialog();
        isSelected = new ArrayList<String>();
        // Only a non-empty ret_code equal to "0" counts as success. An empty, null or other code
        // shows the error toast.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            driverData.addAll(response.getData());
            // One "false" flag per entry in the whole driverData list. Three drivers give
            // ["false","false","false"], so flag i matches row i.
            for (int i = 0; i < driverData.size(); i++) {
                isSelected.add("false");
            }
            // setData receives the list the adapter already holds, and notifyDataSetChanged makes
            // the list view rebind its rows.
            selectSalesmanApapter.setData(driverData);
            selectSalesmanApapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isSelected is left as it was, which is null after a failed first load.
     */
    private void onDriverError() {
        Log.i("biding", "error");
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Static nested adapter: one row per driver, showing a check box and four text fields. It
     * reaches the flags only through the static isSelected field.
     */
    private static class SelectSalesmanApapter extends BaseAdapter {

        private Context context;
        private ArrayList<DriverInfo.Driver> data = new ArrayList<>();
        private LayoutInflater inflater = null;

        public SelectSalesmanApapter(Context context, ArrayList<DriverInfo.Driver> data) {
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
            // Row ids are just positions, so they carry no stable driver identity.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated only when no recycled one is given. The ViewHolder kept
            // in its tag saves repeated findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_receiver_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind so it captures this bind's position, even
            // when the row view is recycled for another driver.
            viewHolder.receiver_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // parseBoolean is true only for "true", ignoring case. A "false" flag
                    // therefore becomes "true", and a "true" flag becomes "false".
                    if (Boolean.parseBoolean(isSelected.get(position))) {
                        isSelected.set(position, "false");
                    } else {
                        isSelected.set(position, "true");
                    }
                }
            });
            // Row text comes from the driver at this position: login name, mobile, email, and
            // contact person in the job field.
            viewHolder.receiver_name.setText(data.get(position).getLoginname());
            viewHolder.receiver_phone.setText(data.get(position).getMobile());
            viewHolder.receiver_email.setText(data.get(position).getEmail());
            viewHolder.receiver_job.setText(data.get(position).getContactperson());
            return convertView;
        }

        /**
         * onDriverResponse passes the same list the adapter already holds.
         */
        public void setData(ArrayList<DriverInfo.Driver> data) {
            this.data = data;
        }

        /**
         * onRightClick uses this list to turn a flag index back into a driver.
         */
        public ArrayList<DriverInfo.Driver> getData() {
            return data;
        }

    }

    /**
     * Holds the check box and four text views of one row, found once when the row is inflated.
     */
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
}
