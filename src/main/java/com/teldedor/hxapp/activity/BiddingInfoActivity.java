/*
 * Lists bid announcements page by page, or shows search results when the Intent carries a search
 * key. initView sets the layout, shows a progress dialog and calls initViews. initViews binds the
 * search button, the list and the swipe view, registers the pull-to-refresh and load-more
 * listeners, and loads page 1. initBiddingInfos posts the page size, page number and keyword
 * through the shared Volley queue. onBidingResponse replaces the rows for page 1 and appends later
 * pages, while pageIndex tracks the last page requested and is rolled back when a page fails.
 * Tapping a row opens the detail screen with that row's id, and the search button opens the search
 * screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.teldedor.hxapp.entity.BiddingInfo;
import com.teldedor.hxapp.utils.ConstantUtils;
import com.teldedor.hxapp.utils.TimeUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BiddingInfoActivity extends BaseActivity {

    private LinearLayout search;// 招标采购信息搜索按钮
    private SwipeRefreshView mSwipeRefreshView;
    private ListViewCannotScroll biddingInfoList;
    /**
     * The row click handler reads ids from this list by position, so it must hold the same rows,
     * in the same order, that the adapter shows.
     */
    private ArrayList<BiddingInfo.BidInfo> bidInfoData;
    private BiddingApapter biddingApapter;
    /**
     * Sent as the pagesize of every request and also passed to the swipe view through
     * setItemCount.
     */
    private static final int PAGESIZE = 20;
    /**
     * 当前页
     */
    private int pageIndex;
    //搜索关键字
    private String searchKey = "";

    @Override
    protected void initTitle(CustomTitleBar titleBar) {

        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerTV = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);

        // 根据标识改变标题 (initTitle runs before initView, so the extra is read here)
        searchKey = getIntent().getStringExtra(ConstantUtils.SEARCH_KEY);
        // The title depends only on whether a non-empty search key was passed.
        if (searchKey != null && !TextUtils.isEmpty(searchKey)) {
            centerTV.setText("搜索结果");
        } else {
            Log.i("zzq", "not search");
            centerTV.setText("招标信息");
        }

        titleBar.setCenterView(centerTV);

        // 标题点击处理
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout content) {

        // 获取传递参数
        Intent intent = getIntent();
        // Reads the same extra as initTitle. searchKey is then set before initViews uses it to
        // hide the search button and before initBiddingInfos sends it as keyword.
        searchKey = intent.getStringExtra(ConstantUtils.SEARCH_KEY);

        if (searchKey == null || TextUtils.isEmpty(searchKey)) {
            Log.i("zzq", "not search");
        }

        setMyContentView(R.layout.activity_bidding_information);

        // Shown before the first load, which closes it by dismissProcessDialog in the success and
        // the error callback, and in the offline branch.
        showProcessDialog("");

        //初始化视图
        initViews();
    }

    private void initViews() {

        search = (LinearLayout) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SearchActivity marked with the bidding search type.
                Intent in = new Intent(BiddingInfoActivity.this, SearchActivity.class);
                in.putExtra(ConstantUtils.SEARCH_TYPE, ConstantUtils.TYPE_SEARCH_BIDDING);
                startActivity(in);
            }
        });

        // In search results the search button is hidden. The plain list keeps it visible.
        if (searchKey != null && !TextUtils.isEmpty(searchKey)) {
            search.setVisibility(View.GONE);
        } else {
            search.setVisibility(View.VISIBLE);
        }


        //获取 swiperefresh 控件
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_refresh);
        // Created before the adapter and before initData runs, so the callbacks and the click
        // handler always have a list to work on.
        bidInfoData = new ArrayList<>();
        biddingInfoList = (ListViewCannotScroll) findViewById(R.id.bidding_list);
        biddingInfoList.setFocusable(false);

        biddingApapter = new BiddingApapter();
        biddingInfoList.setAdapter(biddingApapter);
        biddingInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id of the tapped row is passed to BiddingInfoDetailActivity under the key
                // id.
                String bidId = bidInfoData.get(position).getId();
                Intent in = new Intent();

                in.putExtra("id", bidId);
                in.setClass(BiddingInfoActivity.this, BiddingInfoDetailActivity.class);
                startActivity(in);
            }
        });

        //设置进度背景色
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置刷新时动画的颜色
        mSwipeRefreshView
                .setColorSchemeResources(R.color.dull_lime,
                        android.R.color.holo_blue_bright,
                        R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                        android.R.color.holo_red_dark, android.R.color.holo_purple);

        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Shows the refresh spinner while the first load starts. initData turns it off as soon as
        // the request is queued, not when the response arrives.
        mSwipeRefreshView.setRefreshing(true);

        // Listeners are registered before the first load begins.
        initEvent();

        initData();
    }

    private void initEvent() {

        // Pull-to-refresh always reloads from page 1, which replaces the current rows when it
        // succeeds.
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                initData();
            }
        });

        mSwipeRefreshView
                .setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadMoreData();
                    }
                });

    }

    /**
     * The counter is advanced before the request. On failure or with no network it is put back,
     * so the next load-more asks for the failed page again.
     */
    private void loadMoreData() {

        pageIndex++;

        // For example, after the first page pageIndex is 1, so this asks for page 2. If page 2
        // fails, pageIndex returns to 1.
        initBiddingInfos(pageIndex);
    }

    private void initData() {

        // initBiddingInfos only queues the request, so the refresh indicator is cleared before the
        // response arrives. The load-more indicator is cleared later, in the callbacks.
        initBiddingInfos(1);
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    private void initBiddingInfos(final int index) {
        // pageIndex holds the last page requested, one less when that request fails. A refresh
        // resets it to 1, so the following load-more asks for page 2.
        pageIndex = index;
        /**
         * 添加请求数据
         */
        JSONObject json = new JSONObject();
        try {

            // pagesize is sent as a number and pageindex as a string. When no search key was
            // passed, searchKey is null and put removes the keyword entry, so the body carries
            // only the two paging fields.
            json.put("pagesize",PAGESIZE);
            json.put("pageindex",String.valueOf(index));
            json.put("keyword",searchKey);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            pageIndex = index - 1;
            // Clears the load-more indicator and the dialog here, as the response callbacks would,
            // because no callback will run on this path.
            mSwipeRefreshView.setLoading(false);
            dismissProcessDialog();
        } else {

            // Takes an empty BiddingInfo, the service endpoint, the encrypted body, and a Gson
            // TypeToken so the reply is parsed as BiddingInfo.
            JsonPostFormRequest<BiddingInfo> jsonObjectPostRequest = new JsonPostFormRequest<BiddingInfo>(
                    new BiddingInfo(),
                    " http://api.service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<BiddingInfo>() {
                    }.getType(),
                    new Response.Listener<BiddingInfo>() {

                        @Override
                        public void onResponse(BiddingInfo response) {

                            Log.e("biding", "onResponse: " + response.toString());

                            // index is captured by the callback, so the response is handled for
                            // the page it asked for even if pageIndex has changed since.
                            onBidingResponse(response,index);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.e("biding", "error: " + error.toString());

                            // Rolls back from the captured index, not from the current pageIndex.
                            pageIndex = index - 1;
                            onError();
                        }
                    });

            // 设置请求标签
            jsonObjectPostRequest.setTag("Bidding");
            // 设置请求的重试机制
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1f));

            // The request queue comes from HttpClientManager, built with the application context.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);

        }
    }

    private void onBidingResponse(BiddingInfo response, int index) {

        Log.i("biding","success");

        // Both the load-more indicator and the dialog are cleared before the code check, so every
        // response ends the loading state.
        mSwipeRefreshView.setLoading(false);

        dismissProcessDialog();

        // Any ret_code other than "0" shows the generic network toast and leaves the list
        // unchanged; the page is put back, so the next load-more asks for it again.
        if (TextUtils.isEmpty(response.getRet_code())
                || !"0".equals(response.getRet_code())) {
            pageIndex = index - 1;
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        } else {

            // A page count of exactly 0 means no results. The list is emptied whichever page was
            // requested.
            if ("0".equals(response.getPagecount())) {
                bidInfoData.clear();
                biddingApapter.setData(bidInfoData);
                biddingApapter.notifyDataSetChanged();

            } else {

                // Page 1, from the first load or a refresh, replaces all rows. Later pages append
                // to the existing ones.
                if (index == 1) {

                    bidInfoData.clear();
                    bidInfoData.addAll(response.getData());

                    biddingApapter.setData(bidInfoData);

                    if (PAGESIZE > bidInfoData.size()) {
                    }
                    biddingApapter.notifyDataSetChanged();

                } else if (response.getData() != null) { // a later page with no data list adds nothing

                    if (PAGESIZE > response.getData().size()) {
                    }

                    // Rows are appended only while the requested page is within the page count.
                    // For example, with pagecount 3 a request for page 4 only logs and adds
                    // nothing, and pageIndex stays at 4.
                    if (Integer.parseInt(response.getPagecount()) >= index) {

                        bidInfoData.addAll(response.getData());

                        biddingApapter.setData(bidInfoData);
                        biddingApapter.notifyDataSetChanged();

                    } else {
                        Log.i("BidPublicityActivity", "page count is low than page index");
                    }
                }
            }
        }
    }
    /**
     * 请求信息错误
     */
    private void onError() {
        Log.i("biding","error");

        // Does the same cleanup as a response, but leaves the list untouched. The caller has
        // already rolled pageIndex back.
        mSwipeRefreshView.setLoading(false);

        dismissProcessDialog();

        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }
    /**
     * 招标适配器
     */
    private class BiddingApapter extends BiddingInfoAdapter<BiddingInfo.BidInfo> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent and attachToRoot false, so the inflater does not apply the
            // item layout's root layout parameters.
            return new ViewHolder(LayoutInflater.from(BiddingInfoActivity.this).inflate(R.layout.bidding_info_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder above only creates this ViewHolder type.
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.bidding_num.setText(getItem(position).getCode());
            viewHolder.bidding_title.setText(getItem(position).getName());
            viewHolder.bidding_company.setText(getItem(position).getOrname());
            viewHolder.bidding_time.setText(getItem(position).getDeadline());

            // TimeUtils turns the deadline string into a long that is compared with
            // System.currentTimeMillis. A deadline strictly in the future shows the open seal, and
            // a passed or equal one shows the closed seal.
            if (TimeUtils.timeStringToDateLong(getItem(position).getDeadline()) > System.currentTimeMillis()) {
                viewHolder.bidding_status.setImageResource(R.mipmap.hx_img_seal_open);
            } else {
                viewHolder.bidding_status.setImageResource(R.mipmap.hx_img_seal_close);
            }


        }
    }

    /**
     * 自定义 holder
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {

        private TextView bidding_num;
        private TextView bidding_title;
        private TextView bidding_company;
        private TextView bidding_time;
        private ImageView bidding_status;

        /**
         * Finds the five views of a row once, so onBindViewHolder only sets values on the stored
         * references.
         */
        public ViewHolder(View view) {
            super(view);

            bidding_num = (TextView) view.findViewById(R.id.bidding_num);
            bidding_title = (TextView) view.findViewById(R.id.bidding_title);
            bidding_company = (TextView) view.findViewById(R.id.bidding_company);
            bidding_time = (TextView) view.findViewById(R.id.bidding_time);
            bidding_status = (ImageView) view.findViewById(R.id.bidding_status);

        }
    }
}
