/*
 * Shows the materials held in one stock, which is picked by the "id" intent extra, as a paged
 * list, and lets the user book quantities in or out of that stock. The first load, pull-to-refresh
 * and load-more all go through initStockMaterialInfo, which posts an encoded JSON body through the
 * shared Volley queue. onStockResponse then replaces or extends stockData. The adapter renders
 * stockData, and the row click handlers read from it by position. Each confirmed stock-in or
 * stock-out goes to submitMaterial, and a successful submit reloads page 1 so the shown quantities
 * refresh.
 */
package com.teldedor.hxapp.activity.stock;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.StockMaterialInfo;
import com.teldedor.hxapp.entity.StockOpInfo;
import com.teldedor.hxapp.view.StockDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StockDetailActivity extends BaseActivity {
    /**
     * Sent as the request's pagesize and also given to the swipe view as its item count, so both
     * sides agree on 20 rows per page.
     */
    private static final int PAGESIZE = 20;
    private SwipeRefreshView mSwipeRefreshView;
    private ListViewCannotScroll materialList;
    private StockMaterialApapter materialApapter;
    private StockMaterialInfo stockMaterialInfo;
    /**
     * Handed to the adapter through setData and read by the row click handlers by position, so
     * clearing or appending here changes what both see.
     */
    private ArrayList<StockMaterialInfo.Material> stockData;
    /**
     * The last page requested. Error paths set it back to index - 1 so the next load-more asks for
     * the same page again.
     */
    private int pageIndex;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(leftView);
        TextView textView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        textView.setText("仓库详情");
        titleBar.setCenterView(textView);
        // Only the left back view reacts; the right-click callback does nothing.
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
    protected void initView(RelativeLayout mMiddleLayout) {
        // The content layout must be set before initViews, because initViews looks up its views
        // with findViewById.
        setMyContentView(R.layout.activity_stock_detail);
        initViews();
    }

    private void initViews() {
        // The blocking progress dialog opened here is closed by whichever response, error or
        // offline path finishes the first request.
        showProcessDialog("");
        materialList = (ListViewCannotScroll) findViewById(R.id.material_list);
        // Unfocusable so the embedded list does not take focus from the swipe container.
        materialList.setFocusable(false);
        materialApapter = new StockMaterialApapter();
        materialList.setAdapter(materialApapter);
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_refresh);
        stockData = new ArrayList<>();
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0, 0);//通知系统去测量，不然可能会出现不显示进度圈的现象
        // The spinner is switched on before initData, and initData clears it once the request is
        // queued.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
    }

    private void initEvent() {
        //添加下拉刷新监听器
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from page 1, which replaces the list instead
                // of appending.
                initData();
            }
        });

        //添加上拉加载更多监听器
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private void loadMoreData() {
        // Incremented before the request so the next page is asked for. If the request fails,
        // pageIndex goes back; for example 2 becomes 3, and an error returns it to 2.
        pageIndex++;
        initStockMaterialInfo(pageIndex);
    }

    private void initData() {
        // The request runs asynchronously, so the refreshing flag below is cleared right after it
        // is queued, not when data arrives.
        initStockMaterialInfo(1);
        if (mSwipeRefreshView.isRefreshing())
            mSwipeRefreshView.setRefreshing(false);
    }

    /**
     * index is final because both Volley callbacks capture it, to choose replace-or-append and to
     * roll pageIndex back.
     */
    private void initStockMaterialInfo(final int index) {
        String id = getIntent().getStringExtra("id");
        // Requesting page 1 from any caller also resets pagination, so later load-more calls
        // continue from 2.
        pageIndex = index;
        Log.i("zzq", "id : " + id);
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("pagesize", PAGESIZE);
            // pageindex is sent as a string while pagesize goes in as an int, and keyword is
            // always empty, so no filtering is requested.
            json.put("pageindex", pageIndex + "");
            json.put("keyword", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            // Offline: roll back the page counter and end both the load-more state and the
            // progress dialog before leaving, since no callback will fire.
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            dismissProcessDialog();
            return;
        }

        JsonPostFormRequest<StockMaterialInfo> jsonObjectPostRequest = new JsonPostFormRequest<StockMaterialInfo>(new StockMaterialInfo(),
                " http://api.stock-service.example/mobservice.ashx",
                RSAEncryptManager.getBodyStr(json.toString()),
                new TypeToken<StockMaterialInfo>() {
                }.getType(),
                new Response.Listener<StockMaterialInfo>() {
                    @Override
                    public void onResponse(StockMaterialInfo response) {
                        Log.e("Stock ", "onResponse: " + response.toString());
                        onStockResponse(response, index);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pageIndex = index - 1;
                        onStockErrorResponse(error);
                    }
                });
        jsonObjectPostRequest.setTag("stock");
        // A 15000 ms timeout with zero retries and a backoff multiplier of 1.0, so a slow server
        // produces one error callback and no resend.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
        // The queue comes from the application context, so the request does not hold this activity
        // through the queue itself.
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
    }

    private void onStockResponse(StockMaterialInfo response, int index) {
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        // A ret_code of "0" means success; anything else leaves stockData untouched and shows the
        // server's ret_string.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            // A page count of "0" means the stock has no materials, so the list is emptied on any
            // page.
            if ("0".equals(response.getPagecount())) {
                stockData.clear();
                materialApapter.setData(stockData);
                materialApapter.notifyDataSetChanged();
            } else if (index == 1) {
                stockData.clear();
                stockData.addAll(response.getData());
                materialApapter.setData(stockData);
                if (PAGESIZE > stockData.size()) {
                }
                materialApapter.notifyDataSetChanged();
            } else {
                if (PAGESIZE > response.getData().size()) {
                }
                // Later pages are appended only while they lie within the server's page count. For
                // example, with pagecount "3", index 3 is appended and index 4 is only logged.
                if (Integer.parseInt(response.getPagecount()) >= index) {
                    stockData.addAll(response.getData());
                    materialApapter.setData(stockData);
                    materialApapter.notifyDataSetChanged();
                } else {
                    Log.i("BidPublicityActivity", "page count is low than page index");
                }
            }
        } else {
            // Failure still needs the loading state and dialog cleared, which happens at the top
            // of this method for both outcomes.
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onStockErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the row's name, specification and quantity text views and the two clickable areas for
     * stock-in and stock-out.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView material_name;
        private TextView material_type;
        private TextView num;
        private RelativeLayout stock_in;
        private LinearLayout stock_out;

        public ViewHolder(View view) {
            super(view);
            material_name = (TextView) view.findViewById(R.id.material_name);
            material_type = (TextView) view.findViewById(R.id.material_type);
            num = (TextView) view.findViewById(R.id.num);
            stock_in = (RelativeLayout) view.findViewById(R.id.stock_in);
            stock_out = (LinearLayout) view.findViewById(R.id.stock_out);
        }
    }

    /**
     * Adapter over stockData; each bound row wires its own stock-in and stock-out dialogs.
     */
    class StockMaterialApapter extends CustomAdapter<StockMaterialInfo.Material> {


        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.material_name.setText(getItem(position).getName());
            viewHolder.material_type.setText(getItem(position).getSpecification());
            viewHolder.num.setText(getItem(position).getNumber());
            // The position is stored in each clickable view's tag so the click handler reads the
            // row the view is bound to now, not one captured earlier.
            viewHolder.stock_in.setTag(position);
            viewHolder.stock_out.setTag(position);


            viewHolder.stock_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelativeLayout in = (RelativeLayout) v;
                    // The item is looked up in stockData, the same list the adapter was given
                    // through setData.
                    final Integer curPosition = (Integer) in.getTag();
                    String s = "请输入" + stockData.get(curPosition).getName() + "" +
                            stockData.get(curPosition).getSpecification() + "入库数量";
                    final StockDialog myDialog = new StockDialog(StockDetailActivity.this, R.style.dialog, new StockDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String content) {
                            // Cancel skips straight to dismiss; confirm must pass validation
                            // first.
                            if (confirm) {
                                // Returning without dismiss keeps the dialog open so the user can
                                // correct the entry.
                                if (content == null || TextUtils.isEmpty(content)) {
                                    Toast.makeText(StockDetailActivity.this, "数量不能为空", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Only whole digit strings pass; for example "12" passes, while
                                // "1.5" and "-3" are rejected.
                                if (!isNumeric(content)) {
                                    Toast.makeText(StockDetailActivity.this, "请填入数字", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Operation "0" marks a stock-in for this row's stock and material
                                // ids.
                                submitMaterial(stockData.get(curPosition).getStock_id(),
                                        stockData.get(curPosition).getMaterial_id(),
                                        content, "0");
                            }
                            dialog.dismiss();
                        }
                    }, R.mipmap.hx_img_arrow_down);
                    myDialog.setTitle("入库").show();
                    // The dialog shows the material name with its specification and the unit it is
                    // counted in.
                    myDialog.setMaterialType(stockData.get(curPosition).getName() + "(型号:" + stockData.get(curPosition).getSpecification() + ")");
                    myDialog.setUnitStr(stockData.get(curPosition).getUnit());
                    myDialog.show();
                }
            });

            viewHolder.stock_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout out = (LinearLayout) v;
                    final Integer curPosition = (Integer) out.getTag();
                    String s = "请输入" + stockData.get(curPosition).getName() + "" +
                            stockData.get(curPosition).getSpecification() + "出库数量";
                    final StockDialog myDialog = new StockDialog(StockDetailActivity.this, R.style.dialog, new StockDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String content) {
                            if (confirm) {
                                if (content == null || TextUtils.isEmpty(content)) {
                                    Toast.makeText(StockDetailActivity.this, "数量不能为空", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (!isNumeric(content)) {
                                    Toast.makeText(StockDetailActivity.this, "请填入数字", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Rejects taking out more than is held. For example, with a stock
                                // number of "10", an entry of "12" is refused and "10" is
                                // accepted.
                                if (Float.parseFloat(stockData.get(curPosition).getNumber())
                                        < Float.parseFloat(content)) {
                                    Toast.makeText(StockDetailActivity.this, "出库数量大于库存数，请重新输入！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Operation "1" marks a stock-out; otherwise the request matches
                                // the stock-in path.
                                submitMaterial(stockData.get(curPosition).getStock_id(),
                                        stockData.get(curPosition).getMaterial_id(),
                                        content, "1");
                            }
                            dialog.dismiss();
                        }
                    }, R.mipmap.hx_img_arrow_up);
                    myDialog.setTitle("出库").show();
                    myDialog.setMaterialType(stockData.get(curPosition).getName() + "(型号:" + stockData.get(curPosition).getSpecification() + ")");
                    myDialog.setUnitStr(stockData.get(curPosition).getUnit());
                    myDialog.show();
                }
            });
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root gets default layout params and not ones
            // derived from the list.
            return new ViewHolder(LayoutInflater.from(StockDetailActivity.this).inflate(R.layout.stock_material_list_item, null, false));
        }
    }

    /**
     * type is the operation code sent to the server: "0" from the stock-in dialog, "1" from the
     * stock-out dialog.
     */
    private void submitMaterial(String stock_id, String material_id, String num, String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("stock_id", stock_id);
            json.put("material_id", material_id);
            json.put("number", num);
            json.put("operation", type);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Offline means nothing is sent, and the dialog has already been dismissed by its caller.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            return;
        }

        JsonPostFormRequest<StockOpInfo> jsonObjectPostRequest = new JsonPostFormRequest<StockOpInfo>(new StockOpInfo(),
                " http://api.stock-service.example/mobservice.ashx",
                RSAEncryptManager.getBodyStr(json.toString()),
                new TypeToken<StockOpInfo>() {
                }.getType(),
                new Response.Listener<StockOpInfo>() {
                    @Override
                    public void onResponse(StockOpInfo response) {
                        Log.e("FragmentApprovalHaveTo", "onResponse: " + response.toString());
                        // This overload takes StockOpInfo, so it resolves to the submit handler
                        // below, not the list handler.
                        onStockResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("FragmentApprovalHaveTo", "error: " + error.toString());
                        onError();
                    }
                });
        jsonObjectPostRequest.setTag("FragmentApproval");
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
    }

    private void onStockResponse(StockOpInfo response) {
        Log.i("FragmentApprovalNeedTo", "success");
        dismissProcessDialog();
        // On success, the progress dialog is reopened and page 1 reloaded, so the updated
        // quantities replace the old list through the page-1 branch.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
            showProcessDialog("");
            // Reloading page 1 also resets pageIndex, so paging starts over after every successful
            // submit.
            initStockMaterialInfo(1);
        } else {
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a failed submit request: closes the progress dialog and shows a network-error
     * message.
     */
    private void onError() {
        Log.i("FragmentApprovalNeedTo", "error");
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }


    /**
     * 功能：判断字符串是否为数字
     */
    public boolean isNumeric(String str) {
        // matches() tests the whole string, and because the pattern allows zero digits, an empty
        // string returns true; the dialog handlers check for empty input before calling this.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}
