/*
 * Shows a paged, pull-to-refresh list of contracts fetched from a remote service and opens a
 * detail screen when a row is tapped. initView sets up the list, adapter and refresh view, then
 * initEvent registers the refresh and load-more listeners, and initData requests page 1. Every
 * request goes through initContractListInfo, which records the page, builds the JSON body and
 * queues a Volley POST. onContractResponse or onError then updates the shared contractData list
 * and the adapter. pageIndex is set back to the previous page whenever a page fails or lies past
 * the page count, so the next load-more asks for the same page again.
 */
package com.teldedor.hxapp.fragment.contract;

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
import com.teldedor.hxapp.activity.contract.ContractActivity;
import com.teldedor.hxapp.activity.contract.ContractDetailActivity;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.ContractListInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasingFragment extends BaseFragment {
    /**
     * Set in onAttach by a cast, so attaching this fragment to any host other than
     * ContractActivity throws ClassCastException there.
     */
    ContractActivity activity;
    App app;

    private SwipeRefreshView mSwipeRefreshView;
    private ListViewCannotScroll contractList;
    /**
     * Backing list for the adapter and for item clicks. It is cleared on page 1 or on a zero page
     * count, and later pages are appended to it.
     */
    private ArrayList<ContractListInfo.Contract> contractData;
    private ContractApapter contractApapter;

    /**
     * Page last requested. It becomes index when a request starts and falls back to index - 1 on
     * any failure, so loadMoreData always increments from the last page that loaded.
     */
    private int pageIndex;
    /**
     * Sent to the server as pagesize and also given to the refresh view as its item count.
     */
    private static final int PAGESIZE = 20;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_contract;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ContractActivity) activity;
        this.app = (App) activity.getApplication();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog stays up until a response, an error or the offline branch dismisses it.
        activity.showProcessDialog("");
        initView(getView());
    }

    private void initView(View rootView) {
        contractList = (ListViewCannotScroll) rootView.findViewById(R.id.contract_list);
        contractList.setFocusable(false);
        contractApapter = new ContractApapter();
        contractList.setAdapter(contractApapter);
        mSwipeRefreshView = (SwipeRefreshView) rootView.findViewById(R.id.swipe_refresh);
        contractData = new ArrayList<ContractListInfo.Contract>();

        contractList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position maps straight into contractData because the adapter is given that
                // same list through setData.
                intent.putExtra("id", contractData.get(position).getId());
                intent.setClass(getContext(), ContractDetailActivity.class);
                startActivity(intent);
            }
        });

        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0, 0);
        // The refreshing indicator is switched on for the first load; initData switches it off
        // again.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
    }

    private void initEvent() {
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from page 1 and does not continue from the
                // current pageIndex.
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
        //那就加载更多数据
        pageIndex++;
        // Example: with pageIndex 2 this requests page 3; if that request fails, pageIndex returns
        // to 2.
        initContractListInfo(pageIndex);
    }

    private void initData() {
        initContractListInfo(1);
        // The request is asynchronous, so the indicator is cleared as soon as the request is
        // queued, before any response arrives.
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    private void initContractListInfo(final int index) {
        pageIndex = index;
        JSONObject json = new JSONObject();
        try {
            json.put("pagesize", PAGESIZE);
            // pageindex is sent as a string, while pagesize goes in as a number.
            json.put("pageindex", String.valueOf(index));
            json.put("keyword", "");
            json.put("type", "2");
            json.put("user_id", app.getUserID());
            json.put("group_value", app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When offline, no request is sent. The page increment is undone and both the load-more
        // indicator and the dialog are cleared, so the UI does not wait for a response.
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            activity.dismissProcessDialog();
        } else {
            JsonPostFormRequest<ContractListInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new ContractListInfo(),
                    " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<ContractListInfo>() {
                    }.getType(),
                    new Response.Listener<ContractListInfo>() {
                        @Override
                        public void onResponse(ContractListInfo response) {
                            Log.e("biding", "onResponse: " + response.toString());
                            // index is captured as final, so the handler knows which page this
                            // response answers even if pageIndex has changed meanwhile.
                            onContractResponse(response, index);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("biding", "error: " + error.toString());
                    pageIndex = index - 1;
                    onError();
                }
            }
            );
            jsonObjectPostRequest.setTag("Bidding");
            // 15-second timeout with zero retries, so a slow or failed call reaches
            // onErrorResponse after a single attempt.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the shared application-wide request queue; the tag "Bidding" identifies
            // this request in that queue.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    private void onContractResponse(ContractListInfo response, int index) {
        Log.i("biding", "success");
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        // The double negation reduces to "ret_code equals 0". An empty or any other code falls
        // through to the error toast below.
        if (!(TextUtils.isEmpty(response.getRet_code()) || !"0".equals(response.getRet_code()))) {
            // A page count of "0" empties the list whatever page was asked for.
            if ("0".equals(response.getPagecount())) {
                contractData.clear();
                contractApapter.setData(contractData);
                contractApapter.notifyDataSetChanged();
            } else if (index == 1) {
                contractData.clear();
                contractData.addAll(response.getData());
                contractApapter.setData(contractData);
                if (PAGESIZE > contractData.size()) {
                }
                contractApapter.notifyDataSetChanged();
            } else {
                if (PAGESIZE > response.getData().size()) {
                }
                // A later page is appended only if it lies within the page count. Example:
                // pagecount "3" with index 4 discards the data and resets pageIndex to 3. A
                // non-numeric pagecount makes parseInt throw NumberFormatException.
                if (Integer.parseInt(response.getPagecount()) >= index) {
                    contractData.addAll(response.getData());
                    contractApapter.setData(contractData);
                    contractApapter.notifyDataSetChanged();
                } else {
                    pageIndex = index - 1;
                    Log.i("BidPublicityActivity", "page count is low than page index");
                }
            }
        } else {
            // A bad ret_code counts as a failed page, so the page number is rolled back just as on
            // a network error.
            pageIndex = index - 1;
            Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves contractData untouched; the caller has already rolled back pageIndex before calling
     * this.
     */
    private void onError() {
        Log.i("biding", "error");
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches the row's TextViews once per inflated row, so binding does not repeat findViewById.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {

        private TextView plan_num;
        private TextView plan_name;
        private TextView project_name;
        private TextView submit_time;
        private TextView plan_status;
        private TextView contract_price;


        public ViewHolder(View itemView) {
            super(itemView);
            plan_num = (TextView) itemView.findViewById(R.id.plan_num);
            plan_name = (TextView) itemView.findViewById(R.id.plan_name);
            project_name = (TextView) itemView.findViewById(R.id.project_name);
            submit_time = (TextView) itemView.findViewById(R.id.submit_time);
            plan_status = (TextView) itemView.findViewById(R.id.plan_status);
            contract_price = (TextView) itemView.findViewById(R.id.contract_price);
        }
    }


    /**
     * Binds each Contract's fields, read through getItem, into the holder created by
     * onCreateViewHolder.
     */
    class ContractApapter extends CustomAdapter<ContractListInfo.Contract> {

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns this fragment's
            // ViewHolder.
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.plan_num.setText(getItem(position).getCode());
            viewHolder.plan_name.setText(getItem(position).getName());
            viewHolder.project_name.setText(getItem(position).getProjectname());
            viewHolder.submit_time.setText(getItem(position).getContract_date());
            viewHolder.contract_price.setText(getItem(position).getPrice());
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent and inflated through the host activity's context.
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.contract_list_item, null, false));
        }
    }


}
