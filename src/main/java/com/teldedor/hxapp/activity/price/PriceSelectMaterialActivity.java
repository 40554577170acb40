/*
 * Shows a paged list of material prices loaded by POST from a remote service. The list can be
 * narrowed by a search key taken from the intent, and tapping a row opens PriceLineChartActivity
 * with that row's id, specification and unit. initView calls initViews, which wires the search
 * bar, list, adapter and swipe view and then loads page 1. Pull-to-refresh reloads page 1 through
 * initData, and load-more calls loadMoreData, which advances pageIndex and calls initMaterial.
 * Responses go to onPriceResponse, which replaces or extends the shared materialInfoData list, or
 * to onPriceErrorResponse; pageIndex is the state shared between these steps.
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
import com.teldedor.hxapp.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceSelectMaterialActivity extends BaseActivity {

    /**
     * Rows per request. It is sent as "pagesize" and handed to the swipe view, and a page with
     * fewer rows than this sets isLast.
     */
    private static final int PAGESIZE = 20;
    private ListViewCannotScroll pricematerialInfoList;
    private PriceMaterialApapter priceMaterialApapter;
    /**
     * Holds the last response whose ret_code was "0"; its pagecount decides whether a later page
     * is appended.
     */
    private PriceMaterialInfo priceMaterialInfo;
    /**
     * The one list behind the adapter, passed to it by setData. It is cleared on page 1 or when
     * pagecount is "0", and appended to on later pages; item clicks index into it by position.
     */
    private ArrayList<PriceMaterialInfo.MaterialInfo> materialInfoData;
    private SwipeRefreshView mSwipeRefreshView;
    private boolean isLast;//是否是最后一条信息
    private int pageIndex;//页码
    /**
     * initTitle and initView overwrite this with the raw extra, so it may become null. Null or
     * empty means no search: the search bar is shown and the title reads "价格指数".
     */
    private String searchKey="";
    private LinearLayout search;



    /**
     * The title is "搜索结果" for a search key, else "价格指数". initTitle runs before initView, so the
     * extra is read here.
     */
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView titleView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        searchKey = getIntent().getStringExtra(ConstantUtils.SEARCH_KEY);
        if (searchKey!=null&&!TextUtils.isEmpty(searchKey)){
            titleView.setText("搜索结果");
        }else {
            Log.i("dev1","not search");
            titleView.setText("价格指数");
        }
        titleBar.setCenterView(titleView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout contentView) {
        // The extra is read again here and gives the same value initTitle stored.
        searchKey = getIntent().getStringExtra(ConstantUtils.SEARCH_KEY);
        if (searchKey==null||TextUtils.isEmpty(searchKey)){
            Log.i("dev1","not search");

        }
        setMyContentView(R.layout.activity_price_select_material);
        // Shown before the first load; dismissed by onPriceResponse or onPriceErrorResponse, or by
        // initMaterial when there is no network.
        showProcessDialog("");
        initViews();
    }

    /**
     * materialInfoData and the adapter are created before initData runs, because the response
     * handlers and item clicks use both.
     */
    private void initViews() {


        search = (LinearLayout) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PriceSelectMaterialActivity.this, SearchActivity.class);
                intent.putExtra(ConstantUtils.SEARCH_TYPE, ConstantUtils.TYPE_SEARCH_PRICE_MATERIAL);
                startActivity(intent);
            }
        });
        // The search bar is hidden when the screen shows search results; when visible, a tap opens
        // SearchActivity set to search price materials.
        if (searchKey==null||TextUtils.isEmpty(searchKey)){
            search.setVisibility(View.VISIBLE);
        }else {
            search.setVisibility(View.GONE);
        }
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_refresh);
        materialInfoData = new ArrayList<>();
        isLast = false;
        pricematerialInfoList = (ListViewCannotScroll) findViewById(R.id.price_select_material_list);
        pricematerialInfoList.setFocusable(false);
        priceMaterialApapter = new PriceMaterialApapter();
        pricematerialInfoList.setAdapter(priceMaterialApapter);
        pricematerialInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(PriceSelectMaterialActivity.this, PriceLineChartActivity.class);
                // Position maps straight into materialInfoData because the adapter was given that
                // same list.
                intent.putExtra("id",materialInfoData.get(position).getId());
                intent.putExtra("type",materialInfoData.get(position).getSpecification());
                intent.putExtra("unit",materialInfoData.get(position).getUnit());
                startActivity(intent);
            }
        });
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0, 0);
        mSwipeRefreshView.setRefreshing(true);
        // Listeners are attached before the first load, so a refresh or load-more gesture during
        // it already reaches initData or loadMoreData.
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

    /**
     * Next page number. initMaterial stores it again, and a pull-to-refresh resets it to 1 through
     * initData. A page that fails puts it back, so the next load-more asks for that page again.
     */
    private void loadMoreData() {
        pageIndex++;
        initMaterial(pageIndex);
    }

    private void initData() {
        initMaterial(1);
        // This runs right after the request is queued, so the refresh spinner stops before the
        // response arrives. The response handlers (or the offline branch) only reset the load-more
        // state.
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    /**
     * Stores index in pageIndex before sending, so the offline branch and the error callback can
     * set it back to index - 1.
     */
    private void initMaterial(final int index) {
        pageIndex = index;

        JSONObject params = new JSONObject();
        try {

            params.put("pagesize", PAGESIZE);
            // pageindex goes out as a string while pagesize goes out as a number.
            params.put("pageindex", String.valueOf(index));
            // When searchKey is null, org.json's put removes the name, so the request carries no
            // "keyword" field.
            params.put("keyword", searchKey);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a network, only a toast is shown and the list keeps its current rows; the page
        // counts as failed.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            dismissProcessDialog();
            return;
        } else {
            // The JSON params pass through RSAEncryptManager.getBodyStr to form the body, and the
            // reply is parsed into PriceMaterialInfo via the TypeToken.
            JsonPostFormRequest<PriceMaterialInfo> jsonObjectPostRequest = new JsonPostFormRequest<PriceMaterialInfo>(
                    new PriceMaterialInfo(), " http://api.service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(params.toString()),
                    new TypeToken<PriceMaterialInfo>() {
                    }.getType(), new Response.Listener<PriceMaterialInfo>() {
                @Override
                public void onResponse(PriceMaterialInfo response) {
                    Log.e("biding", "onResponse: " + response.toString());
                    onPriceResponse(response, index);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Example: pageIndex is 2, load-more asks for page 3, the request fails, and
                    // pageIndex returns to 2, so the next load-more asks for page 3 again.
                    pageIndex = index - 1;
                    onPriceErrorResponse();

                }
            });

            // The tag groups this request in the Volley queue so requests can be cancelled by tag.
            jsonObjectPostRequest.setTag("PriceMaterialActivity");
            // 15-second timeout with zero retries, so a timeout goes straight to onErrorResponse.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue()
                    .add(jsonObjectPostRequest);
        }

    }

    /**
     * Stops the load-more indicator and the dialog on every reply before checking it. A ret_code
     * other than "0" only shows a toast: the list is unchanged and pageIndex keeps the page just
     * asked for.
     */
    private void onPriceResponse(PriceMaterialInfo response, int index) {
        Log.i("PriceMaterialActivity", "success");
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        if (!TextUtils.isEmpty(response.getRet_code())&&"0".equals(response.getRet_code())) {
            priceMaterialInfo = response;
            // pagecount "0" means no rows, so the list is emptied whatever page was asked for.
            if ("0".equals(priceMaterialInfo.getPagecount())) {
                materialInfoData.clear();
                priceMaterialApapter.setData(materialInfoData);
                priceMaterialApapter.notifyDataSetChanged();
            } else {
                if (index == 1) {
                    materialInfoData.clear();
                    materialInfoData.addAll(response.getData());
                    priceMaterialApapter.setData(materialInfoData);
                    // Example: page 1 returns 12 rows; 20 > 12, so isLast becomes true.
                    if (PAGESIZE > materialInfoData.size()) {
                        isLast = true;
                    }
                    priceMaterialApapter.notifyDataSetChanged();
                } else {
                    // isLast is set from this page's row count before pagecount is checked, so a
                    // short page sets it even when its rows are then dropped.
                    if (PAGESIZE > response.getData().size()) {
                        isLast = true;
                    }
                    // Example: pagecount "3" and index 4 means the rows are not appended and only
                    // a log line is written.
                    if (Integer.parseInt(priceMaterialInfo.getPagecount()) >= index) {

                        materialInfoData.addAll(response.getData());
                        priceMaterialApapter.setData(materialInfoData);
                        priceMaterialApapter.notifyDataSetChanged();

                    } else {
                        Log.i("PriceMaterialActivity", "page count is low than page index");
                    }
                }
            }
        }else{
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onPriceErrorResponse() {
        Log.i("PriceMaterialActivity", "error");
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds one MaterialInfo per row. The unit is shown with a leading "/", and the icon is picked
     * from the name.
     */
    private class PriceMaterialApapter extends CustomAdapter<PriceMaterialInfo.MaterialInfo> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(PriceSelectMaterialActivity.this);
            return new ViewHolder(inflater.inflate(R.layout.price_material_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {

            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.name.setText(getItem(position).getName());
            viewHolder.material_type.setText(getItem(position).getSpecification());
            viewHolder.time.setText(getItem(position).getCreatedate());
            viewHolder.price.setText(getItem(position).getPrice());
            viewHolder.unit.setText("/" + getItem(position).getUnit());
            // The substrings are tested in this order and the first match wins. A name matching
            // none of them gets no setImageResource call here.
            if (getItem(position).getName().contains("圆钢")) {
                viewHolder.material_img.setImageResource(R.mipmap.hx_img_steel_02);
            } else if (getItem(position).getName().contains("螺纹钢")) {
                viewHolder.material_img.setImageResource(R.mipmap.hx_img_steel_03);
            } else if (getItem(position).getName().contains("盘螺")) {
                viewHolder.material_img.setImageResource(R.mipmap.hx_img_steel_04);
            } else if (getItem(position).getName().contains("盘圆")) {
                viewHolder.material_img.setImageResource(R.mipmap.hx_img_steel_05);
            }
        }
    }

    /**
     * Holds the six row views, looked up once when the row view is inflated.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView time;
        private TextView material_type;
        private TextView name;
        private TextView price;
        private TextView unit;
        private ImageView material_img;


        public ViewHolder(View view) {
            super(view);

            this.name = (TextView) view.findViewById(R.id.name);
            this.material_img = (ImageView) view.findViewById(R.id.material_img);
            this.material_type = (TextView) view.findViewById(R.id.material_type);
            this.time = (TextView) view.findViewById(R.id.time);
            this.price = (TextView) view.findViewById(R.id.price);
            this.unit = (TextView) view.findViewById(R.id.unit);
        }
    }
}
