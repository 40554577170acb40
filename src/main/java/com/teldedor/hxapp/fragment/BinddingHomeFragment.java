/*
 * Shows a paged list of bidding notices, optionally filtered by a search keyword taken from the
 * host activity's intent. Once the view exists, the fragment wires the search bar, the list and
 * the swipe-refresh view, then requests page 1; pull-to-refresh reloads page 1 and load-more asks
 * for the next page. Each request posts an encrypted JSON body through Volley, and the listeners
 * merge the returned rows into bidInfoData, the same list the adapter holds. pageIndex is shared
 * between requests: it is set to the requested page before sending, and it is rolled back by one
 * whenever that page fails or lies beyond the server's page count.
 */
package com.teldedor.hxapp.fragment;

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
import com.teldedor.hxapp.activity.BiddingInfoDetailActivity;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.activity.SearchActivity;
import com.teldedor.hxapp.adapter.BiddingInfoAdapter;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.BiddingInfo;
import com.teldedor.hxapp.utils.ConstantUtils;
import com.teldedor.hxapp.utils.TimeUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BinddingHomeFragment extends BaseFragment {

    private SwipeRefreshView mSwipeRefreshView;

    /**
     * Rows per page; sent as pagesize in every request and also passed to the refresh view through
     * setItemCount.
     */
    private static final int PAGESIZE = 20;
    private int pageIndex;
    MainActivity activity;
    App app;
    /**
     * Backing list shared with the adapter and read by the item click handler. After initViews it
     * is only changed in place with clear and addAll, never reassigned, so both keep seeing the
     * same list.
     */
    private ArrayList<BiddingInfo.BidInfo> bidInfoData;

    private ListViewCannotScroll biddingInfoList;

    private BiddingApapter biddingApapter;

    /**
     * Empty by default, but initView overwrites it with the intent extra, which is null when no
     * keyword was passed.
     */
    private String searchKey = "";

    private LinearLayout search;
    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_bidding_information;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up only here, after the view hierarchy exists and the activity has been
        // attached, because initView needs both.
        super.onActivityCreated(savedInstanceState);
        initView(getView());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
        this.app = (App) activity.getApplication();
    }


    private void initView(View view) {

        Intent intent = activity.getIntent();
        // getStringExtra returns null when no keyword was passed. That null later reaches
        // json.put, and org.json then leaves the keyword key out of the body.
        searchKey = intent.getStringExtra(ConstantUtils.SEARCH_KEY);
        if(searchKey==null||TextUtils.isEmpty(searchKey)){
            Log.i("zzq","not search");
        }
        // Shown before the first load, which dismisses it in the request's response or error
        // listener, and in the offline branch.
        activity.showProcessDialog("");
        initViews(view);
    }


    private void initViews(View view) {
        search  = (LinearLayout)view.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra(ConstantUtils.SEARCH_TYPE, ConstantUtils.TYPE_SEARCH_BIDDING);
                startActivity(intent);
            }
        });


        // With a keyword this screen lists the results of a search, so the search entry is hidden;
        // without one the list is unfiltered and the bar stays visible.
        if(searchKey!=null&&!TextUtils.isEmpty(searchKey)){
            search.setVisibility(View.GONE);
        }else{
            search.setVisibility(View.VISIBLE);
        }

        mSwipeRefreshView = (SwipeRefreshView) view.findViewById(R.id.swipe_refresh);
        // Created before the adapter and the click listener so both can refer to it.
        bidInfoData = new ArrayList<BiddingInfo.BidInfo>();

        biddingInfoList = (ListViewCannotScroll) view.findViewById(R.id.bidding_list);
        biddingInfoList.setFocusable(false);
        biddingApapter = new BiddingApapter();
        biddingInfoList.setAdapter(biddingApapter);
        biddingInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes bidInfoData directly, which matches the rows on screen because
                // the adapter was given this same list.
                String bidId = bidInfoData.get(position).getId();
                Intent intent = new Intent();
                intent.putExtra("id", bidId);
                intent.setClass(activity, BiddingInfoDetailActivity.class);
                startActivity(intent);
            }
        });

        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        //计算加载数量
        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0, 0);
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
    }

    private void initEvent() {
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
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
        // pageIndex holds the last page requested that did not fail. After page 1 it is 1, so
        // load more asks for page 2, then 3.
        pageIndex++;
        initBiddingInfos(pageIndex);
    }

    /**
     * Always restarts from page 1, which replaces the list on success. The refresh spinner is
     * turned off right after the request is queued, not when its response arrives.
     */
    private void initData() {
        initBiddingInfos(1);
        if(mSwipeRefreshView.isRefreshing()){
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    private void initBiddingInfos(final int index) {
        // Records the requested page before sending, so the listeners and loadMoreData see it;
        // each failure path below restores index - 1. Example: with pageIndex 2, load more sends
        // 3; on an error pageIndex returns to 2 and the next load more asks for page 3 again.
        this.pageIndex = index;
        JSONObject json = new JSONObject();
        try {
            json.put("pagesize", PAGESIZE);
            // pageindex is sent as a string, while pagesize goes as a number.
            json.put("pageindex", String.valueOf(index));
            json.put("keyword", searchKey);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Offline, no request is made, so the page is rolled back here and the loading indicator
        // and process dialog are cleared in this branch.
        boolean isNetworkOpen = NetWorkStatus.isNetworkAvailable(activity);
        if (!isNetworkOpen) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            activity.dismissProcessDialog();
        } else {
            // The body is the JSON string passed through RSAEncryptManager.getBodyStr, and the
            // reply is parsed into BiddingInfo through the TypeToken.
            JsonPostFormRequest<BiddingInfo> jsonObjectPostRequest = new JsonPostFormRequest<BiddingInfo>(new BiddingInfo(), " http://api.service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()), new TypeToken<BiddingInfo>() {
            }.getType(), new Response.Listener<BiddingInfo>() {

                @Override
                public void onResponse(BiddingInfo response) {
                    Log.e("biding", "onResponse: " + response.toString());
                    Log.i("biding", "success");
                    // Loading state and dialog are cleared before any branching, so they end even
                    // when ret_code reports a failure.
                    mSwipeRefreshView.setLoading(false);
                    activity.dismissProcessDialog();
                    if (!TextUtils.isEmpty(response.getRet_code())) {
                        // A ret_code of "0" is success; any other non-empty code, like an empty
                        // one, rolls the page back and shows the retry toast.
                        if ("0".equals(response.getRet_code())) {
                            // A pagecount of "0" means no rows at all, so the list is emptied
                            // whichever page was requested.
                            if ("0".equals(response.getPagecount())) {
                                bidInfoData.clear();
                                biddingApapter.setData(bidInfoData);
                                biddingApapter.notifyDataSetChanged();
                            } else {
                                // Page 1 replaces the list rather than appending to it, so a
                                // refresh never duplicates rows.
                                if( 1==index){
                                    bidInfoData.clear();
                                    bidInfoData.addAll(response.getData());
                                    biddingApapter.setData(bidInfoData);
                                    if (PAGESIZE > bidInfoData.size()) {
                                    }
                                    biddingApapter.notifyDataSetChanged();
                                }else {
                                    if (PAGESIZE > response.getData().size()) {

                                    }
                                        // pagecount must be an integer string here, or parseInt
                                        // throws NumberFormatException inside the listener.
                                        // Example: pagecount "3" with index 4 skips the append and
                                        // sets pageIndex back to 3, so every further load more
                                        // asks for page 4 again.
                                        int pagecount = Integer.parseInt(response.getPagecount());
                                        if (pagecount >= index) {
                                            bidInfoData.addAll(response.getData());
                                            biddingApapter.setData(bidInfoData);
                                            biddingApapter.notifyDataSetChanged();
                                        } else {
                                            pageIndex = index - 1;
                                            Log.i("BidPublicityActivity", "page count is low than page index");
                                        }
                                }
                            }
                        } else {
                            pageIndex = index - 1;
                            Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        pageIndex = index - 1;
                        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("biding", "error: " + error.toString());
                    Log.i("biding", "error");
                    // Volley errors, the 15-second timeout included, restore the previous page so
                    // the next load more repeats this one.
                    pageIndex = index - 1;
                    mSwipeRefreshView.setLoading(false);
                    activity.dismissProcessDialog();
                    Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                }
            });
            // Groups these requests under one tag in the shared queue; Volley can cancel requests
            // by tag.
            jsonObjectPostRequest.setTag("Bidding");
            // 15,000 ms timeout with 0 retries and a backoff multiplier of 1.0, so a slow server
            // fails once instead of the POST being sent again.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000,
                    0, 1.0f));
            // Queued on the shared request queue, obtained with the application context rather
            // than the activity.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);
        }
    }


    /**
     * Adapter over BidInfo rows; it inflates bidding_info_list_item into ViewHolders and fills
     * each one by position through getItem.
     */
    private class BiddingApapter extends BiddingInfoAdapter< BiddingInfo.BidInfo > {


        @Override
        public CustomAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.bidding_info_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomAdapter.CustomViewHolder holder, int position) {
            ViewHolder myHolder = (ViewHolder) holder;
            myHolder.bidding_num.setText(getItem(position).getCode());

            myHolder.bidding_title.setText(getItem(position).getName());
            myHolder.bidding_company.setText(getItem(position).getOrname());
            myHolder.bidding_time.setText(getItem(position).getDeadline());
            // The seal image follows the deadline: a parsed deadline later than the current time
            // in milliseconds shows the open seal, and one at or before now shows the closed seal.
            if(TimeUtils.timeStringToDateLong(getItem( position).getDeadline())> System.currentTimeMillis()){
                myHolder.bidding_status.setImageResource(R.mipmap.hx_img_seal_open);
            }else {
                myHolder.bidding_status.setImageResource(R.mipmap.hx_img_seal_close);
            }
        }
    }

    /**
     * Keeps the five item views looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView bidding_num;
        private TextView bidding_title;
        private TextView bidding_company;
        private TextView bidding_time;
        private ImageView bidding_status;

        public ViewHolder(View itemView) {
            super(itemView);
            bidding_num = (TextView) itemView.findViewById(R.id.bidding_num);
            bidding_title = (TextView) itemView.findViewById(R.id.bidding_title);
            bidding_company = (TextView) itemView.findViewById(R.id.bidding_company);
            bidding_time = (TextView) itemView.findViewById(R.id.bidding_time);
            bidding_status = (ImageView) itemView.findViewById(R.id.bidding_status);
        }
    }


}
