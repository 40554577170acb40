/*
 * Shows a paged, pull-to-refresh list of approval items inside MainActivity, loaded from a server
 * with POST requests. initView registers a broadcast receiver, wires up the list and refresh view,
 * and loads page 1. Pulling down reloads page 1, reaching the end asks initApprovalInfos for the
 * next page, and a broadcast with either action reloads page 1. The shared pageIndex tracks the
 * last page asked for and steps back by one when a request cannot be sent, fails or returns no new
 * page. approvalData holds every loaded row and is handed to the adapter after each change.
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
import com.teldedor.hxapp.entity.ApprovalHaveToInfo;
import com.teldedor.hxapp.utils.DepartmentNameUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页审核的待审核
 */
public class FragmentHomeApprovalHaveTo extends BaseFragment {

    /**
     * Rows asked for per request; also passed to the refresh view as its item count.
     */
    private static final int PAGESIZE = 20;

    /**
     * Page most recently requested, starting at 1. For example, load more moves it from 3 to 4,
     * and a failed request puts it back to 3, so the next load more asks for 4 again.
     */
    private int pageIndex ;
    private int type;
    private ListViewCannotScroll approvalList;
    /**
     * Every row loaded so far, in page order; click handlers index into it by list position, so it
     * must stay in step with what the adapter shows.
     */
    private ArrayList<ApprovalHaveToInfo.Approval> approvalData;
    private  ApprovalApapter approvalApapter;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Created with the fragment, registered in initView and unregistered in onDestroyView.
     */
    private Receiver myReceiver = new Receiver();

    MainActivity activity;
    App app;

    @Override
    public int getContentViewLayoutID() {

        return R.layout.fragment_approval;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity, whose process dialog methods are used
        // below; any other host throws ClassCastException here.
        this.activity = (MainActivity) activity;
        // App supplies the user id and group sent with every list request.
        this.app = (App) activity.getApplication();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view is inflated, so getView() returns the layout that initView looks up
        // views in.
        initView(getView());
    }


    public void setFragmentType(int type) {
        this.type = type;
    }

    private void initView(View v){
        // A decision on a to-do item (ApprovalDetailActivity sends "needto.refresh") adds it here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("haveto.refresh");
        intentFilter.addAction("needto.refresh");
        // Registered here and unregistered in onDestroyView, so broadcasts reach the fragment only
        // while its view exists.
        HttpRequestActivity.registerNotExported(getActivity(), myReceiver, intentFilter);
        // The dialog stays until a response or error dismisses it, or until the network check
        // fails.
        activity.showProcessDialog("");
        approvalList = v.findViewById(R.id.approval_list);
        approvalList.setFocusable(false);
        approvalApapter = new ApprovalApapter();
        approvalList.setAdapter(approvalApapter);
        approvalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position maps straight into approvalData because every setData call in this
                // class passes that same list.
                String title = approvalData.get(position).getTitle();
                String time = approvalData.get(position).getCreate_time();
                String url = approvalData.get(position).getDetailurl();
                Intent intent = new Intent(activity,ApprovalDetailActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("time",time);
                intent.putExtra("url",url);
                intent.putExtra("id",approvalData.get(position).getId());
                intent.putExtra("base_approval_id",approvalData.get(position).getBase_approval_id());
                Log.i("zzq","URL:  "+url);
                // Tells the detail screen which list opened it.
                intent.putExtra("type","haveto");
                startActivity(intent);
            }
        });

        //init swipe refresh
        mSwipeRefreshView = (SwipeRefreshView) v.findViewById(R.id.swipe_refresh);
        // Created before initData runs, since the response handler clears and fills it.
        approvalData = new ArrayList<>();

        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);

        // Scheme colors for animation
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);


        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0, 0);
        // Shows the spinner for the first load; initData turns it off again.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
        Log.i("HomeApprovalHaveTo", "initView");

    }

    private void initEvent() {
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("HomeApprovalHaveTo", "initEvent");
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

        // Moved ahead before the request; initApprovalInfos sets it to the same value and rolls it
        // back on failure.
        pageIndex ++;
        initApprovalInfos(pageIndex);
        Log.i("HomeApprovalHaveTo", "loadMoreData");
    }


    private void initData() {

        initApprovalInfos(1);
        Log.i("HomeApprovalHaveTo", "initData");

        // The request is only queued at this point, so the spinner stops as soon as it is queued
        // rather than when the page arrives.
        if(mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }

    }

    private void initApprovalInfos(final int  index) {
        // Set first so every later rollback is relative to this request; index 1 from a refresh
        // resets paging after earlier load-mores.
        pageIndex = index;
        JSONObject obj = new JSONObject();
        try {
            obj.put("pagesize", PAGESIZE);
            // pageindex is sent as a string while pagesize is sent as a number.
            obj.put("pageindex", String.valueOf(index));
            obj.put("keyword", "");
            obj.put("user_id", app.getUserID());
            obj.put("group_value", app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a network nothing is sent: the page counter steps back, the load-more state and
        // dialog end, and the user sees a toast.
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            activity.dismissProcessDialog();
        } else {
            // The JSON body passes through RSAEncryptManager.getBodyStr, and the reply is parsed
            // into ApprovalHaveToInfo through the Gson type token; both callbacks capture the
            // requested index.
            JsonPostFormRequest<ApprovalHaveToInfo> jsonObjectPostRequest = new JsonPostFormRequest<ApprovalHaveToInfo>(
                    new ApprovalHaveToInfo(),
                    " http://api.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(obj.toString()),
                    new TypeToken<ApprovalHaveToInfo>(){}.getType(),
                    new Response.Listener<ApprovalHaveToInfo>() {
                        @Override
                        public void onResponse(ApprovalHaveToInfo response) {
                            Log.e("HomeApprovalHaveTo", "onResponse: " + response.toString());
                            onApprovalResponse(response, index);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("HomeApprovalHaveTo", "error: " + error.toString());
                            // Rolled back before onError so the failed page is asked for again on
                            // the next load more.
                            pageIndex = index - 1;
                            onError();
                        }
                    });

            // 设置请求的唯一标识
            jsonObjectPostRequest.setTag("FragmentApproval");
            // 设置超时时间,不重传
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
            // Queued on the shared Volley queue from HttpClientManager, built with the application
            // context.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue()
                    .add(jsonObjectPostRequest);
        }


    }

    private void onApprovalResponse(ApprovalHaveToInfo response, int index) {
        Log.i("HomeApprovalHaveTo", "success");
        // Loading and the dialog end for any reply, whether or not the server reports success.
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();

        // Only ret_code "0" counts as success; any other or empty code steps the page back and
        // shows the network error toast.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {

            // A page count of "0" means no items, so the list is emptied whatever index was asked
            // for.
            if ("0".equals(response.getPagecount())) {

                approvalData.clear();
                approvalApapter.setData(approvalData);
                approvalApapter.notifyDataSetChanged();

            } else {

                // Page 1 replaces the list, so refreshes and broadcasts drop rows the server no
                // longer returns.
                if(index == 1) {
                    approvalData.clear();
                    approvalData.addAll(response.getData());
                    approvalApapter.setData(approvalData);
                    approvalApapter.notifyDataSetChanged();


                    if(PAGESIZE > approvalData.size()){
                    }

                } else {

                    if(PAGESIZE > response.getData().size()){
                    }

                    // Later pages are appended only while the index is within the reported page
                    // count. With pagecount "3", index 3 appends, while index 4 adds nothing and
                    // sets pageIndex back to 3.
                    if (Integer.parseInt(response.getPagecount()) >= index) {
                        approvalData.addAll(response.getData());
                        approvalApapter.setData(approvalData);
                        approvalApapter.notifyDataSetChanged();
                    } else {
                        pageIndex = index - 1;
                        Log.i("HomeApprovalHaveTo", "page count is low than page index");
                    }

                }

            }

        } else {
            pageIndex = index - 1;
            Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onError() {
        Log.i("HomeApprovalHaveTo", "error");
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        // pageIndex was already rolled back by the caller.
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDestroyView(){
        // Pairs with the registration in initView; the receiver is registered on the host
        // activity, so getActivity() must still be attached here.
        getActivity().unregisterReceiver(myReceiver);
        super.onDestroyView();
    }

    /** Reloads the first page when an approval was decided. */
    public class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            activity.showProcessDialog("");
            // Loading page 1 replaces the whole list and resets pageIndex to 1.
            initApprovalInfos(1);
        }
    }

    /**
     * Binds each approval to a row inflated from approval_info_list_item; its data is set through
     * setData each time approvalData changes.
     */
    private class ApprovalApapter extends CustomAdapter<ApprovalHaveToInfo.Approval> {


        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {

            ViewHolder holderView = (ViewHolder) holder;
            holderView.approval_title.setText(getItem(position).getTitle());
            // The type value, as a string, is mapped by DepartmentNameUtils to both the status
            // label and its color.
            holderView.approval_status.setText(DepartmentNameUtils.getApprovalType(getItem(position).getType().toString()));
            holderView.approval_status.setTextColor(DepartmentNameUtils.getApprovalColor(getItem(position).getType().toString()));
            holderView.approval_name.setText(getItem(position).getUser_name());
            holderView.begin_time.setText(getItem(position).getCreate_time());
            holderView.approval_time.setText(getItem(position).getApprove_time().toString());
            // The position is stored on the view so the click handler reads the row the view is
            // currently bound to, since holders are reused for other positions.
            holderView.check_trajectory.setTag(position);
            // A view keeps only one click listener, so this replaces the one set in the ViewHolder
            // constructor. The track screen then receives this row's base_approval_id, title and
            // time.
            holderView.check_trajectory.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) v.getTag();
                    String id = approvalData.get(pos.intValue()).getBase_approval_id();
                    Intent intent = new Intent(activity,ApprovalTrackActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("title",approvalData.get(pos.intValue()).getTitle());
                    intent.putExtra("time",approvalData.get(pos.intValue()).getCreate_time());
                    startActivity(intent);
                }
            });

        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.approval_info_list_item, null, false));
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text and listeners.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {

        private TextView approval_title, approval_name,approval_time,approval_status,begin_time;
        private LinearLayout check_trajectory;

        public ViewHolder(View itemView) {
            super(itemView);

            approval_title =   itemView.findViewById(R.id.approval_title);
            approval_status =   itemView.findViewById(R.id.approval_status);
            approval_name =   itemView.findViewById(R.id.approval_name);
            begin_time =   itemView.findViewById(R.id.begin_time);
            approval_time =   itemView.findViewById(R.id.approval_time);
            check_trajectory = itemView.findViewById(R.id.check_trajectory);
            // Opens the track screen with no extras; binding replaces this listener.
            check_trajectory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(activity, ApprovalTrackActivity.class));
                }
            });

        }
    }

}
