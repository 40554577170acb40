/*
 * Shows a paged list of approvals awaiting the current user inside the hosting ApprovalActivity.
 * initView registers a broadcast receiver, wires the list and swipe view, and loads page 1.
 * Pull-to-refresh and the "needto.refresh" broadcast reload page 1, and reaching the list end
 * requests the next page. Each page is an encrypted form POST on the shared Volley queue;
 * onApprovalResponse replaces the rows for page 1 and appends them for later pages. pageIndex is
 * shared by all paths: it is set to the requested page, then rolled back by one when the request
 * cannot be sent, fails, or returns no further page.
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
import com.teldedor.hxapp.activity.approval.ApprovalActivity;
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

public class FragmentApprovalNeedTo extends BaseFragment{
    private ListViewCannotScroll approvalList;
    private SwipeRefreshView mSwipeRefreshView;

    private ApprovalApapter approvalApapter;
    /**
     * Backing list for the adapter and for both click handlers, which index it by row position; it
     * is created in initView before the first request can answer.
     */
    private ArrayList<ApprovalNeedToInfo.Approval> approvalData;

    private static final int PAGESIZE = 20;
    /**
     * Last page requested; loadMoreData asks for pageIndex + 1, so a rollback to index - 1 makes
     * the next load-more retry the same page.
     */
    private int pageIndex;
    private int type;

    /**
     * Set in onAttach by a cast, so hosting this fragment in any other activity type throws
     * ClassCastException there.
     */
    ApprovalActivity activity;
    App app;
    /**
     * Created with the fragment, registered in initView and unregistered in onDestroyView, so each
     * view lifetime has one registration.
     */
    private Receiver myReceiver = new Receiver();

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_approval;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ApprovalActivity) activity;
        app = App.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // getView() is non-null here because the content view is already created, and initView
        // depends on that.
        initView(getView());

    }

    public void setFragmentType(int fragment_type){
        type = fragment_type;
    }
    private void initView(View view) {

        // The receiver is registered before the first load, so a "needto.refresh" broadcast
        // arriving during setup already reloads page 1.
        IntentFilter filter=new IntentFilter();
        filter.addAction("needto.refresh");
        HttpRequestActivity.registerNotExported(getActivity(), this.myReceiver, filter);


        // Dismissed by onApprovalResponse, by onError, or by the no-network path in
        // initApprovalInfos.
        activity.showProcessDialog("");
        approvalList = (ListViewCannotScroll) view.findViewById(R.id.approval_list);
        approvalList.setFocusable(false);

        approvalApapter = new ApprovalApapter();
        approvalList.setAdapter(approvalApapter);

        approvalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row positions equal approvalData indices because the adapter is given this same
                // list in onApprovalResponse.
                String title = approvalData.get(position).getTitle();
                String time = approvalData.get(position).getCreate_time();
                String url = approvalData.get(position).getDetailurl();
                Intent intent = new Intent(activity, ApprovalDetailActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("time",time);
                intent.putExtra("url",url);
                intent.putExtra("id",approvalData.get(position).getId());
                intent.putExtra("base_approval_id",approvalData.get(position).getBase_approval_id());
                intent.putExtra("type","needto");
                startActivity(intent);
            }
        });

        //refresh
        mSwipeRefreshView = (SwipeRefreshView) view.findViewById(R.id.swipe_refresh);
        // Must exist before initData below, since the response handler clears or appends to it.
        approvalData = new ArrayList<ApprovalNeedToInfo.Approval>();
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0, 0);
        // initData turns this off right after the request is queued, not when the answer arrives,
        // because initApprovalInfos only enqueues and returns.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
        Log.i("FragmentApprovalNeedTo", "initView");
    }

    private void initEvent() {
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("FragmentApprovalNeedTo", "initEvent");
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
        // Example: with page 2 shown, this asks for page 3; if that fails pageIndex drops back to
        // 2 and the next load-more asks for 3 again.
        pageIndex++;
        initApprovalInfos(pageIndex);
        Log.i("FragmentApprovalNeedTo", "loadMoreData");
    }

    private void initData() {
        initApprovalInfos(1);
        Log.i("FragmentApprovalNeedTo", "initData");
        if (mSwipeRefreshView.isRefreshing())
            mSwipeRefreshView.setRefreshing(false);
    }

    /**
     * Builds the paging and user parameters, then either rolls back at once when offline or
     * enqueues one POST whose callbacks carry the requested index. A JSON error is only printed,
     * and the request still goes out with whatever fields were added.
     */
    private void initApprovalInfos(final int index) { // 获取审批信息

        pageIndex = index;
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("pagesize", PAGESIZE);
            // pageindex is sent as a string while pagesize is sent as a number.
            jsonParam.put("pageindex", String.valueOf(index));
            jsonParam.put("keyword", "");
            jsonParam.put("user_id", app.getUserID());
            jsonParam.put("group_value", app.getUserGroup());
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Offline: nothing is queued, so the loading state and dialog are cleared here instead of
        // in a callback.
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            activity.dismissProcessDialog();
        } else {
            // The JSON text is passed through RSAEncryptManager.getBodyStr to form the body, and
            // Gson parses the reply into ApprovalNeedToInfo through the TypeToken.
            JsonPostFormRequest<ApprovalNeedToInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new ApprovalNeedToInfo(),
                    " http://api.approval.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(jsonParam.toString()),
                    new TypeToken<ApprovalNeedToInfo>(){}.getType(),
                    new Response.Listener<ApprovalNeedToInfo> () {
                        @Override
                        public void onResponse(ApprovalNeedToInfo response) {

                                    Log.e("FragmentApprovalNeedTo", "onResponse: " + response.toString());
                                    // The captured index, not pageIndex, tells the handler which
                                    // page this reply belongs to, since pageIndex may have moved
                                    // on while the request was in flight.
                                    onApprovalResponse(response, index);
                            }
                        },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("FragmentApprovalNeedTo", "error: " + error.toString());
                            pageIndex = index - 1;
                            onError();
                            }
                        }
                );
                    // Volley can cancel every request carrying this tag through the queue's
                    // cancelAll.
                    jsonObjectPostRequest.setTag("FragmentApproval");
                    // 15-second timeout, zero retries, backoff multiplier 1.0: a timeout reaches
                    // onErrorResponse after a single attempt.
                    jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                            15*1000,
                            0,
                            1.0f));
                    HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);

        }
    }

    /**
     * Any ret_code other than exactly "0", including empty or null, is treated as failure. A
     * pagecount of "0" empties the list. Otherwise page 1 replaces the rows and a later page is
     * appended only when pagecount >= index.
     */
    private void onApprovalResponse(final ApprovalNeedToInfo response, final int index) {

        Log.i("FragmentApprovalNeedTo", "success");
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        if (TextUtils.isEmpty(response.getRet_code()) || !response.getRet_code().equals("0")) {
            pageIndex = index - 1;
            Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        } else {
            if(!"0".equals(response.getPagecount())) {
                if (index == 1) {
                    approvalData.clear();
                    approvalData.addAll(response.getData());
                    approvalApapter.setData(approvalData);
                    if (PAGESIZE > approvalData.size()) {}
                    approvalApapter.notifyDataSetChanged();
                } else {
                    if (PAGESIZE > response.getData().size()) {}
                    // Example: pagecount "3" with index 4 appends nothing and resets pageIndex to
                    // 3. A non-numeric pagecount makes parseInt throw NumberFormatException.
                    if (Integer.parseInt(response.getPagecount()) >= index) {
                        approvalData.addAll(response.getData());
                        approvalApapter.setData(approvalData);
                        approvalApapter.notifyDataSetChanged();
                    } else {
                        pageIndex = index - 1;
                        Log.i("FragmentApprovalNeedTo", "page count is low than page index");
                    }
                }
            }else{
                approvalData.clear();
                approvalApapter.setData(approvalData);
                approvalApapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shared cleanup for a failed request; the caller has already rolled back pageIndex.
     */
    private void onError() {
        Log.i("FragmentApprovalNeedTo", "error");
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView(){
        // Undoes the registration made in initView, so the receiver cannot reload into a destroyed
        // view.
        getActivity().unregisterReceiver(this.myReceiver);
        super.onDestroyView();
    }
    private class ApprovalApapter extends CustomAdapter<ApprovalNeedToInfo.Approval> {

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Each text comes from the row's entry; the type string is mapped to both a label and
            // a colour by DepartmentNameUtils.
            viewHolder.approval_title.setText(getItem(position).getTitle());
            viewHolder.approval_status.setText(DepartmentNameUtils.getApprovalType(getItem(position).getType().toString()));
            viewHolder.approval_status.setTextColor(DepartmentNameUtils.getApprovalColor(getItem(position).getType().toString()));
            viewHolder.approval_name.setText(getItem(position).getUser_name());
            viewHolder.begin_time.setText(getItem(position).getCreate_time());
            viewHolder.approval_time.setText("---");

            // The position is stored on the view so the shared handler reads the row it is
            // currently bound to, since holders are reused across rows.
            viewHolder.check_trajectory.setTag(position);
            // A view keeps one click listener, so this replaces the one set in the ViewHolder
            // constructor and passes the row's base_approval_id, title and time to the track
            // screen.
            viewHolder.check_trajectory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer curPosition = (Integer) v.getTag();
                    String id = approvalData.get(curPosition).getBase_approval_id();
                    Intent intent = new Intent(activity, ApprovalTrackActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("title",approvalData.get(curPosition).getTitle());
                    intent.putExtra("time",approvalData.get(curPosition).getCreate_time());
                    startActivity(intent);
                }
            });
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's root layout parameters are not
            // applied.
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.approval_info_list_item,null,false));
        }

    }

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
            // Replaced on every bind by the listener in onBindViewHolder; this one opens the track
            // screen with no extras.
            check_trajectory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, ApprovalTrackActivity.class));
                }
            });
        }
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because this receiver might be registered for more
            // actions; on a match it shows the dialog and reloads from page 1.
            if ("needto.refresh".equals(intent.getAction())){
                activity.showProcessDialog("");
                initApprovalInfos(1);
            }
        }
    }

}
