/*
 * Shows a paged list of material prices fetched from a web service, optionally filtered by a
 * search keyword taken from the starting Intent. initView reads the keyword and builds the views;
 * initData asks for page 1, and the swipe view's load-more callback asks for the next page through
 * loadMoreData. initMaterial posts each page request on the shared Volley queue, and a good reply
 * reaches onPriceResponse, which replaces or appends to materialInfoData, the one list that both
 * the adapter and the row click handler read. pageIndex tracks the page last asked for and is
 * stepped back when a page fails. Tapping a row opens PriceLineChartActivity for that material.
 */
package com.teldedor.hxapp.activity.price;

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
import com.teldedor.hxapp.activity.SearchActivity;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.PriceMaterialInfo;
import com.teldedor.hxapp.entity.PriceMaterialInfo.MaterialInfo;
import com.teldedor.hxapp.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//价格指数主界面
public class PriceMaterialActivity extends BaseActivity {
    /**
     * Holds the last reply whose ret_code was "0"; only onPriceResponse sets it.
     */
    private PriceMaterialInfo priceMaterialInfo;
    // 材料价格数据
    private ArrayList<MaterialInfo> materialInfoData;

    private ListViewCannotScroll pricematerialInfoList;
    private PriceMaterialApapter priceMaterialApapter;

    private LinearLayout search;
    // 下拉刷新、上拉加载的布局
    private SwipeRefreshView mSwipeRefreshView;

    /**
     * The page most recently requested, counted from 1; initMaterial sets it to the requested
     * index, and each failure sets it to index - 1.
     */
    private int pageIndex;
    // 是否最后一页
    private boolean isLast;

    /**
     * Items per page: sent as pagesize, handed to the swipe view, and compared with a page's size
     * to set isLast.
     */
    private static final int PAGESIZE = 20;

    /**
     * Keyword sent with every request; a non-empty value switches the title to the search-result
     * text and hides the search bar.
     */
    private String searchKey="";

    @Override
    protected void initTitle(CustomTitleBar title) {

        // 返回
        LayoutInflater inflaterLeft = LayoutInflater.from(getApplicationContext());
        View leftView = inflaterLeft.inflate(R.layout.title_back, null);
        title.setLeftView(leftView);

        LayoutInflater inflaterCenter = LayoutInflater.from(getApplicationContext());
        View centerView = inflaterCenter.inflate(R.layout.title_c_textview, null);
        TextView tv = (TextView) centerView;


        // The title reads searchKey as it stands when this runs; only a non-empty keyword gives
        // the search-result title.
        if (searchKey == null || TextUtils.isEmpty(searchKey)) {
            Log.i("devlog", "not search");
            tv.setText("价格指数");
        } else{
            tv.setText("搜索结果");
        }
        title.setCenterView(centerView);

        title.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }
        });

        title.setBackgroundResource(R.drawable.hx_nav_bg);

        // 没有分割线
        title.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout contentView) {


        // An Intent without this extra gives null, which the checks in initTitle and initViews
        // treat like an empty keyword.
        searchKey = getIntent().getStringExtra(ConstantUtils.SEARCH_KEY);
        if (searchKey == null || TextUtils.isEmpty(searchKey)) {
            Log.i("devlog", "not search");
        }

        setContentView(R.layout.activity_price_material);
        // Shown before the first load; dismissed in onPriceResponse or onPriceErrorResponse, or in
        // initMaterial when there is no network.
        showProcessDialog("");
        initViews();
    }


    private void initViews() {
        // 搜索
        search = (LinearLayout) findViewById(R.id.search);
        // Opens SearchActivity marked with the price-material search type; the bar is visible only
        // when this screen is not already showing search results.
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PriceMaterialActivity.this, SearchActivity.class);

                intent.putExtra(ConstantUtils.SEARCH_TYPE, ConstantUtils.TYPE_SEARCH_PRICE_MATERIAL);
                startActivity(intent);

            }
        });
        if (searchKey == null || TextUtils.isEmpty(searchKey)) {
            search.setVisibility(View.VISIBLE);
        } else {
            search.setVisibility(View.GONE);
        }



        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_refresh);

        materialInfoData = new ArrayList<MaterialInfo>();
        isLast = false;


        pricematerialInfoList = (ListViewCannotScroll) findViewById(R.id.price_material_list);
        pricematerialInfoList.setFocusable(false);
        priceMaterialApapter = new PriceMaterialApapter();
        pricematerialInfoList.setAdapter(priceMaterialApapter);
        pricematerialInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent();
                intent.setClass(PriceMaterialActivity.this, PriceLineChartActivity.class);
                // materialInfoData is the same list the adapter was given, so position picks the
                // tapped row's item; its specification travels under the key type.
                intent.putExtra("id", materialInfoData.get(position).getId());
                intent.putExtra("type", materialInfoData.get(position).getSpecification());
                intent.putExtra("unit", materialInfoData.get(position).getUnit());
                startActivity(intent);
            }
        });

        // 设置背景色
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置进度条颜色变换
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);

        mSwipeRefreshView.setItemCount(PAGESIZE);


        mSwipeRefreshView.measure(0,0);
        // The indicator is switched on for the first load, and initData switches it off again once
        // page 1 has been queued.
        mSwipeRefreshView.setRefreshing(true);

        initEvent();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        initMaterial(1);
        // The request is asynchronous, so the refresh indicator is cleared as soon as it is
        // queued. The dialog and the loading flag are cleared in the response handlers (or at
        // once when there is no network).
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }


    /**
     * 初始化事件
     */
    private void initEvent() {
        // A pull-down refresh reloads from page 1 through initData, so onPriceResponse replaces
        // the list instead of appending.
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

    /**
     * 上拉加载更多数据
     */
    private void loadMoreData() {

        // Pages start at 1. After page 1 has loaded, a load-more raises pageIndex to 2 and
        // requests it. A page that fails puts pageIndex back, so the next load-more asks for it
        // again.
        pageIndex++;
        initMaterial(pageIndex);

    }


    // 初始化材料价格
    private void initMaterial(int index) {
        // Setting pageIndex first lets both failure paths step back to index - 1 whatever value it
        // held before.
        pageIndex = index;
        JSONObject obj = new JSONObject();
        try {
            obj.put("pagesize", PAGESIZE);
            // pageindex goes out as a string, while pagesize goes out as a number.
            obj.put("pageindex", String.valueOf(index));
            // With a null searchKey, JSONObject.put removes the key, so the body then carries no
            // keyword at all.
            obj.put("keyword", searchKey);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network only a toast is shown and no request is queued; the page counts as
        // failed.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            // Example: a load-more from page 2 to page 3 with no network puts pageIndex back to 2,
            // so the next load-more asks for page 3 again.
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            dismissProcessDialog();
        } else {

            // The JSON text is passed through RSAEncryptManager.getBodyStr to form the body, and
            // the reply is parsed into PriceMaterialInfo through the TypeToken.
            JsonPostFormRequest<PriceMaterialInfo> jsonObjectPostRequest=new JsonPostFormRequest<PriceMaterialInfo>(new PriceMaterialInfo(), " http://service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(obj.toString()), new TypeToken<PriceMaterialInfo>(){}.getType(), new Response.Listener<PriceMaterialInfo>() {
                @Override
                public void onResponse(PriceMaterialInfo response) {
                    Log.e("biding", "onResponse: "+response.toString());
                    // The captured index, not pageIndex, is passed on, so a later request that
                    // changes pageIndex does not change where this page's rows land.
                    onPriceResponse(response,index);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Step back before the shared error handler runs, as the no-network branch
                    // does.
                    pageIndex = index - 1;
                    onPriceErrorResponse();
                }
            });
            // The tag lets the queue cancel every request of this screen by that name.
            jsonObjectPostRequest.setTag("PriceMaterialActivity");
            // A 15-second timeout, no retries and a backoff multiplier of 1: a slow page fails
            // once instead of being sent again.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    private void onPriceResponse(PriceMaterialInfo response, int index) {
        Log.i("PriceMaterialActivity", "success");
        // Loading state and dialog are cleared before the ret_code check, so they close even when
        // the reply is rejected.
        mSwipeRefreshView.setLoading(false);

        dismissProcessDialog();
        // Only ret_code "0" counts as success; an empty or other code shows the error toast and
        // leaves the list as it was.
        if(TextUtils.isEmpty(response.getRet_code()) ||
                !("0".equals(response.getRet_code()))){
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
            return;
        }

        priceMaterialInfo = response;
        // A pagecount of "0" means no results, so the list is emptied whatever page was asked for.
        if ("0".equals(response.getPagecount())) {

            materialInfoData.clear();
            priceMaterialApapter.setData(materialInfoData);
            priceMaterialApapter.notifyDataSetChanged();

        } else {
            // Page 1 replaces the list, which is how a refresh drops rows loaded before.
            if (index == 1) {
                materialInfoData.clear();
                materialInfoData.addAll(response.getData());
                priceMaterialApapter.setData(materialInfoData);
                // Example: 12 items on page 1 is fewer than 20, so page 1 is also the last page.
                if (PAGESIZE > materialInfoData.size()) {

                    isLast = true;
                }
                priceMaterialApapter.notifyDataSetChanged();

            } else {
                if (PAGESIZE > response.getData().size()) {
                    isLast = true;
                }
                // A pagecount that is not a whole number makes parseInt throw
                // NumberFormatException here.
                int pagecount=Integer.parseInt(response.getPagecount());
                // Rows are appended only while the requested page is within pagecount; with
                // pagecount 3, a reply for page 4 is logged and its rows are dropped.
                if(pagecount>=index){
                    materialInfoData.addAll(response.getData());
                    priceMaterialApapter.setData(materialInfoData);
                    priceMaterialApapter.notifyDataSetChanged();
                }else{
                    Log.i("PriceMaterialActivity","page count is low than page index");
                }
            }
        }
    }

    /**
     * Also reached from the Volley error listener, which has already stepped pageIndex back before
     * calling it.
     */
    private void onPriceErrorResponse() {
        Log.i("PriceMaterialActivity", "error");
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        Toast. makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds MaterialInfo rows from the list passed to setData, which is materialInfoData itself.
     */
    private  class PriceMaterialApapter extends CustomAdapter<MaterialInfo> {
        /**
         * Fills the row text from the item at position; the unit gets a leading slash, so a unit
         * of kg shows as /kg.
         */
        @Override
        public void onBindViewHolder(CustomAdapter.CustomViewHolder holder, int position) {
            ((ViewHolder)holder).name.setText(getItem(position).getName());
            ((ViewHolder)holder).material_type.setText(getItem(position).getSpecification());
            ((ViewHolder)holder).time.setText(getItem(position).getCreatedate());
            ((ViewHolder)holder).price.setText(getItem(position).getPrice());
            ((ViewHolder)holder).unit.setText("/"+getItem(position).getUnit());
        }

        @Override
        public CustomAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row with no parent, leaving its attachment to the list.
            return new ViewHolder(LayoutInflater.from(PriceMaterialActivity.this).inflate(R.layout.price_material_list_item, null,false));
        }

    }
    /**
     * Looks up each row's views once, when the holder is created, so binding only has to set text.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private ImageView material_img;
        private TextView name,material_type,time,price,unit;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            material_img = (ImageView) view.findViewById(R.id.material_img);
            material_type = (TextView) view.findViewById(R.id.material_type);
            time = (TextView) view.findViewById(R.id.time);
            price = (TextView) view.findViewById(R.id.price);
            unit = (TextView) view.findViewById(R.id.unit);

        }
    }
}
