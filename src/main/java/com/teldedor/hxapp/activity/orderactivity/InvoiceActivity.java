/*
 * Lists the delivery notes of one order, fetched page by page from a remote service, and links
 * each row to a detail screen and a tracking screen. initView shows a progress dialog and wires
 * the list, the pull-to-refresh view and the create button, then initData asks for page 1.
 * initInvoiceInfo builds a JSON query scoped by the orderId intent extra, encrypts it through
 * RSAEncryptManager and queues a Volley POST. onInvoiceResponse either replaces or extends
 * invoiceData, depending on the page. pageIndex is shared state: it is set to the requested page
 * before sending and rolled back by one when the network is down or the request fails.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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
import com.teldedor.hxapp.baidu.track.activity.TrackQueryActivity;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.InvoiceInfo;
import com.teldedor.hxapp.utils.ConstantUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceActivity extends BaseActivity{
    private ListViewCannotScroll particularPaperList;
    private ParticularPaperApapter particularPaperApapter;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Backing rows for the adapter and for both click handlers, which index it by list position.
     * Page 1 replaces its contents and later pages append to it.
     */
    private ArrayList<InvoiceInfo.Invoice> invoiceData;
    private LinearLayout invoice_again;
    /**
     * Last page requested. loadMoreData increments it, and a failed or skipped request rolls it
     * back, so the next load-more asks for the same page again.
     */
    private  int pageIndex;
    /**
     * Rows per page: sent as pagesize in the query and also handed to the refresh view as its item
     * count.
     */
    private static final int PAGESIZE = 20;
    @Override
    protected void initTitle(CustomTitleBar ctb) {
        View leftView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_back, null);
        ctb.setLeftView(leftView);

        TextView centerv = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        centerv.setText("发货单");
        ctb.setCenterView(centerv);
        ctb.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View clickView) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View clickView) {
            }
        });
        ctb.setBackgroundResource(R.drawable.hx_nav_bg);
        ctb.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout actvityBody) {
        //添加中间内容的布局
        setMyContentView(R.layout.activity_invoice);
        // The dialog is dismissed in onInvoiceResponse or onError, or at once in initInvoiceInfo
        // when there is no network.
        showProcessDialog("");
        initViews();
    }

    private void initViews() {
        particularPaperList= (ListViewCannotScroll)findViewById(R.id.particular_paper_list);
        particularPaperList.setFocusable(false);
        particularPaperApapter=new ParticularPaperApapter();
        particularPaperList.setAdapter(particularPaperApapter);
        mSwipeRefreshView=(SwipeRefreshView)findViewById(R.id.swipe_refresh);
        invoiceData= new ArrayList<>();
        particularPaperList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // position indexes invoiceData directly, so the adapter must hold the same list in
                // the same order. Every setData call in onInvoiceResponse passes invoiceData
                // itself.
                intent.putExtra("id",invoiceData.get(position).getId());
                intent.putExtra("type","invoice");
                boolean status=false;
                    // The detail screen gets show=true only for rows whose status name equals this
                    // literal; every other status sends false. The check assumes every row carries
                    // a status name.
                    if (invoiceData.get(position).getStatus_name().equals("已退回")){
                        status=true;
                    }else {
                        status=false;
                    }
                        intent.putExtra("show",status);
                intent.setClass(getApplication(),ParticularPaperDetailActivity.class);
                startActivity(intent);
            }
        });
        //设置下拉进度的主题颜色
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);

        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mSwipeRefreshView.setRefreshing(true);

        invoice_again = (LinearLayout)findViewById(R.id.invoice_again);

        invoice_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceActivity.this,CreatParticularActivity.class);
                // The same orderId extra that scopes the list query is handed to the create screen
                // as its id extra.
                String orderId =getIntent().getStringExtra("orderId");
                intent.putExtra("id",orderId);
                // A RESULT_OK return under TYPE_CREATE_ORDER reloads page 1 in onActivityResult.
                startActivityForResult(intent,ConstantUtils.TYPE_CREATE_ORDER);
            }
        });
        initEvent();
        initData();

    }

    private void initEvent(){
        //下拉刷新调用的方法
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down always restarts from page 1, which clears and refills invoiceData on
                // success.
                initData();
            }
        });

        //这里让他显示加载更多
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //上拉加载更多调用的方法
                loadMoreData();
            }
        });
    }

    /**
     * Example: with page 1 loaded, pageIndex is 1, so this requests page 2; if that request fails,
     * pageIndex goes back to 1.
     */
    private void loadMoreData() {
        pageIndex++;
        initInvoiceInfo(pageIndex);
    }

    private void initData() {
        initInvoiceInfo(1);
        // The pull-down spinner is stopped right after the request is queued, not when the reply
        // arrives.
        if (mSwipeRefreshView.isRefreshing()){
            mSwipeRefreshView.setRefreshing(false);
        }
    }
    private  void  initInvoiceInfo(final int index){
        String orderId =getIntent().getStringExtra("orderId");
        // Recorded before sending so that loadMoreData continues from this page. The failure paths
        // below restore index - 1.
        pageIndex=index;
        JSONObject json = new JSONObject();
        try {
            json.put("pagesize",PAGESIZE);
            // pageindex is sent as a string, while pagesize goes in as a number.
            json.put("pageindex",String.valueOf(index));
            json.put("keyword","");
            json.put("user_id", app.getUserID());
            json.put("group_value", app.getUserGroup());
            json.put("orderid",orderId);
            Log.e("InvoiceActivity", "json: " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // With no network, no request is made. The page is rolled back and the loading indicator
        // and dialog are cleared, so the user can retry the same page.
        if (NetWorkStatus.isNetworkAvailable(this) == false) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            dismissProcessDialog();
        } else {
            // Gson type for InvoiceInfo, handed to the request together with an InvoiceInfo
            // instance and both listeners.
            final Type type = new TypeToken<InvoiceInfo>() {}.getType();
            JsonPostFormRequest<InvoiceInfo> jsonObjectPostRequest;
            String url = " http://api.company.example/mobservice.ashx";
            // The JSON body is passed through RSAEncryptManager.getBodyStr before it is posted.
            jsonObjectPostRequest = new JsonPostFormRequest<>(new InvoiceInfo(), url, RSAEncryptManager.getBodyStr(json.toString()), type,
                    new Response.Listener<InvoiceInfo>() {
                        @Override
                        public void onResponse(InvoiceInfo response) {
                            Log.e("biding", "onResponse: "+response.toString());
                            // index is passed on so that the handler knows whether to replace the
                            // list or append to it.
                            onInvoiceResponse(response,index);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("biding", "error: "+error.toString());
                    // Rolled back so that the next load-more retries this same page.
                    pageIndex = index - 1;
                    onError();
                }
            });
            jsonObjectPostRequest.setTag("Bidding");
            // DefaultRetryPolicy with a 15000 ms timeout, zero retries and a backoff multiplier of
            // 1, so one failed attempt goes straight to onErrorResponse.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
            // Added to the shared queue. Volley delivers both listener callbacks on the main
            // thread, which is why they can touch views directly.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }
    private void onInvoiceResponse(InvoiceInfo response,int pagerIndex) {
        Log.i("biding", "success");
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        // Only ret_code "0" counts as success. Any other code, including an empty one, shows the
        // retry toast and leaves the list unchanged.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            // A pagecount of "0" means no results, so the list is emptied whichever page was asked
            // for.
            if ("0".equals(response.getPagecount())){
                invoiceData.clear();
                particularPaperApapter.setData(invoiceData);
                particularPaperApapter.notifyDataSetChanged();
            }else {
                // Page 1 comes from the initial load, a pull-down or a return from the create
                // screen, and it replaces the whole list.
                if (pagerIndex==1){
                    invoiceData.clear();
                    invoiceData.addAll(response.getData());
                    particularPaperApapter.setData(invoiceData);
                    if (PAGESIZE>invoiceData.size()){

                    }else {

                    }
                    particularPaperApapter.notifyDataSetChanged();
                }else {
                    if (PAGESIZE>response.getData().size()){

                    }else {

                    }
                    // Later pages are appended only while the reported page count is at least the
                    // requested page. For example, pagecount "3" with pagerIndex 4 is logged and
                    // dropped. Integer.parseInt expects pagecount to be a plain integer string.
                    if (Integer.parseInt(response.getPagecount())>=pagerIndex){
                        invoiceData.addAll(response.getData());
                        particularPaperApapter.setData(invoiceData);
                        particularPaperApapter.notifyDataSetChanged();
                    }else {
                        Log.i("BidPublicityActivity","page count is low than page index");
                    }
                }
            }
        } else {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared failure path: clears the loading and dialog state as the success path does, then asks
     * the user to retry.
     */
    private void onError() {
        Log.i("biding", "error");
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds each Invoice into particular_paper_list_item. The row position is stored as the tag of
     * the track button so that its click handler can look the row up.
     */
    private class ParticularPaperApapter extends CustomAdapter<InvoiceInfo.Invoice> {

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.paper_num.setText(getItem(position).getCode());
            viewHolder.paper_status.setText(getItem(position).getStatus_name());
            viewHolder.project_name.setText(getItem(position).getProjectname());
            viewHolder.project_addr.setText(getItem(position).getAddress());
            viewHolder.project_company.setText(getItem(position).getOrgname());
            viewHolder.delivery_time.setText(getItem(position).getSend_time());
            // Holders are reused, so the tag is rewritten on every bind to keep it pointing at the
            // current row.
            viewHolder.check_trajectory.setTag(position);
            viewHolder.num_text.setText("发货单号");
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(InvoiceActivity.this).inflate(R.layout.particular_paper_list_item, null, false));
        }
    }
    /**
     * Holds the row views. The track-button listener is set once here and reads the position from
     * the tag set in onBindViewHolder.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView  paper_num;
        private TextView paper_status;
        private TextView project_name;
        private TextView project_addr;
        private TextView  project_company;
        private TextView delivery_time;
        private LinearLayout check_trajectory;
        private TextView num_text;

        public ViewHolder(View itemView) {
            super(itemView);
            paper_num = (TextView) itemView.findViewById(R.id.paper_num);
            paper_status = (TextView) itemView.findViewById(R.id.paper_status);
            project_name = (TextView) itemView.findViewById(R.id.project_name);
            project_addr = (TextView) itemView.findViewById(R.id.project_addr);
            project_company = (TextView) itemView.findViewById(R.id.project_company);
            delivery_time = (TextView) itemView.findViewById(R.id.delivery_time);
            check_trajectory= (LinearLayout) itemView.findViewById(R.id.check_trajectory);
            check_trajectory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout clickV = (LinearLayout) v;
                    Integer position = (Integer) clickV.getTag();
                    Intent intent=new Intent(InvoiceActivity.this,TrackQueryActivity.class);
                    // Reads from invoiceData rather than from the adapter, relying on both holding
                    // the same list.
                    String send_time=invoiceData.get(position).getSend_time();
                    String check_time=invoiceData.get(position).getCheck_time();
                    String arrive_time=invoiceData.get(position).getArrive_time();
                    String id =invoiceData.get(position).getId();
                    intent.putExtra("send_time",send_time);
                    intent.putExtra("check_time",check_time);
                    intent.putExtra("arrive_time",arrive_time);
                    intent.putExtra("id",id);
                    // addPermission fills this list with only the permissions not yet granted.
                    // requestPermissions is asynchronous, so the tracking screen starts without
                    // waiting for the user's answer.
                    List<String> permissions = new ArrayList<String>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isNeedRequestPermissions(permissions)) {
                            requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
                        }
                    }
                    // initBaiduTraceService is called with this invoice id before
                    // TrackQueryActivity opens.
                    App.getInstance().initBaiduTraceService(id);
                    startActivity(intent);

                }
            });
            num_text= (TextView) itemView.findViewById(R.id.num_text);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the create screen reloads page 1; a cancelled create screen leaves
        // the list as it is.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case ConstantUtils.TYPE_CREATE_ORDER:
                    initInvoiceInfo(1);
                    break;
            }
        }
    }

    /**
     * Returns true when fine location or external-storage write is still ungranted, after
     * appending each such permission to the list.
     */
    private boolean isNeedRequestPermissions(List<String> permissions) {
        addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
        addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions.size() > 0;
    }
    private void addPermission(List<String> permissionsList, String permission) {
        // checkSelfPermission exists only from API 23 (M) onward, hence the version check; on
        // older versions nothing is added.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)) {
            permissionsList.add(permission);
        }
    }
}
