/*
 * Shows the driver's paged list of pending deliveries and lets the driver mark one as departed.
 * initView sets up the list and swipe view, and initEvent routes pull-to-refresh to page 1 and
 * load-more to the next page. Both go through initDeliverInfo, which builds a JSON body, passes it
 * through RSAEncryptManager.getBodyStr and queues a Volley POST whose result onDeliverResponse
 * uses to replace or extend driverData. A row's button calls depart; on success it reloads page 1,
 * asks for missing location and storage permissions and starts the Baidu trace. pageIndex is
 * shared state: it is set to the requested page first and set back to one less on every failure
 * path, so the next load-more asks for the same page again.
 */
package com.teldedor.hxapp.fragment.driver;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.SwipeRefreshView;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.driver.DriverDeliveryActivity;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.baidu.track.utils.BaiduTraceManager;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.DriverDeliverInfo;
import com.teldedor.hxapp.entity.DriverStartInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDriverDeliverNeedTo extends BaseFragment {
    /**
     * Sent as the page size of each list request and also handed to the swipe view through
     * setItemCount.
     */
    private static final int PAGESIZE = 20;

    DriverDeliveryActivity activity;
    App app;

    private SwipeRefreshView mSwipeRefreshView;

    private ListViewCannotScroll deliverList;
    private DeliverApapter deliverApapter;
    private ArrayList<DriverDeliverInfo.Driver> driverData;
    /**
     * Last page requested; load-more adds one to it, and failed or empty pages lower it again.
     */
    private int pageIndex;
    private int type;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_driver_delivery;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DriverDeliveryActivity, otherwise this cast throws a
        // ClassCastException; its dialog methods are used throughout.
        this.activity = (DriverDeliveryActivity) activity;
        app = App.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is already set here, since onCreateView has run before onActivityCreated in
        // the fragment lifecycle.
        initView(getView());
    }

    private void initView(View view) {
        // This dialog is dismissed by onDeliverResponse, onError or the no-network branch of
        // initDeliverInfo, whichever ends the first load.
        activity.showProcessDialog("");

        deliverList = (ListViewCannotScroll) view.findViewById(R.id.driver_delivery_list);
        deliverList.setFocusable(false);
        deliverApapter = new DeliverApapter();
        deliverList.setAdapter(deliverApapter);

        mSwipeRefreshView = (SwipeRefreshView) view.findViewById(R.id.swipe_refresh);
        driverData = new ArrayList<>();
        // Set the progress background and color scheme of the SwipeRefreshLayout
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0, 0);
        mSwipeRefreshView.setRefreshing(true);

        initEvent();
        initData();
        Log.i("FragmentDriver", "initView");
    }

    private void initEvent() {
        // Implement the OnRefreshListener of SwipeRefreshLayout
        mSwipeRefreshView.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("FragmentDriver", "initEvent");
                // A pull always restarts from page 1, so the response replaces the list instead of
                // appending to it.
                initData();
            }
        });

        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private void loadMoreData() {
        // request network
        pageIndex +=1;
        // For example, after pages 1 and 2 have loaded pageIndex is 2, so this asks for page 3; if
        // that fails pageIndex drops back to 2.
        initDeliverInfo(pageIndex);
        Log.i("FragmentDriver", "loadMoreData");
    }

    private void initData() {
        initDeliverInfo(1);
        Log.i("FragmentDriver", "initData");
        // The spinner is turned off right after the request is queued, because initDeliverInfo
        // returns before the asynchronous response arrives.
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    private void initDeliverInfo(final int index) {
        // Records the page before sending so the listeners can compare against it and undo it on
        // failure.
        pageIndex = index;
        JSONObject json = new JSONObject();
        try {
            json.put("pagesize", PAGESIZE);
            json.put("pageindex", String.valueOf(index));
            json.put("keyword", "");
            // The list type is fixed at "1" for every request from this screen.
            json.put("type", "1");
            json.put("user_id", app.getUserID());
            json.put("group_value", app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // do network
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            // Without network no request is sent; the page counter is lowered again and the
            // loading state and dialog are cleared here, since no listener will run.
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            activity.dismissProcessDialog();
            return;
        }

        // The encrypted JSON string is the form body, and the TypeToken tells the request to parse
        // the reply into a DriverDeliverInfo.
        JsonPostFormRequest jsonObjectPostRequest = new JsonPostFormRequest<>(new DriverDeliverInfo(), " http://api.delivery.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()),
                new TypeToken<DriverDeliverInfo>(){}.getType(), new Response.Listener<DriverDeliverInfo>() {
            @Override
            public void onResponse(DriverDeliverInfo response) {
                Log.e("FragmentDriver", "onResponse: " + response.toString());
                onDeliverResponse(response, index);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("FragmentDriver", "error: " + error.toString());
                // Undoing the page here keeps a failed load-more from skipping a page on the next
                // try.
                pageIndex = index - 1;
                onError();
            }
        });
        // The retry policy below gives a 15-second timeout, zero retries and a backoff multiplier
        // of 1, so a timeout reaches the error listener at once.
        jsonObjectPostRequest.setTag("FragmentApproval");
        // Add the request to the RequestQueue.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                .getRequestQueue().add(jsonObjectPostRequest);
    }

    private void onDeliverResponse(DriverDeliverInfo response, int index) {
        Log.i("FragmentDriver", "success");
        // Loading and the dialog are cleared before the result is checked, so every reply ends the
        // loading state, whether it succeeds or fails.
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();

        // check
        if (TextUtils.isEmpty(response.getRet_code()) || !"0".equals(response.getRet_code())) {
            // A null, empty or non-"0" ret_code counts as failure: the page is undone and a retry
            // toast is shown.
            pageIndex = index - 1;
            Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        } else if ("0".equals(response.getPagecount())) {    //没有数据
            // A page count of "0" empties the list whatever page was asked for, including on
            // load-more.
            driverData.clear();
            deliverApapter.setData(driverData);
            deliverApapter.notifyDataSetChanged();
        }else {
            // clear the history data
            if (index == 1) {
                // Page 1 replaces everything, so a refresh never leaves rows from an earlier list.
                driverData.clear();
                driverData.addAll(response.getData());
                deliverApapter.setData(driverData);
                if (PAGESIZE > driverData.size()) {
                }
                deliverApapter.notifyDataSetChanged();
            }else {
                if (PAGESIZE > response.getData().size()) {
                }
                // pagecount is parsed as an integer, so a non-numeric value throws here. For
                // example, with pagecount "3", index 3 is appended, but index 4 takes the else
                // branch and lowers pageIndex back to 3.
                if (Integer.parseInt(response.getPagecount()) >= index) {
                    driverData.addAll(response.getData());
                    deliverApapter.setData(driverData);
                    deliverApapter.notifyDataSetChanged();
                }else {
                    pageIndex = index - 1;
                    Log.i("FragmentDriver", "page count is low than page index");
                }
            }
        }
    }

    /**
     * Error-listener path; the page counter has already been lowered by the caller.
     */
    private void onError() {
        Log.i("FragmentDriver", "error");
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * position is the row index in driverData, and only that row's id is sent with the user
     * fields. No progress dialog is shown while this runs.
     */
    private void depart(final int position) {

        JSONObject json = new JSONObject();
        try {
            json.put("id", driverData.get(position).getId());
            json.put("user_id", app.getUserID());
            json.put("group_value", app.getUserGroup());

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            return;
        }

        JsonPostFormRequest jsonObjectPostRequest = new JsonPostFormRequest<>(new DriverStartInfo(), " http://api.delivery.example/mobservice.ashx", RSAEncryptManager
                .getBodyStr(json.toString()),
                new TypeToken<DriverStartInfo>(){}.getType(), new Response.Listener<DriverStartInfo>() {
            @Override
            public void onResponse(DriverStartInfo response) {
                Log.e("BidPublicityActivity", "onResponse: " + response.toString());
                // The position is passed on so that a success can start tracing for the same row.
                onDriverResponse(response, position);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onDriverErrorResponse(error);
            }
        });
        jsonObjectPostRequest.setTag("BidPublicityActivity");
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));

        //Add the request to the RequestQueue.
        HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                .getRequestQueue().add(jsonObjectPostRequest);
    }

    private void onDriverResponse(DriverStartInfo response, int position) {
        // Only a ret_code of exactly "0" counts as success; otherwise the server's ret_string is
        // shown.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())){
            Toast.makeText(activity, "发车成功", Toast.LENGTH_SHORT).show();
            // The dialog shown here is dismissed when the page-1 reload below returns.
            activity.showProcessDialog("");

            // 刷新界面
            initDeliverInfo(1);

            // 定位权限
            List<String> permissions = new ArrayList<>();
            // Runtime permission requests exist only from Android M on; addPermission checks the
            // version again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isNeedRequestPermissions(permissions)) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
                }
            }

            // 轨迹追踪
            App.getInstance().initBaiduTraceService(driverData.get(position).getId());
            // The trace service is set up with the departed row's id before it is started.
            // driverData still holds the old rows here, because the reload reply is delivered
            // later on the main thread. startTrace runs whether or not permissions were requested.
            BaiduTraceManager.getInstance(App.getInstance()).startTrace();

        } else {
            Toast.makeText(activity, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the trace again for any request code, without looking at grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A departure that had to ask for the location permission starts its trace once it is granted.
        BaiduTraceManager.getInstance(App.getInstance()).startTrace();
    }

    /**
     * Only logs the Volley error and shows a retry toast; the list and pageIndex stay as they are.
     */
    private void onDriverErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    // Collects the permissions still missing; true if any must be requested
    private boolean isNeedRequestPermissions(List<String> permissions) {
        // 定位精确位置
        addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
        // Storage access is requested together with fine location in the same dialog.
        addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The list is empty when both permissions are granted, or always below Android M, so
        // nothing is requested then.
        return permissions.size() > 0;
    }

    private void addPermission(List<String> permissionsList, String permission) {
        // The version check must come first, since checkSelfPermission does not exist on Activity
        // before Android M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

    /**
     * Binds the DriverDeliverInfo.Driver rows that the fragment passes in through setData; each
     * row carries its own depart button.
     */
    class DeliverApapter extends CustomAdapter<DriverDeliverInfo.Driver> {
        /**
         * Looks up each row's views once, so binding does not call findViewById again.
         */
        private class ViewHolder extends CustomAdapter.CustomViewHolder{
            private TextView adrr;
            private TextView num;
            private TextView menber;
            private TextView griver_title;
            private TextView time;
            private TextView status;
            private ImageView status_img;
            private LinearLayout check_trajectory;
            public ViewHolder(View itemView) {
                super(itemView);
                adrr = (TextView) itemView.findViewById(R.id.adrr);
                num = (TextView) itemView.findViewById(R.id.num);
                griver_title = (TextView) itemView.findViewById(R.id.griver_title);
                menber = (TextView) itemView.findViewById(R.id.menber);
                time = (TextView) itemView.findViewById(R.id.time);
                status = (TextView) itemView.findViewById(R.id.status);
                status_img = (ImageView) itemView.findViewById(R.id.status_img);
                check_trajectory = (LinearLayout) itemView.findViewById(R.id.check_trajectory);
            }
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int itemPosition) {
            // The cast works because onCreateViewHolder only ever returns this ViewHolder type.
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.adrr.setText(getItem(itemPosition).getAddress());
            viewHolder.num.setText(getItem(itemPosition).getSend_code());
            viewHolder.menber.setText(getItem(itemPosition).getContactperson());
            viewHolder.griver_title.setText(getItem(itemPosition).getProjectname());
            viewHolder.time.setText(getItem(itemPosition).getSend_time());
            // Every row in this list shows the same depart label and icon, since all of them are
            // waiting to leave.
            viewHolder.status.setText("发车");
            viewHolder.status_img.setImageResource(R.mipmap.hx_btn_delivery);

            // The position is stored in the view's tag and read back on click, so a recycled row
            // departs the item it is bound to now, not the one it was first bound to.
            viewHolder.check_trajectory.setTag(itemPosition);
            viewHolder.check_trajectory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer) v.getTag();

                    // 发车
                    depart(position);
                }
            });
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout_* attributes on the item layout's root
            // are not applied.
            return new  FragmentDriverDeliverNeedTo.DeliverApapter.ViewHolder(LayoutInflater.from(
                    activity).inflate(R.layout.driver_delivery_need_list_item, null, false));
        }
    }
}
