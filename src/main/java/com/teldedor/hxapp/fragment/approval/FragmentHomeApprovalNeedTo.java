/*
 * Shows a paged list of approvals waiting for the current user. Data comes from Volley POST
 * requests and is shown through ApprovalApapter in a non-scrolling list inside a SwipeRefreshView.
 * initView runs once the host activity and view exist: it registers a broadcast receiver, wires up
 * the list and refresh widgets, and requests page 1. Pull-to-refresh and the "needto.refresh"
 * broadcast both reload page 1, while load-more asks for pageIndex plus one. Every sent request
 * ends in onApprovalResponse or onError, which hide the progress dialog and then replace, append
 * to or keep approvalData, rolling pageIndex back whenever a page is not accepted.
 */
package com.teldedor.hxapp.fragment.approval;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.base.HttpRequestActivity;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.SwipeRefreshView;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.activity.approval.ApprovalDetailActivity;
import com.teldedor.hxapp.activity.approval.ApprovalTrackActivity;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.ApprovalNeedToInfo;
import com.teldedor.hxapp.utils.DepartmentNameUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【审批】待审批
 */

public class FragmentHomeApprovalNeedTo extends BaseFragment {

    /**
     * Number of rows asked for per request, sent as "pagesize" and also passed to
     * SwipeRefreshView.setItemCount.
     */
    private static final int PAGESIZE=20;


    private ListViewCannotScroll approvalList;
    private ApprovalApapter approvalApapter;
    /**
     * Backing list for the adapter; the same list object is handed to setData, so positions in the
     * click handlers index straight into it. Created in initView before any request is sent.
     */
    private ArrayList<ApprovalNeedToInfo.Approval> approvalData;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Last page requested, starting at 1; set by initApprovalInfos, bumped by loadMoreData and
     * stepped back to index - 1 when a page fails or is rejected.
     */
    private int pageIndex;

    /**
     * Host activity, set in onAttach and used for dialogs, toasts, intents and inflating rows.
     */
    MainActivity activity;
    private int type;
    App app;


    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_approval;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to a MainActivity host; any other activity makes it throw
        // ClassCastException here.
        this.activity = (MainActivity) activity;
        app=App.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here because it needs the inflated view from getView() and the activity
        // stored in onAttach.
        initView(getView());
    }
    public void setFragmentType(int type){
        this.type = type;
    }



    private void initView(View view){


        // Undone in onDestroyView; a broadcast with action "needto.refresh" reloads page 1 through
        // Receiver.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("needto.refresh");
        HttpRequestActivity.registerNotExported(getActivity(), myReceiver, intentFilter);


        // The dialog stays up until the first request reaches onApprovalResponse, onError or the
        // offline branch.
        activity.showProcessDialog("");
        approvalList = (ListViewCannotScroll) view.findViewById(R.id.approval_list);
        approvalList.setFocusable(false);
        approvalApapter = new ApprovalApapter();
        approvalList.setAdapter(approvalApapter);

        approvalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position from the list indexes approvalData directly, since the adapter
                // holds that same list; the extras carry the row's title, time, detail URL and
                // both ids, plus the fixed type "needto".
                String title = approvalData.get(position).getTitle();
                String time = approvalData.get(position).getCreate_time();
                String url = approvalData.get(position).getDetailurl();
                Intent intent = new Intent(activity,ApprovalDetailActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("time",time);
                intent.putExtra("url",url);
                intent.putExtra("id",approvalData.get(position).getId());
                intent.putExtra("base_approval_id",approvalData.get(position).getBase_approval_id());
                intent.putExtra("type","needto");

                startActivity(intent);
            }
        });

        mSwipeRefreshView = (SwipeRefreshView) view.findViewById(R.id.swipe_refresh);
        approvalData=new ArrayList<>();
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);

        // 设置下拉进度的主题颜色
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);

        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0,0);
        mSwipeRefreshView.setRefreshing(true);

        initEvent();
        initData();
        Log.i("HomeApprovalNeedTo","initView");
    }

    /**
     * 初始化事件监听
     */
    private void initEvent() {

        //设置下拉刷新监听器
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("HomeApprovalNeedTo","initEvent");
                initData();
            }
        });

        //设置加载更多监听器
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();

            }
        });
    }
    /**
     * Advances the page before requesting it; on failure the counter is set back, e.g. 2 becomes 3
     * then 2 again, so the next load-more retries page 3.
     */
    private void loadMoreData(){
        pageIndex ++;
        initApprovalInfos(pageIndex);
        Log.i("HomeApprovalNeedTo","loadMoreData");
    }
    /**
     * Reloads from page 1. Volley delivers the response later, so the refresh spinner is switched
     * off as soon as the request is queued, not when data arrives.
     */
    private void initData(){
        initApprovalInfos(1);
        Log.i("HomeApprovalNeedTo","initData");
        if( mSwipeRefreshView.isRefreshing())
            mSwipeRefreshView.setRefreshing(false);
    }

    /**
     * Builds the request body, then either stops offline or queues the POST. pageIndex is set to
     * index first so every failure path can restore it to index - 1.
     */
    private void initApprovalInfos(final int index) {

        pageIndex = index;


        // pageindex is sent as a string while pagesize is a number; the whole object is serialized
        // and passed through RSAEncryptManager.getBodyStr to form the body.
        JSONObject object = new JSONObject();
        try {
            object.put("pagesize",PAGESIZE);
            object.put("pageindex",String.valueOf(index));
            object.put("keyword","");
            object.put("user_id",app.getUserID());
            object.put("group_value",app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // 获取待审批数据
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            // Offline, nothing is sent, so the counter is rolled back and the loading indicator
            // and dialog are cleared here instead of in a callback.
            Toast.makeText(activity,"当前网络不可用!",Toast.LENGTH_SHORT).show();
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            activity.dismissProcessDialog();
        } else {
            JsonPostFormRequest<ApprovalNeedToInfo> jsonObjectPostRequest =
                    new JsonPostFormRequest<>(new ApprovalNeedToInfo(), " http://api.approval.example/mobservice.ashx",
                            RSAEncryptManager.getBodyStr(object.toString()),
                            new TypeToken<ApprovalNeedToInfo>() {
                            }.getType(),
                            new Response.Listener<ApprovalNeedToInfo>() {
                                @Override
                                public void onResponse(ApprovalNeedToInfo response) {
                                    Log.e("HomeApprovalNeedTo", "onResponse: " + response.toString());
                                    onApprovalResponse(response, index);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("HomeApprovalNeedTo", "error: " + error.toString());
                                    pageIndex = index - 1;
                                    onError();
                                }
                            });
            // The tag lets the request queue cancel these requests as a group with cancelAll.
            jsonObjectPostRequest.setTag("FragmentApproval");
            // Timeout of 15000 ms, zero retries and backoff multiplier 1.0, so a timeout goes
            // straight to the error listener.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * Success means ret_code "0". A page count of "0" empties the list, page 1 replaces it, and a
     * later page is appended only when the server's page count is at least the requested index.
     * Example: pagecount "3" with index 4 adds nothing and sets pageIndex back to 3.
     */
    private void onApprovalResponse(ApprovalNeedToInfo response, int index) {

        Log.i("HomeApprovalNeedTo","success");
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        if(!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code() )) {


            if( "0".equals(response.getPagecount())){
                approvalData.clear();
                approvalApapter.setData(approvalData);
                approvalApapter.notifyDataSetChanged();
            }else if(index ==1) {
                approvalData.clear();
                approvalData.addAll(response.getData());
                approvalApapter.setData(approvalData);
                if(PAGESIZE > approvalData.size() ){
                }
                approvalApapter.notifyDataSetChanged();
            }else {
                if(PAGESIZE > response.getData().size() ){
                }
                if(Integer.parseInt(response.getPagecount())>= index){
                    approvalData.addAll(response.getData());
                    approvalApapter.setData(approvalData);
                    approvalApapter.notifyDataSetChanged();
                }else{
                    pageIndex = index - 1;
                    Log.i("HomeApprovalNeedTo","page count is low than page index");
                    // 可以添加一个当前无数据的效果
                }
            }
        }
        else{
            // Any other or empty code keeps the current rows, rolls the counter back and shows a
            // toast.
            pageIndex = index - 1;
            Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles Volley errors; the error listener has already rolled pageIndex back before calling
     * this.
     */
    private void onError() {
        Log.i("HomeApprovalNeedTo","error");
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }



    @Override
    public void onDestroyView(){
        // Pairs with the registration in initView, which runs after each onActivityCreated, so
        // each created view registers and unregisters once.
        getActivity().unregisterReceiver(myReceiver);
        super.onDestroyView();
    }

    /**
     * Reloads page 1 with the progress dialog when a "needto.refresh" broadcast arrives; the
     * result replaces the list because the index is 1.
     */
    public class Receiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if("needto.refresh".equals(intent.getAction())) {
                activity.showProcessDialog("");
                initApprovalInfos(1);
            }
        }
    }
    /**
     * Created when the fragment is constructed, so it already exists when initView registers it.
     */
    private Receiver myReceiver = new Receiver();

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView approval_title;
        private TextView approval_status;
        private TextView approval_name;
        private TextView begin_time;
        private TextView approval_time;
        private LinearLayout check_trajectory;
        public ViewHolder(View itemView) {
            super(itemView);

            approval_title = (TextView) itemView.findViewById(R.id.approval_title);
            approval_status = (TextView) itemView.findViewById(R.id.approval_status);
            approval_name = (TextView) itemView.findViewById(R.id.approval_name);
            begin_time = (TextView) itemView.findViewById(R.id.begin_time);
            approval_time = (TextView) itemView.findViewById(R.id.approval_time);
            check_trajectory = (LinearLayout) itemView.findViewById(R.id.check_trajectory);
            // This listener sends no extras; onBindViewHolder replaces it on every bind with one
            // that passes the row's id, title and time.
            check_trajectory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, ApprovalTrackActivity.class));
                }
            });


        }
    }

    private class ApprovalApapter extends CustomAdapter<ApprovalNeedToInfo.Approval> {

        public ApprovalApapter() {
            super();
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewholder = (ViewHolder) holder;
            viewholder.approval_title.setText(getItem(position).getTitle());
            // Status text and its color both come from the row's type string through
            // DepartmentNameUtils; the approval time column always shows "---".
            viewholder.approval_status.setText(DepartmentNameUtils.getApprovalType(getItem(position).getType().toString()));
            viewholder.approval_status.setTextColor(DepartmentNameUtils.getApprovalColor(getItem(position).getType().toString()));

            viewholder.approval_name.setText(getItem(position).getUser_name());
            viewholder.begin_time.setText(getItem(position).getCreate_time());
            viewholder.approval_time.setText("---");

            // 按钮
            viewholder.check_trajectory.setTag(position);
            // The position stored as the view's tag just before is read back at click time; the
            // track screen receives base_approval_id under the key "id", while the detail screen
            // gets both ids.
            viewholder.check_trajectory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer curPosition = (Integer) view.getTag();

                    String id = approvalData.get(curPosition).getBase_approval_id();
                    Intent intent = new Intent(activity,ApprovalTrackActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("title",approvalData.get(curPosition).getTitle());
                    intent.putExtra("time" , approvalData.get(curPosition).getCreate_time());
                    startActivity(intent);


                }
            });

        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row view is created without layout params from
            // the list.
            return new ViewHolder(LayoutInflater.from(activity).inflate(
                    R.layout.approval_info_list_item, null, false));
        }

    }

}
