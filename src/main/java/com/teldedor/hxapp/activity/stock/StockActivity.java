/*
 * Fetches the current user's stock entries from a remote service, lists them and opens
 * StockDetailActivity for a tapped entry. initView gets the App singleton, sets the layout, sets
 * up the list and a progress dialog in initViews, then calls initStockInfo. initStockInfo builds a
 * JSON body from the user id and user group, passes it through RSAEncryptManager.getBodyStr and
 * queues a Volley POST. The Volley callbacks lead to onStockResponse or onStockErrorResponse,
 * which close the dialog and then either show a toast or hand the rows to the adapter. The rows
 * kept in stockInfo and stockInfoData are what item clicks read.
 */
package com.teldedor.hxapp.activity.stock;

import android.content.Intent;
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
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.StockInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StockActivity extends BaseActivity {

    private ListViewCannotScroll stockList;
    /**
     * Stays null until a response with a ret_code of "0" arrives. The item click listener reads
     * row ids from it.
     */
    private StockInfo stockInfo = null;
    private StockListAdapter stockListAdapter;
    private App app;
    private
    ArrayList<StockInfo.Stock> stockInfoData;
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_back, null));

        final TextView center = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        center.setText("库存管理");
        titleBar.setCenterView(center);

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
    }

    @Override
    protected void initView(RelativeLayout content) {
        // app must be set before initStockInfo, which reads the user id and group from it.
        app = App.getInstance();
        setMyContentView(R.layout.activity_stock);
        initViews();
        initStockInfo();
    }

    private void initViews() {
        // The dialog is dismissed in onStockResponse or onStockErrorResponse, or in initStockInfo
        // when there is no network.
        showProcessDialog("");
        stockList = (ListViewCannotScroll) findViewById(R.id.stock_list);
        stockList.setFocusable(false);
        stockListAdapter = new StockListAdapter();
        stockList.setAdapter(stockListAdapter);
        stockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes stockInfo's data. After the one successful response, the
                // list shows the same rows in the same order, so each position points at the
                // tapped entry. Rows exist only after that response, so stockInfo is set by the
                // time a click can happen.
                Intent intent = new Intent();
                intent.putExtra("id", stockInfo.getData().get(position).getId());
                intent.setClass(StockActivity.this, StockDetailActivity.class);
                startActivity(intent);
            }
        });
        stockInfoData = new ArrayList<>();
    }
    private void initStockInfo() {
        JSONObject jsonObject = new JSONObject();

        // If a put fails, the exception is only printed and the request is still sent with
        // whatever fields were set.
        try {
            jsonObject.put("user_id", app.getUserID());
            jsonObject.put("group_value", app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network, only a toast is shown, the dialog is closed and no request is queued.
        if(!NetWorkStatus.isNetworkAvailable(this)){
            Toast.makeText(this,
                    "当前网络不可用!", Toast.LENGTH_SHORT).show();
            dismissProcessDialog();
        }else {
            // The TypeToken gives Gson the full target type for parsing the response body into
            // StockInfo.
            JsonPostFormRequest<StockInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new StockInfo(),
                    " http://api.service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(jsonObject.toString()),
                    new TypeToken<StockInfo>(){}.getType(),
                    new Response.Listener<StockInfo>() {
                        @Override
                        public void onResponse(StockInfo response) {
                            Log.e("Stock ", "onResponse: "+response.toString());
                            onStockResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onStockErrorResponse(error);

                }
            });
            // The tag lets the queue cancel this request with cancelAll("stock").
            jsonObjectPostRequest.setTag("stock");
            // Uses a 15000 ms timeout with zero retries, so the multiplier of 1.0 never applies. A
            // slow server therefore leads to onStockErrorResponse after one attempt of about 15
            // seconds.
            jsonObjectPostRequest
                    .setRetryPolicy(new DefaultRetryPolicy(15000,
                            0,
                            1.0F));
            // The queue is built from the application context, not this activity.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * Only a ret_code of exactly "0" counts as success. A null, empty or different code, such as
     * "1", shows ret_string as a toast and leaves the list empty. TextUtils.isEmpty treats null
     * the same as empty.
     */
    private void onStockResponse(StockInfo response) {
        dismissProcessDialog();
        if (TextUtils.isEmpty(response.getRet_code()) ||
                !"0".equals(response.getRet_code())) {
            Toast.makeText(this,
                    response.getRet_string()
                    , Toast.LENGTH_SHORT).show();
        } else {
            stockInfo = response;
            stockInfoData.addAll(response.getData());
            stockListAdapter.setData(stockInfoData);
            stockListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs for timeouts and other network or server errors. It closes the dialog so the screen
     * does not stay blocked, then shows a generic retry toast.
     */
    private void onStockErrorResponse(VolleyError error) {
            Log.i("error", error.toString());
            dismissProcessDialog();
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();

    }


    /**
     * Binds each StockInfo.Stock item to one inflated stock_list_item row, using the data set
     * through setData.
     */
    class StockListAdapter extends CustomAdapter<StockInfo.Stock> {
        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.stock_name.setText(getItem(position).getStock_name());
            // The project name and address are shown after fixed label prefixes. The stock name is
            // shown as it is.
            viewHolder.project_name.setText("项目名称："+getItem(position).getProject_name());
            viewHolder.project_addr.setText("项目地址："+getItem(position).getAddress());
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout_ attributes on the item's root view
            // are not applied.
            return new ViewHolder(LayoutInflater.from(StockActivity.this).inflate(R.layout.stock_list_item, null, false));
        }


        /**
         * Caches the three label lookups so that binding a row does not call findViewById again.
         */
        class ViewHolder extends CustomViewHolder {

            private TextView stock_name;
            private TextView project_name;
            private TextView project_addr;


            public ViewHolder(View itemView) {
                super(itemView);
                stock_name = (TextView) itemView.findViewById(R.id.stock_name);
                project_name = (TextView) itemView.findViewById(R.id.project_name);
                project_addr = (TextView) itemView.findViewById(R.id.project_addr);

            }
        }
    }
}
