/*
 * Shows the driver's deliveries as a paged list in a swipe-refresh view, loading each page of
 * PAGESIZE rows through a JSON form POST on the Volley queue. Pull-to-refresh reloads page 1,
 * load-more asks for the next page, and the response handler either replaces or appends to
 * driverData, which the adapter reads. Each row's button either reports arrival for that delivery
 * or, once it has an arrive_time, opens the trajectory screen. pageIndex is shared by requests and
 * callbacks: it is set when a page is asked for and set back when that page is not sent, fails or
 * is refused. The host must be a DriverDeliveryActivity, whose progress dialog is used throughout.
 */
package com.teldedor.hxapp.fragment.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import com.teldedor.hxapp.baidu.track.activity.TrackQueryActivity;
import com.teldedor.hxapp.baidu.track.utils.BaiduTraceManager;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.DriverArriveInfo;
import com.teldedor.hxapp.entity.DriverDeliverInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机送货
 */
public class FragmentDriverDeliverHaveTo extends BaseFragment {

    /**
     * Bound to the list once in initView; every later change goes through setData with driverData
     * followed by notifyDataSetChanged.
     */
    private DeliverApapter deliverApapter;
    /**
     * Rows per page, sent as "pagesize" and also compared against page sizes in onDeliverResponse.
     */
    private final static int PAGESIZE = 20;
    private SwipeRefreshView mSwipeRefreshView;
    App app;
    /**
     * Last page asked for; it holds the int default 0 until initData sets it to 1.
     */
    private int pageIndex;
    /**
     * Created in initView before the first request, so callbacks never see it null. Click handlers
     * read it by the same row position the adapter binds.
     */
    private ArrayList<DriverDeliverInfo.Driver> driverData;
    /**
     * Used as the context for toasts, network checks, permission checks and the progress dialog.
     */
    DriverDeliveryActivity activity;
    private ListViewCannotScroll deliverList;
    private int type;
    private int position;

    /**
     * 这里返回该fragment的Layout Id
     *
     * @return
     */
    @Override
    public int getContentViewLayoutID() {
        // The layout must hold the driver_delivery_list and swipe_refresh views that initView
        // looks up.
        return R.layout.fragment_driver_delivery;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the fragment is attached to any other activity.
        this.activity = (DriverDeliveryActivity) activity;
        app = App.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is already set by onActivityCreated, so the views can be looked up here.
        initView(getView());
    }

    /**
     * 初始化数据及点击事件注册
     *
     * @param parent
     */
    private void initView(View parent) {
        // The dialog stays up until the first response, error callback or offline branch
        // dismisses it.
        activity.showProcessDialog("");
        deliverList = (ListViewCannotScroll) parent.findViewById(R.id.driver_delivery_list);
        deliverList.setFocusable(false);
        deliverApapter  = new DeliverApapter();
        deliverList.setAdapter(deliverApapter);

        mSwipeRefreshView = (SwipeRefreshView) parent.findViewById(R.id.swipe_refresh);
        driverData = new ArrayList<>();
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);

        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0, 0);
        // This spinner is turned off again by initData right after the first request is queued,
        // not when its answer arrives.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
        Log.i("FragmentDriver","initView");

    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {

        //刷新
        mSwipeRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("FragmentDriver","initEvent");
                        // A pull-to-refresh always reloads from page 1.
                        initData();
                    }
                }
        );

        //加载更多
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    /**
     * 当前页数增加并初始化数据
     */
    private void loadMoreData() {
        //请求逻辑

        pageIndex++;
        // Example: after page 1 pageIndex is 1, so this asks for page 2; if that page fails,
        // pageIndex goes back to 1 and the next load-more asks for page 2 again.
        initDeliverInfo(pageIndex);

        Log.i("FragmentDriver","loadMoreData");

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // initDeliverInfo writes pageIndex, so a pull-to-refresh resets paging and the next
        // load-more asks for page 2.
        initDeliverInfo(1);
        Log.i("FragmentDriver", "initData");
        // The refresh spinner is cleared once the request is queued or skipped offline; the
        // response handlers only clear the load-more state through setLoading(false).
        if (mSwipeRefreshView.isRefreshing())
            mSwipeRefreshView.setRefreshing(false);



    }

    /**
     * 网深请求司机送货数据
     * @param index  当前页数
     */
    private void initDeliverInfo(final int index) {
        // The field is set before the network check; when the page is not sent, fails or comes
        // back refused, it goes back to the page before, so the next load-more asks for it again.
        pageIndex = index;
        JSONObject json=new JSONObject();
        try {
            json.put("pagesize", PAGESIZE);
            // The page number is sent as a string, while pagesize goes in as an int.
            json.put("pageindex", String.valueOf(index));
            json.put("keyword", "");
            // Fixed request type for this list, together with an empty keyword.
            json.put("type", "2");
            json.put("user_id", app.getUserID());
            json.put("group_value", app.getUserGroup());

        } catch (JSONException exception) {
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The offline branch undoes the page step, ends load-more and dismisses the dialog, so no
        // spinner is left running.
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            activity.dismissProcessDialog();
            return;
        }
        // The JSON text is passed through RSAEncryptManager.getBodyStr to form the body, and the
        // reply is parsed into DriverDeliverInfo through the TypeToken.
        JsonPostFormRequest<DriverDeliverInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new DriverDeliverInfo(),
                " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()), new TypeToken<DriverDeliverInfo>() {
        }.getType(),
                new Response.Listener<DriverDeliverInfo>() {
                    @Override
                    public void onResponse(DriverDeliverInfo response) {

                        Log.e("FragmentDriver", "onResponse: " + response.toString());
                        // index is captured per request, so the handler knows which page it
                        // answers even if pageIndex has changed since.
                        onDeliverResponse(response, index);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("FragmentDriver", "error: " + error.toString());
                // The page is set back before onError runs.
                pageIndex = index - 1;
                onError();

            }
        });
        // The tag lets requests be cancelled from the queue by that name.
        jsonObjectPostRequest.setTag("FragmentApproval");
        // A 15-second timeout with zero retries, so a failed page reaches onErrorResponse once.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);

    }

    /**
     * 请求成功时回调
     * @param response      返回数据实体类
     * @param index         当前页数
     */
    private void onDeliverResponse(DriverDeliverInfo response,int index) {
        Log.i("FragmentDriver","success");
        // Loading state and dialog end before the ret_code check, so a refused answer ends them
        // too.
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        // Only a ret_code of exactly "0" counts as success; null, empty or any other code takes
        // the else branch.
        if(!TextUtils.isEmpty(response.getRet_code())&&"0".equals(response.getRet_code())){
            // A page count of "0" empties the list whatever page was asked for.
            if ("0".equals(response.getPagecount())){
                driverData.clear();
                deliverApapter.setData(driverData);
                deliverApapter.notifyDataSetChanged();
            } else {
                // Page 1 replaces the list; any later page is appended below it.
                if (index == 1){

                    driverData.clear();
                    driverData.addAll(response.getData());
                    deliverApapter.setData(driverData);
                    if (PAGESIZE > driverData.size()) {
                    }
                    deliverApapter.notifyDataSetChanged();
                } else {
                    if (PAGESIZE > response.getData().size()) {
                    }
                    // Example: with pagecount "3", a request for page 4 appends nothing and sets
                    // pageIndex back to 3. parseInt throws NumberFormatException if pagecount is
                    // not a number.
                    if (Integer.parseInt(response.getPagecount()) >= index) {
                        driverData.addAll(response.getData());
                        deliverApapter.setData(driverData);
                        deliverApapter.notifyDataSetChanged();
                    } else {
                        pageIndex = index - 1;
                        Log.i("FragmentDriver", "page count is low than page index");
                    }
                }
            }
        }else {
            // A refused page is undone like a failed one.
            pageIndex = index - 1;
            Toast.makeText(activity,"网络错误,请重试!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求失败时回调
     */
    private void onError() {

        // driverData is left as it was, so the rows already shown stay in place.
        Log.i("FragmentDriver", "error");
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        Toast.makeText(activity,"网络错误,请重试!",Toast.LENGTH_SHORT).show();
    }

    /**
     * 远程请求到场数据
     * @param position  list列表第position项到场
     */
    private void arrive(final int position) {


        JSONObject json=new JSONObject();
        try {
            // get throws IndexOutOfBoundsException if the list has shrunk since the row was bound.
            json.put("id", driverData.get(position).getId());
            json.put("user_id", app.getUserID());
            json.put("group_value", app.getUserGroup());
        } catch (JSONException exception) {
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Only a toast here: no dialog is shown before an arrival request, so there is none to
        // dismiss.
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            return;
        }
        JsonPostFormRequest<DriverArriveInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new DriverArriveInfo(),
                " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()), new TypeToken<DriverArriveInfo>() {
        }.getType(),
                new Response.Listener<DriverArriveInfo>() {
                    @Override
                    public void onResponse(DriverArriveInfo response) {
                        Log.e("BidPublicityActivity", "onResponse: " + response.toString());
                        // position is the row index captured at click time.
                        onDriverResponse(response,position);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                onDriverErrorResponse(error);
            }
        });
        jsonObjectPostRequest.setTag("BidPublicityActivity");
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);

    }



    /**
     * 请求到场成功时回调
     * @param response      实体类
     * @param position      第position项
     */
    private void onDriverResponse( DriverArriveInfo response,int position) {


        // Arrival counts as done only when ret_code is exactly "0".
        if (!TextUtils.isEmpty(response.getRet_code())&&"0".equals(response.getRet_code())){
            Toast.makeText(activity,"到场成功",Toast.LENGTH_SHORT).show();
            activity.showProcessDialog("");
            Log.i("FragmentDriver","deliver success");
            // On Android 6.0 and above, location and storage permissions are requested if missing;
            // requestPermissions returns at once and the steps below do not wait for the user's
            // answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                List<String> permissions = new ArrayList<>();
                if (isNeedRequestPermissions(permissions)) {
                    this.requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
                }
            }
            // The trace service is set up with this delivery's id, and then stopTrace is called on
            // the trace manager, in that order.
            App.getInstance().initBaiduTraceService(driverData.get(position).getId());
            BaiduTraceManager.getInstance(App.getInstance()).stopTrace();
            // Reloading page 1 makes the arrived item show its trajectory button. The dialog shown
            // above is dismissed by that reload's response, error callback or offline branch.
            initDeliverInfo(1);
        }else {
            // On refusal the server's ret_string is shown as the message.
            Toast.makeText(activity,response.getRet_string(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 到场出错时回调
     * @param error
     */
    private void onDriverErrorResponse(VolleyError error) {
        // Nothing else is reset, since the arrival request shows no dialog and changes no list
        // state.
        Log.i("error", error.toString());
        Toast.makeText(activity,"网络错误,请重试!",Toast.LENGTH_SHORT).show();
    }

    // 部分权限未获取，申请权限
    private boolean isNeedRequestPermissions(List<String> permissions) {
        //定位精确位置
        addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
        //存储权限
        addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // True when at least one of the two permissions is not yet granted.
        return permissions.size() > 0;
    }

    private void addPermission(List<String> permissionsList, String permission) {
        // Activity.checkSelfPermission exists only from Android 6.0, so older versions add nothing
        // and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
    }

    /**
     * 自定义设配器
     */
    class DeliverApapter extends CustomAdapter<DriverDeliverInfo.Driver> {

        /**
         * Fills one row from the item at position; the button's label and icon depend on whether
         * arrive_time is set.
         */
        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.adrr.setText(getItem(position).getAddress());
            viewHolder.num.setText(getItem(position).getSend_code());
            viewHolder.menber.setText(getItem(position).getContactperson());
            viewHolder.griver_title.setText(getItem(position).getProjectname());
            viewHolder.time.setText(getItem(position).getSend_time());
            //给物流按钮标记位置position
            viewHolder.check_trajectory.setTag(position);
            String arrive_time =getItem(position).getArrive_time();
                // TextUtils.isEmpty treats null and "" alike, so either shows the arrive button.
                if ( !TextUtils.isEmpty(arrive_time) ) {
                    viewHolder.status.setText("物流轨迹");
                    viewHolder.status_img.setImageResource(R.mipmap.hx_btn_logistics);


                }else {
                    viewHolder.status.setText("到场");
                    viewHolder.status_img.setImageResource(R.mipmap.hx_btn_inplace);

                }

            // A new listener is set on each bind, replacing the one a recycled view held before.
            viewHolder.check_trajectory.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        // The position is read back from the tag set in bind, so the click acts on
                        // the row this view last showed.
                        Integer position = (Integer) v.getTag();
                        // arrive_time is read again at click time and decides between the
                        // trajectory screen and an arrival request.
                        String arrive_time = getItem(position).getArrive_time();
                        //已到场,查看轨迹
                        if (!TextUtils.isEmpty(arrive_time)){
                            Intent intent = new Intent(activity, TrackQueryActivity.class);
                            // These fields come from driverData at the same position, which must
                            // match the adapter's item there.
                            String send_time =driverData.get(position).getSend_time();
                            String check_time =driverData.get(position).getCheck_time();
                            String id =driverData.get(position).getId();
                            // TrackQueryActivity receives the send, check and arrive times and the
                            // delivery id as string extras.
                            intent.putExtra("send_time",send_time);
                            intent.putExtra("check_time",check_time);
                            intent.putExtra("arrive_time",arrive_time);
                            intent.putExtra("id",id);
                            List<String> permissions = new ArrayList<String>();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                                if (isNeedRequestPermissions(permissions)) {
                                    FragmentDriverDeliverHaveTo.this.requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
                                }
                            }
                            // The trace service is set up with the delivery id before the screen
                            // starts; the permission request above does not hold this back.
                            App.getInstance().initBaiduTraceService(id);
                            startActivity(intent);
                    //没有到场
                        }else {
                            arrive(position);

                        }

                    }
                });

        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied against a parent.
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.driver_delivery_need_list_item, null, false));
        }
        /**
         * Keeps the row's views found once in the constructor, so onBindViewHolder only sets text,
         * images and listeners.
         */
        private class ViewHolder extends CustomAdapter.CustomViewHolder {

            private TextView adrr;
            private TextView num;
            private TextView griver_title;
            private TextView menber;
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
                status_img = (ImageView)itemView.findViewById(R.id.status_img);
                check_trajectory = (LinearLayout) itemView.findViewById(R.id.check_trajectory);
            }
        }
    }


}
