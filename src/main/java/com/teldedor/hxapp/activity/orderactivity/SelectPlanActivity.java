/*
 * Shows a server-fed, paged list of plans for the app's user id, lets the user pick one row with a
 * radio button and, on Save, broadcasts that pick under the "contract" action before closing.
 * Pull-to-refresh asks for page 1 and replaces the list, and load-more asks for the next page and
 * appends it. Both go through initPlanSelectInfo, which posts a Volley request and passes the
 * reply to onPlanResponse or onPlanError. pageIndex is the shared paging cursor, and
 * selectPosition and selectPlan hold the current choice that the click listener, the adapter and
 * the Save button all read.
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
import com.teldedor.hxapp.entity.PlanSelectInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPlanActivity extends BaseActivity {
    private ListViewCannotScroll contractList;
    /**
     * Sent to the server as the page size and also given to the swipe view as its item count, so
     * both use 20 rows per page.
     */
    private static final int PAGESIZE = 20;
    private int pageIndex;
    private MyContractSelectAdapter contractSelectAdapter;
    /**
     * The same list object is handed to the adapter through setData, so it is cleared and extended
     * in place rather than replaced.
     */
    private ArrayList<PlanSelectInfo.Plan> planData;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * -1 means no row is chosen; the adapter checks the radio button only on the row whose
     * position equals this value.
     */
    private int selectPosition = -1;
    /**
     * Stays null until a row is clicked; Save broadcasts only when it is set and otherwise just
     * closes the screen.
     */
    private PlanSelectInfo.Plan selectPlan = null;
    @Override
    protected void initTitle(CustomTitleBar mTitle) {
        mTitle.setLeftView(LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerView = (TextView) LayoutInflater.from(this.getApplicationContext()).inflate
        (R.layout.title_c_textview, null);
        centerView.setText("选择计划");
        TextView rightView = (TextView) LayoutInflater.from(this.getApplicationContext()).inflate
        (R.layout.title_rl_textview, null);
        rightView.setText("保存");
        rightView.setTextColor(ContextCompat.getColor(this, R.color.white));
        mTitle.setRightView(rightView);
        mTitle.setCenterView(centerView);
        mTitle.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
                // Wraps the single chosen plan in a one-element list under the
                // "selectContractList" extra, so a receiver of the "contract" action reads a list
                // even though at most one plan is picked.
                Intent intent=new Intent();
                intent.setAction("contract");
                if(selectPlan!=null){
                    ArrayList<PlanSelectInfo.Plan> mList=new ArrayList<PlanSelectInfo.Plan>();
                    mList.add(selectPlan);
                    intent.putParcelableArrayListExtra("selectContractList", mList);
                    sendBroadcast(intent);
                }
                finish();
            }
        });
        mTitle.setBackgroundResource(R.drawable.hx_nav_bg);
        mTitle.setLineGone();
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
                // The position is stored before the adapter is notified, so the rebind checks only
                // this row's radio button and unchecks the rest.
                selectPosition = position;
                Log.i("zyr","selectPosition : "+selectPosition);
                contractSelectAdapter.notifyDataSetChanged();
                // Valid because the adapter shows planData itself, so a list position is also an
                // index into planData.
                selectPlan=planData.get(position);

            }
        });
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_refresh);
        planData = new ArrayList<>();
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright, R
                .color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android
                .R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Shows the spinner for the first load, which initData starts right below.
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
        // Advances to the next page. initPlanSelectInfo stores the same value again, so after
        // pages 1 and 2 the next request is for page 3; a failed page is asked for again.
        pageIndex = pageIndex + 1;
        initPlanSelectInfo(pageIndex);
    }

    private void initData() {

        // A refresh always restarts at page 1; onPlanResponse then replaces rather than appends
        // the rows.
        initPlanSelectInfo(1);

        // The refresh spinner is cleared as soon as the request is queued; the response handlers
        // clear only the load-more flag.
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    /**
     * 加载指定页的计划数据
     */

    private void initPlanSelectInfo(final int index) {
        // Remembers the page just requested so the next load-more asks for the page after it (or
        // for it again when it fails); a pull-to-refresh resets this to 1.
        pageIndex = index;
        JSONObject json = new JSONObject();
        try {
            json.put("pagesize", PAGESIZE);
            // The page number is sent as a string while the page size is sent as a number.
            json.put("pageindex", String.valueOf(index));
            json.put("keyword", "");
            json.put("user_id", app.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When offline, no request is queued: a toast is shown, the load ends and the page is
        // asked for again by the next load.
        if (!(NetWorkStatus.isNetworkAvailable(this))) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
        } else {
            // The POST body is the JSON text after RSAEncryptManager.getBodyStr, and the reply is
            // parsed into a PlanSelectInfo through the TypeToken.
            JsonPostFormRequest<PlanSelectInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new PlanSelectInfo(), " http://api" +
                    ".sample.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()), new
                    TypeToken<PlanSelectInfo>() {
                    }.getType(), new Response.Listener<PlanSelectInfo>() {

                @Override
                public void onResponse(PlanSelectInfo response) {
                    Log.e("biding", "onResponse: " + response.toString());
                    // Volley delivers listeners on the main thread, so the reply can update the
                    // list and show toasts directly.
                    onPlanResponse(response, index);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("biding", "error: " + error.toString());
                    // Steps the cursor back one page: a failed page 3 leaves pageIndex at 2, and a
                    // failed refresh leaves it at 0, so the next load-more asks for page 1.
                    pageIndex = index - 1;
                    onPlanError();
                }
            });
            // The tag lets the request queue cancel every request carrying "Bidding" at once.
            jsonObjectPostRequest.setTag("Bidding");
            // 设置超时时间
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add
                    (jsonObjectPostRequest);
        }
    }

    private void onPlanResponse(PlanSelectInfo response, int index) {
        Log.i("biding", "success");
        // The loading flag is cleared here and in onPlanError, so a load-more ends the same
        // way on success and on failure.
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        // Only ret_code "0" counts as success; any other code, empty or null, shows the same toast
        // as a network failure and leaves the list unchanged.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {

            // A page count of "0" empties the list whatever page was asked for.
            if ("0".equals(response.getPagecount())) {
                planData.clear();
                contractSelectAdapter.setData(planData);
                contractSelectAdapter.notifyDataSetChanged();
            } else if (index == 1) {
                planData.clear();
                planData.addAll(response.getData());
                contractSelectAdapter.setData(planData);
                if(PAGESIZE>planData.size()){
                }
                contractSelectAdapter.notifyDataSetChanged();
            } else {
                if (PAGESIZE > response.getData().size()) {
                }
                // Appends only while the page asked for is within the page count: with pagecount
                // "3", page 3 is added and page 4 is skipped. Here pagecount must parse as an
                // integer.
                if (Integer.parseInt(response.getPagecount()) >= index) {
                    planData.addAll(response.getData());
                    contractSelectAdapter.setData(planData);
                    contractSelectAdapter.notifyDataSetChanged();
                } else {
                    Log.i("BidPublicityActivity", "page count is low than page index");
                }
            }
        } else {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onPlanError() {
        Log.i("biding", "error");
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    private class MyContractSelectAdapter extends ContractSelectAdapter<PlanSelectInfo.Plan> {

        @Override
        public void onBindViewHolder(CustomViewHolder customerHolder, int i) {
            ViewHolder viewHolder = (ViewHolder) customerHolder;

            viewHolder.contract_num.setText(getItem(i).getName());
            viewHolder.contract_name.setText(getItem(i).getCode());
            if(selectPosition==i){
                viewHolder.contract_select.setChecked(true);
                Log.i("zyr","contract_select  and selectPosition: " + selectPosition);
            }else{
                viewHolder.contract_select.setChecked(false);
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
            // Inflated with a null parent, so the item layout's root layout parameters are not
            // applied against the list.
            return new ViewHolder(LayoutInflater.from(SelectPlanActivity.this).inflate(R.layout
                    .select_plan_list_item, null, false));
        }
    }

    /**
     * Holds the two text views and the radio button of one select_plan_list_item row, looked up
     * once when the row is created.
     */
    private class ViewHolder extends ContractSelectAdapter.CustomViewHolder {

        private TextView contract_num;
        private TextView contract_name;
        private RadioButton contract_select;
        public ViewHolder(View convertView) {
            super(convertView);
            contract_num = (TextView) convertView.findViewById(R.id.contract_num);
            contract_name = (TextView) convertView.findViewById(R.id.contract_name);
            contract_select = (RadioButton) convertView.findViewById(R.id.contract_select);
        }
    }

}
