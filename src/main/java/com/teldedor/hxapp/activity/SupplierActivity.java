/*
 * Lists suppliers a page at a time, optionally filtered by a search key from the intent; with a
 * key the title reads "搜索结果" and the search bar is hidden. initViews builds the adapter and swipe
 * view, then loads page 1 through initData. Pull-to-refresh repeats initData, and load-more calls
 * loadMoreData. Both go through initSuppliers, which posts the request and passes the reply and
 * its page number to onSupplierResponse. Page 1 replaces supplierData and later pages append to
 * it. pageIndex is shared state that is rolled back whenever a page cannot be loaded. Tapping a
 * row opens the detail screen with that supplier's id.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.CircleNetworkImage;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.common.ui.SwipeRefreshView;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.Suppliers;
import com.teldedor.hxapp.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商查询
 */
public class SupplierActivity extends BaseActivity {

    /**
     * Used both as the requested page size and as the end test: a page with fewer than 10 items
     * marks the list as finished.
     */
    private static final int PAGESIZE = 10;
    private LinearLayout search;
    private ListViewCannotScroll supplierList;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * The list the adapter shows and that row clicks index into; page 1 replaces its contents and
     * later pages append.
     */
    private ArrayList<Suppliers.Supplier> supplierData;
    /**
     * The last page requested. It is reset to 1 by initData and moved back by one whenever a
     * request cannot complete.
     */
    private int pageIndex;
    private SupplierListAdapter supplierAdapter;
    /**
     * Set once a page returns fewer than PAGESIZE items; only initViews sets it back to false.
     */
    private boolean isLast;
    /**
     * Sent to the service as "keyword"; empty or null means the full list rather than search
     * results.
     */
    private String searchKey = "";

    private ImageLoader imageLoader = HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getImageLoader();

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View leftBack = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.title_back, null);
        titleBar.setLeftView(leftBack);
        TextView title = (TextView) LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.title_c_textview, null);
        // initTitle runs before initView, so the extra is read here for the title.
        searchKey = getIntent().getStringExtra(ConstantUtils.SEARCH_KEY);
        if (searchKey == null || TextUtils.isEmpty(searchKey)) {
            Log.i("zzq", "not search");
            title.setText("供应商查询");
        } else {
            title.setText("搜索结果");
        }
        titleBar.setCenterView(title);

        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {


            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                //返回事件
                SupplierActivity.this.onBackPressed();
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
    }

    @Override
    protected void initView(RelativeLayout custombody) {
        // Read again here because initViews and initSuppliers use the field to pick the search bar
        // visibility and the request keyword.
        searchKey = getIntent().getStringExtra(ConstantUtils.SEARCH_KEY);
        if (searchKey == null || TextUtils.isEmpty(searchKey)) {
            Log.i("zzq", "not search");
        }

        setMyContentView(R.layout.activity_supplier);
        initViews();
        initSuppliers(1);
    }

    private void initSuppliers(final int index) {
        JSONObject body = new JSONObject();
        try {
            body.put("pagesize", PAGESIZE);
            // pagesize goes as a number but pageindex as a string; a load-more after page 1 sends
            // "2".
            body.put("pageindex", String.valueOf(index));
            // If the extra was absent, searchKey is null, and JSONObject.put with a null value
            // removes the key, so no keyword is sent.
            body.put("keyword", searchKey);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!NetWorkStatus.isNetworkAvailable(SupplierActivity.this)) {
            Toast.makeText(SupplierActivity.this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            // Rolling back means the next load-more asks for the same page again: asking for page
            // 3 with no network leaves pageIndex at 2.
            pageIndex = index - 1;
        } else {
            JsonPostFormRequest<Suppliers> jsonObjectPostRequest = new JsonPostFormRequest<Suppliers>(new Suppliers(),
                    " http://service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(body.toString()),
                    new TypeToken<Suppliers>() {
                    }.getType(),
                    new Response.Listener<Suppliers>() {
                        @Override
                        public void onResponse(Suppliers response) {
                            Log.e("SupplierActivity", "onResponse: " + response.toString());
                            // index is passed on so the handler can tell a first-page load or
                            // refresh (1) from a load-more.
                            onSupplierResponse(response, index);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pageIndex = index - 1;
                            onSupplierErrorResponse();
                            Log.e("SupplierActivity", "error: " + error.toString());
                        }
                    });
            jsonObjectPostRequest.setTag("Suppliers");
            // A 15000 ms timeout with 0 retries: one attempt only, after which the error listener
            // rolls pageIndex back.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add
                    (jsonObjectPostRequest);
        }
    }

    private void onSupplierResponse(Suppliers response, int index) {
        Log.i("SupplierActivity", "success");
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            if (index == 1) {//第一页或刷新
                // Cleared first so a refresh replaces the old rows instead of appending a second
                // copy of page 1.
                supplierData.clear();
                boolean isNull = false;
                // The size() call only probes whether the data list is null; an exception here
                // means the reply carried no list.
                try {
                    response.getData().size();
                } catch (Exception e) {
                    e.printStackTrace();
                    isNull = true;
                }
                if (isNull) {
                    // The field is swapped for a fresh empty list and then handed to the adapter,
                    // so the row click handler, which reads the field, stays in step with what is
                    // shown.
                    supplierData = new ArrayList<Suppliers.Supplier>();
                } else {
                    supplierData.addAll(response.getData());
                }
                supplierAdapter.setData(supplierData);
                // For example, a first page of 7 suppliers gives 10 > 7, so isLast becomes true.
                if (PAGESIZE > supplierData.size()) {
                    isLast = true;
                }
                supplierAdapter.notifyDataSetChanged();
            } else if (response.getData() != null) {//加载更多, a page with no data list adds nothing
                if (PAGESIZE > response.getData().size()) {
                    isLast = true;
                }
                // Rows are appended only if the server's page count reaches the requested page.
                // With pagecount "3" and index 4, nothing is added.
                if (Integer.parseInt(response.getPagecount()) >= index) {
                    supplierData.addAll(response.getData());
                    supplierAdapter.setData(supplierData);
                    supplierAdapter.notifyDataSetChanged();
                } else {
                    Log.i("BidPublicityActivity", "page count is low than page index");
                }
            }
        }else{
            // A reply with a non-zero ret_code also rolls pageIndex back, so the page can be
            // requested again.
            pageIndex = index - 1;
            Toast.makeText(SupplierActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onSupplierErrorResponse() {
        Toast.makeText(SupplierActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        Log.i("BidPublicityActivity", "error");
    }

    private void initViews() {
        search = (LinearLayout) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupplierActivity.this, SearchActivity.class);
                intent.putExtra(ConstantUtils.SEARCH_TYPE, ConstantUtils.TYPE_SEARCH_SUPPLIER);
                startActivity(intent);
            }
        });
        // The search entry is shown only on the plain list; when the list already shows search
        // results, it is hidden.
        if (searchKey == null || TextUtils.isEmpty(searchKey)) {
            search.setVisibility(View.VISIBLE);
        } else {
            search.setVisibility(View.GONE);
        }
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_refresh);
        supplierData = new ArrayList<>();
        isLast = false;
        supplierList = (ListViewCannotScroll) findViewById(R.id.supplier_list);
        supplierList.setFocusable(false);
        supplierAdapter = new SupplierListAdapter();
        supplierList.setAdapter(supplierAdapter);
        supplierList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes supplierData directly, which matches the rows because the
                // adapter was given this same list.
                String supplierId = supplierData.get(position).getId();
                Intent intent = new Intent();
                intent.putExtra("id", supplierId);
                intent.setClass(SupplierActivity.this, SupplierDetailActivity.class);
                startActivity(intent);
            }
        });
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);
        // Measuring first lets the refresh indicator appear when setRefreshing(true) is called
        // before the first layout pass.
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mSwipeRefreshView.setRefreshing(true);
        // Listeners are attached before the first load, so a pull or load-more during that load is
        // already handled.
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
     * pageIndex advances before the request is sent, and is put back when the request fails or
     * there is no network, so the next load-more asks for that page again. The loading state is
     * reset as soon as the request is queued.
     */
    private void loadMoreData() {
        pageIndex++;
        initSuppliers(pageIndex);
        mSwipeRefreshView.setLoading(false);
    }

    private void initData() {
        // the first page is loaded, so the next load more asks for page 2
        pageIndex = 1;
        initSuppliers(1);
        // The spinner is stopped as soon as the request is queued, not when the reply arrives.
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    class SupplierListAdapter extends CustomAdapter<Suppliers.Supplier> {


        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.name.setText(getItem(position).getSuppliername());
            viewHolder.address.setText(getItem(position).getAddress());
            viewHolder.scope.setText(getItem(position).getPrimarybusiness());

            // Default and error images are set before setImageUrl starts the load through the
            // shared Volley imageLoader, so a missing or failed URL shows the supplier icon.
            viewHolder.supplier_img.setDefaultImageResId(R.mipmap.hx_img_supplier_icon);
            viewHolder.supplier_img.setErrorImageResId(R.mipmap.hx_img_supplier_icon);
            viewHolder.supplier_img.setImageUrl(getItem(position).getImgurl(), imageLoader);
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with a null parent, so the layout params on the item layout's root are not
            // applied.
            return new ViewHolder(LayoutInflater.from(SupplierActivity.this).inflate(R.layout.supplier_list_item, null, false));
        }

        /**
         * Looks up the row's four views once when the row is created, so binding only sets their
         * contents.
         */
        class ViewHolder extends CustomViewHolder {
            private CircleNetworkImage supplier_img;
            private TextView name;
            private TextView address;
            private TextView scope;

            public ViewHolder(View convertView) {
                super(convertView);
                supplier_img = (CircleNetworkImage) convertView.findViewById(R.id.supplier_img);
                name = (TextView) convertView.findViewById(R.id.name);
                address = (TextView) convertView.findViewById(R.id.address);
                scope = (TextView) convertView.findViewById(R.id.scope);
            }
        }
    }
}
