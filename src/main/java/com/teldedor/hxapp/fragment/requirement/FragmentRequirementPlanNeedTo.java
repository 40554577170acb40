/*
 * Shows a paged list of requirement plans inside a RequirementPlanActivity, fetched with status
 * "5", and opens the detail screen for a tapped row. onActivityCreated hands the root view to
 * initView, which sets up the list and swipe view, registers the refresh and load-more listeners,
 * and fetches page 1. Every page is fetched by initRequirementPlanInfo: it posts an RSA-encoded
 * JSON body through the shared Volley queue and routes the reply to onPlanResponse or the failure
 * to onError. requirementData is the list the adapter displays, and pageIndex tracks the last page
 * whose request has not failed. Each failure path sets pageIndex back to one below the page it
 * asked for.
 */
package com.teldedor.hxapp.fragment.requirement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.teldedor.hxapp.activity.plan.RequirementPlanActivity;
import com.teldedor.hxapp.activity.plan.RequirementPlanDetailActivity;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.RequirementPlanInfo;
import com.teldedor.hxapp.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRequirementPlanNeedTo extends BaseFragment {
    /**
     * Host activity, set in onAttach; used for the progress dialog, toasts, the network check and
     * row inflation.
     */
    RequirementPlanActivity activity;
    App app;


    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_requirement_plan;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a RequirementPlanActivity, or this cast throws ClassCastException.
        this.activity = (RequirementPlanActivity)activity;
        this.app = (App)activity.getApplication();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shown first, so that the first request's offline branch can dismiss it as well as its
        // response or error.
        this.activity.showProcessDialog("");
        // initView relies on getView() being non-null, that is, on the content view having been
        // created before this callback.
        initView(getView());
    }

    private ListViewCannotScroll requirementPlanList;
    private RequirementPlanApapter requirementPlanApapter;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * The single list given to the adapter through setData; clicks look rows up in it by position.
     */
    private ArrayList<RequirementPlanInfo.Plan> requirementData;

    /**
     * Page size sent as "pagesize" in each request and also handed to the swipe view via
     * setItemCount.
     */
    private static final int PAGESIZE = 20;
    /**
     * Last page requested without failure; a failed first page leaves it at 0, so load-more then
     * asks for page 1.
     */
    private int pageIndex;


    private void initView(View root){
        requirementPlanList = (ListViewCannotScroll) root.findViewById(R.id.requirement_plan_list);
        requirementPlanList.setFocusable(false);
        requirementPlanApapter = new RequirementPlanApapter();
        requirementPlanList.setAdapter(requirementPlanApapter);
        mSwipeRefreshView = (SwipeRefreshView) root.findViewById(R.id.swipe_refresh);
        requirementData = new ArrayList<>();


        requirementPlanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes requirementData directly, the same list the adapter was given.
                intent.putExtra("id", requirementData.get(position).getId());
                // TYPE_PLAN_NEED marks rows opened from this list; the status-"6" fragment sends
                // TYPE_PLAN_HAVE instead.
                intent.putExtra("type", ConstantUtils.TYPE_PLAN_NEED);
                intent.setClass(getContext(), RequirementPlanDetailActivity.class);
                startActivity(intent);
            }
        });

        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);

        // 调整自定义的下拉刷新布局到适合的位置
        mSwipeRefreshView.measure (0, 0);
        // Turned on before the first fetch; initData switches it off again as soon as that request
        // is queued.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();

    }

    private void initEvent() {
        // 设置下拉刷新监听
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always goes back to page 1, so the reply replaces the list instead of
                // extending it.
                initData();
            }
        });
        // 设置加载更多监听
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private void loadMoreData() {
        // Page numbers start at 1. Each load-more asks for the next page after the last one
        // requested that did not fail.
        pageIndex++;
        // Example: with pages 1 to 3 loaded, pageIndex is 3 and this requests 4; if that fails
        // pageIndex returns to 3 and the next attempt asks for 4 again.
        initRequirementPlanInfo(pageIndex);
    }

    private void initData() {
        // Requesting page 1 also resets pageIndex to 1 inside initRequirementPlanInfo.
        initRequirementPlanInfo(1);
        // The indicator is cleared once the request is queued or the offline branch has run,
        // without waiting for the reply.
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    private void initRequirementPlanInfo(final int index) {
        // Recorded before sending; every failure path below sets it back to index - 1.
        pageIndex = index;
        JSONObject object = new JSONObject();
        try {
            object.put("pagesize",PAGESIZE);
            object.put("pageindex", String.valueOf(index));
            object.put("keyword","");
            // Status "5" is the one request field that differs from the status-"6" fragment;
            // pageindex is sent as a string, pagesize as a number.
            object.put("status", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 判断网络是否连接
        if(!NetWorkStatus.isNetworkAvailable(activity)){
            Toast.makeText(activity,"当前网络不可用!",Toast.LENGTH_SHORT).show();
            // Offline: no request is made and no listener will fire, so the counter, the load-more
            // state and the dialog are all settled here.
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            activity.dismissProcessDialog();
        }else {
            // The JSON text is encoded by RSAEncryptManager.getBodyStr before posting, and the
            // reply is parsed into RequirementPlanInfo through the TypeToken's type.
            JsonPostFormRequest<RequirementPlanInfo> jsonObjectPostRequest = new JsonPostFormRequest<RequirementPlanInfo>(new RequirementPlanInfo(),
                    " http://api.service.example/mobservice.ashx",RSAEncryptManager.getBodyStr(object.toString()), new TypeToken<RequirementPlanInfo>(){}.getType(),
                    new Response.Listener<RequirementPlanInfo>() {
                        @Override
                        public void onResponse(RequirementPlanInfo response) {
                            Log.e("biding","onResponse: " + response.toString());
                            // Passes the captured index because pageIndex may have moved on by the
                            // time this reply arrives.
                            onPlanResponse(response, index);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("biding", "error: " + error.toString());
                    // Reverted here since onError leaves pageIndex alone.
                    pageIndex = index - 1;
                    onError();
                }
            });
            // Tagging as "Bidding" lets the shared queue cancel these requests together with
            // cancelAll.
            jsonObjectPostRequest.setTag("Bidding");
            // 15-second timeout and no retries, so each failure is reported to onErrorResponse
            // once.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    private void onPlanResponse(RequirementPlanInfo response, int index) {
        Log.i("biding", "success");
        // Load-more and the dialog end before the reply is checked, so a rejected reply clears
        // them too.
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        // Only ret_code "0" counts as success; null, empty or any other code goes to the else
        // branch.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            // A page count of "0" empties the list whatever page was requested.
            if("0".equals(response.getPagecount())){
                requirementData.clear();
                requirementPlanApapter.setData(requirementData);
                requirementPlanApapter.notifyDataSetChanged();
            }else if(index==1){
                requirementData.clear();
                requirementData.addAll(response.getData());
                requirementPlanApapter.setData(requirementData);
                if (PAGESIZE > requirementData.size()) {
                }
                requirementPlanApapter.notifyDataSetChanged();
            }else {
                if (PAGESIZE > response.getData().size()) {
                }
                // Pages beyond pagecount are ignored: pagecount "2" with index 3 appends nothing
                // and pageIndex drops back to 2, so the next load-more asks for 3 again.
                if(Integer.parseInt(response.getPagecount()) >= index){
                    requirementData.addAll(response.getData());
                    requirementPlanApapter.setData(requirementData);
                    requirementPlanApapter.notifyDataSetChanged();
                }else{
                    pageIndex = index - 1;
                    Log.i("BidPublicityActivity","page count is low than page index");
                }
            }

        } else {
            // Rejected reply: the counter is reverted so the same page is asked for next time.
            pageIndex = index - 1;
            Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Common ending for transport failures; the error listener has already reverted pageIndex.
     */
    private void onError() {
        Log.i("biding", "error");
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills rows from RequirementPlanInfo.Plan items supplied by the setData calls in
     * onPlanResponse.
     */
    class RequirementPlanApapter extends CustomAdapter<RequirementPlanInfo.Plan>
    {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent and attachToRoot false, so no parent's layout params are
            // applied to the row root.
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.requirement_plan_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.plan_num.setText(getItem(position).getCode());
            viewHolder.plan_name.setText(getItem(position).getName());
            viewHolder.project_name.setText(getItem(position).getProjectname());
            viewHolder.submit_time.setText(getItem(position).getCreate_time());

        }
    }

    /**
     * Caches a row's TextViews at inflation so binding can set their text without repeated
     * lookups.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView plan_num;
        private TextView plan_name;
        private TextView project_name;
        private TextView submit_time;
        private TextView plan_status;


        public ViewHolder(View itemView) {
            super(itemView);
            plan_num = (TextView) itemView.findViewById(R.id.plan_num);
            plan_name = (TextView)itemView.findViewById(R.id.plan_name);
            project_name = (TextView)itemView.findViewById(R.id.project_name);
            submit_time = (TextView)itemView.findViewById(R.id.submit_time);
            plan_status = (TextView)itemView.findViewById(R.id.plan_status);
        }

   }
}
