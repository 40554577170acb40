/*
 * Shows a paged list of bid-award notices from the backend, with pull-to-refresh, load-more and a
 * detail screen for each row. initTitle reads the search key and builds the title bar. initView
 * then wires the search entry, the list and the SwipeRefreshView, and requests page 1.
 * initPublicityInfos records pageIndex, encrypts the JSON query and queues it on the shared Volley
 * queue. Replies go to onPublicityResponse, which replaces or appends rows, and failures go to
 * onError; both clear the loading flag so another load-more can fire.
 */
package com.teldedor.hxapp.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.teldedor.common.ui.SwipeRefreshView;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.BiddingInfoAdapter;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.BidPublicityInfo;
import com.teldedor.hxapp.entity.BiddingInfo;
import com.teldedor.hxapp.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of bid-award notices (中标公示), PAGESIZE rows per request. A non-empty "searchKey"
 * extra makes it a search-results list without the search entry. A row opens
 * BidPublicityDetailActivity with its "id".
 */
public class BidPublicityActivity extends BaseActivity {

    /**
     * Also passed to setItemCount, so load-more fires only when the row count is a multiple of 20:
     * 40 rows can ask for page 3, while 35 rows cannot.
     */
    private static final int PAGESIZE = 20;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * The adapter shows this same list, and row clicks index into it by position; it is cleared
     * for page 1 or for a pagecount of "0".
     */
    private ArrayList<BiddingInfo.BidInfo> publicityData;
    private PublicityAdapter publicityAdapter;
    /**
     * The last page requested.
     */
    private int pageIndex;
    //搜索关键字
    private String searchKey;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // initTitle runs before initView, so the extra is read here.
        searchKey = getIntent().getStringExtra(ConstantUtils.SEARCH_KEY);

        // This left view gets its click handler when setOnTitleListener runs below, because that
        // call wires views already set.
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerTV = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerTV.setText(TextUtils.isEmpty(searchKey) ? "中标公示" : "搜索结果");
        titleBar.setCenterView(centerTV);

        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }
        });
        // Replaces the plain colour the title bar sets when it has no background.
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout content) {
        setMyContentView(R.layout.activity_bid_publicity);

        View search = findViewById(R.id.search);
        // The search entry is shown only when searchKey is empty, so it is hidden on the
        // search-results list.
        search.setVisibility(TextUtils.isEmpty(searchKey) ? View.VISIBLE : View.GONE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(BidPublicityActivity.this, SearchActivity.class);
                in.putExtra(ConstantUtils.SEARCH_TYPE, ConstantUtils.TYPE_SEARCH_BID_PUBLIC);
                startActivity(in);
            }
        });

        publicityData = new ArrayList<>();
        publicityAdapter = new PublicityAdapter();
        ListViewCannotScroll publicityList = (ListViewCannotScroll) findViewById(R.id.publicity_list);
        publicityList.setFocusable(false);
        publicityList.setAdapter(publicityAdapter);
        publicityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(BidPublicityActivity.this, BidPublicityDetailActivity.class);
                // The click position is used directly as an index into publicityData, which
                // matches while the list has no header views.
                in.putExtra("id", publicityData.get(position).getId());
                startActivity(in);
            }
        });

        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_refresh);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark);
        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; the list is cleared when that page's response
                // arrives.
                initPublicityInfos(1);
                mSwipeRefreshView.setRefreshing(false);
            }
        });
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is the last page asked for, so after pages 1 and 2 this requests page
                // 3. SwipeRefreshView has already set loading to true before calling here.
                initPublicityInfos(pageIndex + 1);
            }
        });

        // The dialog covers the first load; onPublicityResponse and onError both dismiss it.
        showProcessDialog("");
        initPublicityInfos(1);
    }

    private void initPublicityInfos(final int index) {
        // Stored before anything is sent, because onLoadMore adds one to it to pick the next page.
        pageIndex = index;
        JSONObject json = new JSONObject();
        try {
            json.put("pagesize", PAGESIZE);
            // For page 2 with no search the object holds pagesize 20 as a number and pageindex "2"
            // as a string.
            json.put("pageindex", String.valueOf(index));
            // A null searchKey drops the key.
            json.put("keyword", searchKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no connection nothing is queued, but onError still clears the loading flag and the
        // dialog.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            onError();
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            return;
        }
        // BidPublicityInfo supplies the operation name sent as "method", and the encrypted JSON
        // becomes the "p" field.
        JsonPostFormRequest<BidPublicityInfo> jsonObjectPostRequest = new JsonPostFormRequest<BidPublicityInfo>(
                new BidPublicityInfo(),
                " http://backend.example/mobservice.ashx",
                RSAEncryptManager.getBodyStr(json.toString()),
                new TypeToken<BidPublicityInfo>() {
                }.getType(),
                new Response.Listener<BidPublicityInfo>() {
                    @Override
                    public void onResponse(BidPublicityInfo response) {
                        Log.e("BidPublicityActivity", "onResponse: " + response.toString());
                        // index is the page this request asked for, captured so each reply is
                        // judged by its own page rather than the current pageIndex.
                        onPublicityResponse(response, index);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("BidPublicityActivity", "error: " + error.toString());
                        onError();
                        Toast.makeText(BidPublicityActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                    }
                });
        // The tag groups this screen's requests, so they can be cancelled together through
        // RequestQueue.cancelAll.
        jsonObjectPostRequest.setTag("BidPublicityActivity");
        // 15-second timeout with zero retries, so each call sends the POST at most once; with no
        // retries the backoff multiplier has no effect.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                .getRequestQueue().add(jsonObjectPostRequest);
    }

    /**
     * Page 1 replaces the list and later pages are appended; a pagecount of "0" empties it and a
     * page past pagecount adds nothing.
     */
    private void onPublicityResponse(BidPublicityInfo response, int index) {
        // Loading is cleared before the ret_code check, so an error reply also allows a later
        // load-more.
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        // Only a ret_code of "0" counts as success; any other value keeps the current rows.
        if (TextUtils.isEmpty(response.getRet_code()) || !"0".equals(response.getRet_code())) {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
            return;
        }
        // With pagecount "3": index 1 clears the list and adds page 1, while index 4 adds nothing
        // because 3 < 4.
        if ("0".equals(response.getPagecount()) || index == 1) {
            publicityData.clear();
        }
        if (!"0".equals(response.getPagecount())) {
            if (Integer.parseInt(response.getPagecount()) >= index) {
                publicityData.addAll(response.getData());
            } else {
                Log.i("BidPublicityActivity", "page count is low than page index");
            }
        }
        // The same list instance goes back to the adapter, and the notify call makes the ListView
        // re-read its count and rows.
        publicityAdapter.setData(publicityData);
        publicityAdapter.notifyDataSetChanged();
    }

    /**
     * Shared failure path for a missing network and for Volley errors; the callers show their own
     * toasts.
     */
    private void onError() {
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
    }

    /**
     * 中标公示适配器
     */
    private class PublicityAdapter extends BiddingInfoAdapter<BiddingInfo.BidInfo> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the attributes on the row layout's root are not applied
            // as layout params.
            return new ViewHolder(LayoutInflater.from(BidPublicityActivity.this).inflate(R.layout.bid_publicity_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bidding_title.setText(getItem(position).getName());
            viewHolder.bidding_num.setText(getItem(position).getCode());
            viewHolder.bidding_company.setText(getItem(position).getOrname());
            viewHolder.bidding_time.setText(getItem(position).getDeadline());
        }
    }

    /**
     * Looks up the four TextViews once per inflated row, so binding does not search the view tree
     * again.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {

        private TextView bidding_title;
        private TextView bidding_num;
        private TextView bidding_company;
        private TextView bidding_time;

        public ViewHolder(View view) {
            super(view);
            bidding_title = (TextView) view.findViewById(R.id.bidding_title);
            bidding_num = (TextView) view.findViewById(R.id.bidding_num);
            bidding_company = (TextView) view.findViewById(R.id.bidding_company);
            bidding_time = (TextView) view.findViewById(R.id.bidding_time);
        }
    }
}
