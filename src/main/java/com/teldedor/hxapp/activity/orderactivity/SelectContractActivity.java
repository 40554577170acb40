/*
 * Lets the user pick one contract from a paged list fetched from a server, then hands the choice
 * back by broadcast. initViews sets up the list, adapter and swipe view, registers the
 * pull-to-refresh and load-more listeners, and then loads page 1. Each page request is a form POST
 * whose JSON body goes through RSAEncryptManager, sent on the shared Volley queue.
 * onContractResponse then clears, replaces or appends to contractData, depending on pagecount and
 * the requested page. A row tap records selectPosition and selectContract, and the adapter checks
 * only the radio button at that position. The save button broadcasts the choice and closes the
 * screen.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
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
import com.teldedor.hxapp.adapter.ContractSelectAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.ContractInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectContractActivity extends BaseActivity {

    /**
     * Sent as the request's pagesize and also passed to the swipe view through setItemCount.
     */
    private static final int PAGESIZE = 20;

    private ListViewCannotScroll contractList;

    /**
     * The last requested page: initContractInfo sets it and loadMoreData increments it.
     */
    private int pageIndex;
    private MyContractSelectAdapter contractSelectAdapter;

    private ArrayList<ContractInfo.Contract> contractData;
    /**
     * -1 means no selection; it matches no row, so every radio button starts unchecked. The click
     * handler sets it together with selectContract.
     */
    private int selectPosition = -1;
    private ContractInfo.Contract selectContract = null;
    private SwipeRefreshView mSwipeRefreshView;


    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));

        TextView centerText = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        centerText.setText("选择合同");

        TextView rightView = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_rl_textview, null);
        rightView.setText("保存");
        rightView.setTextColor(ContextCompat.getColor(this, R.color.white));

        titleBar.setRightView(rightView);
        titleBar.setCenterView(centerText);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
                Intent intent =new Intent();
                intent.setAction("contract");
                intent.setPackage(getPackageName());
                // The broadcast is sent only when a contract has been chosen, as a one-element
                // list under "selectContractList", which requires Contract to be Parcelable.
                // finish runs either way, so saving with no choice just closes the screen.
                if(selectContract != null){
                    ArrayList<ContractInfo.Contract> selectContractList =
                            new ArrayList<ContractInfo.Contract>();
                    selectContractList.add(selectContract);
                    intent.putParcelableArrayListExtra("selectContractList",selectContractList);
                   sendBroadcast(intent);
                }
               finish();
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout mContent) {
        setMyContentView(R.layout.activity_select_contract);
        initViews();
    }

    private void initViews() {
        contractList = (ListViewCannotScroll) findViewById(R.id.contract_list);
        contractList.setFocusable(false);

        contractSelectAdapter = new MyContractSelectAdapter();
        contractList.setAdapter(contractSelectAdapter);
        contractList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;

                Log.i("zyr", "selectPosition : "+selectPosition);
             // Rebinding the rows moves the checked radio button to the new selectPosition.
             contractSelectAdapter.notifyDataSetChanged();

                // The position indexes contractData, the same list that onContractResponse gives
                // the adapter, so the row and the chosen contract match.
                selectContract = contractData.get(position);
            }
        });

        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_refresh);
        // Must exist before the first response arrives, because onContractResponse clears and
        // appends to it.
        contractData = new ArrayList<ContractInfo.Contract>();
        // Configure the swipeRefreshLayout
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0, 0);
        // The spinner shows at start, but initData turns it off as soon as the request is queued,
        // not when the response arrives.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();

        initData();
    }

    private void initEvent() {
        // ---下拉刷新----
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        // loading
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private void loadMoreData() {
        // After page 1, this requests page 2. initContractInfo writes the same value back into
        // pageIndex.
        pageIndex++;
        initContractInfo(pageIndex);
    }

    private void initData() {
        initContractInfo(1);
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    /**
     * i is final so the response callback can pass it on to onContractResponse, which uses it to
     * choose between replacing and appending.
     */
    private void initContractInfo(final int i) {
        pageIndex =i;
        final JSONObject json = new JSONObject();
        try {
            json.put("pagesize", PAGESIZE);
            // pageindex is sent as a string, while pagesize is sent as an int.
            json.put("pageindex", String.valueOf(i));
            json.put("keyword", "");
            json.put("user_id", app.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When offline, no request is queued and only a toast appears; contractData stays as it
        // was.
        if (NetWorkStatus.isNetworkAvailable(this)) {
            // The JSON body goes through RSAEncryptManager.getBodyStr before sending, and the
            // TypeToken tells the request to parse the reply into a ContractInfo.
            JsonPostFormRequest<ContractInfo> jsonObjectPostRequest = new JsonPostFormRequest<ContractInfo>(
                    new ContractInfo(), " http://api.orders.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()), new TypeToken<ContractInfo>() {
            }.getType(), new Response.Listener<ContractInfo>() {
                @Override
                public void onResponse(ContractInfo response) {
                    Log.e("biding", "onResponse: " + response.toString());
                    onContractResponse(response,i);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("biding", "error: " + error.toString());
                    onContractError();

                }
            });
            // The tag lets Volley cancel this request by tag through the queue's cancelAll.
            jsonObjectPostRequest.setTag("Bidding");
            // A 15-second timeout with zero retries and a backoff multiplier of 1, so a timeout
            // goes straight to onErrorResponse.
            jsonObjectPostRequest.setRetryPolicy(
                    new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue()
                    .add(jsonObjectPostRequest);

        } else {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
                    }
    }

    //保存响应成功数据
    private void onContractResponse(ContractInfo response,int i) {
        Log.i("biding", "success");
        // Both the success and the error path first stop the load-more indicator and dismiss the
        // progress dialog.
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        // Only ret_code "0" counts as success; any other code, or an empty one, shows the error
        // toast and leaves the list unchanged.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            // A pagecount of "0" empties the list, whatever page was requested.
            if ("0".equals(response.getPagecount())){
                contractData.clear();
                contractSelectAdapter.setData(contractData);
                contractSelectAdapter.notifyDataSetChanged();
            }else if(1 == i){
                contractData.clear();
                contractData.addAll(response.getData());
                contractSelectAdapter.setData(contractData);
                if (PAGESIZE > contractData.size()) {
                }
                contractSelectAdapter.notifyDataSetChanged();

            }else {
                if (PAGESIZE > response.getData().size()) {
                }
                // Later pages are appended only while pagecount >= i. With pagecount "3", a
                // request for page 4 is logged and ignored. A non-numeric pagecount makes parseInt
                // throw NumberFormatException.
                if(Integer.parseInt(response.getPagecount()) >= i){
                    contractData.addAll(response.getData());
                    contractSelectAdapter.setData(contractData);
                    contractSelectAdapter.notifyDataSetChanged();
                }else{
                    Log.i("BidPublicityActivity","page count is low than page index");
                }
            }

        } else {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for any Volley error, including the timeout from the retry policy; the list is left
     * unchanged.
     */
    private void onContractError() {
        Log.i("biding", "error");
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }
    /**
     * Holds the views of one contract row, looked up once when the row is created.
     */
    private class ViewHolder extends ContractSelectAdapter.CustomViewHolder {
        private TextView contract_num;

        private  TextView contract_name;

        private RadioButton contract_select;


        public ViewHolder(View itemView){

            super(itemView);
            contract_num = (TextView) itemView.findViewById(R.id.contract_num);
            contract_name = (TextView) itemView.findViewById(R.id.contract_name);
            contract_select = (RadioButton) itemView.findViewById(R.id.contract_select);

        }


    }

    private class MyContractSelectAdapter extends ContractSelectAdapter<ContractInfo.Contract> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(
                    LayoutInflater.from(SelectContractActivity.this).inflate(R.layout.select_contract_list_item,
                            null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The view named contract_num receives the contract's name, and contract_name receives
            // its code.
            viewHolder.contract_num.setText(getItem(position).getName());
            viewHolder.contract_name.setText(getItem(position).getCode());

            // Each bind sets the checked state in both branches, so only the row at selectPosition
            // ever shows as checked.
            if(selectPosition == position ){
                viewHolder.contract_select.setChecked(true);
                Log.i("zyr","contract_select "+" and selectPosition: "+selectPosition);
            }else{
                viewHolder.contract_select.setChecked(false);
            }
        }


    }
}
