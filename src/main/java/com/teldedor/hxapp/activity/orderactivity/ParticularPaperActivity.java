/*
 * Lists the inspection sheets for the order whose id arrives in the intent extra "orderId", 20 per
 * page, with pull-to-refresh and load-more. initView leads to initViews, which wires the list,
 * adapter, click handlers and refresh view, then registers the refresh listeners and requests page
 * 1. Each request posts a JSON body through Volley, and its response clears and replaces or
 * appends to particularData, which the adapter and both click handlers read by position. pageIndex
 * is the page state shared by these calls: each request sets it, and a failed or offline request
 * moves it back one page.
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
import com.teldedor.hxapp.entity.ParticularInfo;
import com.teldedor.hxapp.utils.DepartmentNameUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticularPaperActivity extends BaseActivity {
    //列表每页显示的item数量
    private static final int PAGESIZE = 20;
    /**
     * Gives both the pull-down refresh and the load-more callback at the end of the list.
     */
    private SwipeRefreshView mSwipeRefreshView;
    //当前页码
    private int pageIndex;
    //数据
    private ArrayList<ParticularInfo.Particular> particularData;
    private ParticularPaperApapter particularPaperApapter;
    private ListViewCannotScroll particularPaperList;

    @Override
    protected void initTitle(CustomTitleBar rootTitleBar) {
        //设置左边按钮  返回
        View leftView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        rootTitleBar.setLeftView(leftView);
        //标题
        TextView titleView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        titleView.setText("验货单");
        rootTitleBar.setCenterView(titleView);

        //设置标题点击事件
        rootTitleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        //设置标题背景颜色
        rootTitleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        rootTitleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout rootLayout) {
        setMyContentView(R.layout.activity_particular_paper);
        // Shown before the first load, which closes it in onParticularResponse, in onError and
        // in its offline branch.
        showProcessDialog("");
        initViews();
    }

    //初始化控件
    private void initViews() {
        particularPaperList = (ListViewCannotScroll) findViewById(R.id.particular_paper_list);
        particularPaperList.setFocusable(false);
        particularPaperApapter = new ParticularPaperApapter();
        particularPaperList.setAdapter(particularPaperApapter);
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_refresh);
        // The adapter is given this same list again after every successful response.
        particularData = new ArrayList<>();

        particularPaperList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the sheet id, the fixed type "particular" and a
                // computed "show" flag.
                Intent intent = new Intent();
                intent.putExtra("id",particularData.get(position).getId());
                intent.putExtra("type","particular");
                boolean  show;
                String isshowcheckbtn = particularData.get(position).getIsshowcheckbtn();
                String check_user_ids = particularData.get(position).getCheck_user_ids();
                boolean hasR;
                boolean user = false;
                // hasR starts as true only when isshowcheckbtn is exactly "0"; "1" and every other
                // value give false.
                if(isshowcheckbtn.equals("0")){
                    hasR = true;
                }else if(isshowcheckbtn.equals("1")){
                    hasR = false;
                }else{
                    hasR = false;
                }
                // check_user_ids is a comma-separated id list; user ends true only when some entry
                // equals the current user id, and the loop stops at the first match, e.g. "12,34"
                // with user "34" gives true.
                String[] userID = check_user_ids.split(",");
                for(int i = 0 ; i < userID.length;i++){
                    if(app.getUserID().equals(userID[i])){
                        user = true;
                        break;
                    }else{
                        user = false;
                    }
                }
                // The flag now also requires the current user to be in the id list.
                if(user&&hasR){
                    hasR = true;
                }else{
                    hasR = false;
                }
                String status = particularData.get(position).getStatus();
                boolean lad_flag;
                // A substring test, so any status containing the character 1, 2 or 3 counts, e.g.
                // "12" or "3" is true and "4" is false.
                if(status.contains("1")||status.contains("2")||status.contains("3")){
                    lad_flag = true;
                }else{
                    lad_flag = false;
                }
                // Example: isshowcheckbtn "0", ids "5,7", user "7", status "2" gives show true;
                // changing the user to "9" gives false.
                if( lad_flag&&hasR){
                    show = true;
                }else{
                    show = false;
                }
                intent.putExtra("show",show);
                intent.setClass(getApplication(),ParticularPaperDetailActivity.class);
                startActivity(intent);
            }
        });

        //设置下拉刷新属性
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0,0);
        // The spinner is turned on before the first request; initData turns it off again.
        mSwipeRefreshView.setRefreshing(true);
        //初始化事件
        initEvent();
        //初始化数据
        initData();
    }

    //下拉刷新与加载更多
    private void initEvent() {
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down always reloads page 1, and its response replaces the whole list.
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

    //加载更多
    private void loadMoreData() {
        // The next page is one past the last page requested. initParticularPaperInfo then stores
        // that value again, and puts back the page before it when that load fails.
        pageIndex ++;
        initParticularPaperInfo(pageIndex);
    }

    //初始化数据
    private void initData() {
        initParticularPaperInfo(1);
        // The spinner is turned off right after the request is queued, before its response
        // arrives.
        if(mSwipeRefreshView.isRefreshing()){
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    //加载数据
    private void initParticularPaperInfo(final int index) {
        // The order id is read again from the intent on every request.
        String orderId = getIntent().getStringExtra("orderId");
        // Stored before sending, so loadMoreData always works from the page last asked for.
        pageIndex = index;
        JSONObject json = new JSONObject();
        try {
            json.put("pagesize", PAGESIZE);
            // pageindex is sent as a string while pagesize is sent as a number.
            json.put("pageindex", String.valueOf(index));
            json.put("keyword", "");
            json.put("user_id", app.getUserID());
            json.put("group_value",app.getUserGroup());
            json.put("orderid",orderId);
            Log.e("ParticularPaperActivity","json: "+json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network nothing is queued: a toast is shown, the load ends and the page is asked
        // for again by the next load.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            // Example: loading page 3 offline sets pageIndex to 2, so the next load-more asks for
            // page 3 again.
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            dismissProcessDialog();
        }else{
            // The response is parsed into a ParticularInfo through the TypeToken, and the JSON
            // body is passed through RSAEncryptManager.getBodyStr before it is sent.
            JsonPostFormRequest<ParticularInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new ParticularInfo(), " http://api.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),new TypeToken<ParticularInfo>(){}.getType(),
                    new Response.Listener<ParticularInfo>() {
                        @Override
                        public void onResponse(ParticularInfo response) {
                            Log.e("biding", "onResponse: " + response.toString());
                            // The page number captured when the request was made is passed on, not
                            // the current pageIndex, so a refresh that starts in between cannot
                            // change how this response is applied.
                            onParticularResponse(response, index);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("biding", "error: " + error.toString());
                            // The page is moved back before the shared error handling runs, so a
                            // retry asks for the same page.
                            pageIndex = index - 1;
                            onError();
                        }
                    });
            // The tag lets requests be cancelled by name from the shared queue.
            jsonObjectPostRequest.setTag("Bidding");
            // 15 second timeout, no retries and a backoff multiplier of 1.0.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    //数据回来
    private void onParticularResponse(ParticularInfo response, int index) {
        Log.i("biding", "success");
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        // Only ret_code "0" counts as success; an empty or other code shows a toast and leaves the
        // list as it is.
        if (TextUtils.isEmpty(response.getRet_code())||!("0".equals(response.getRet_code()))) {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        } else {
            // A page count of "0" means no sheets, so the list is emptied on any page.
            if("0".equals(response.getPagecount())) {
                particularData.clear();
                particularPaperApapter.setData(particularData);
                particularPaperApapter.notifyDataSetChanged();
            }else{
                // Page 1 replaces the list, which is how refresh drops older pages.
                if(index == 1){
                    particularData.clear();
                    particularData.addAll(response.getData());
                    particularPaperApapter.setData(particularData);
                    if(PAGESIZE > particularData.size()){
                    }
                    particularPaperApapter.notifyDataSetChanged();
                }else{
                    if(PAGESIZE > response.getData().size()){
                    }
                    // A later page is appended only when it does not exceed the reported page
                    // count, e.g. pagecount "3" with index 4 is logged and not added.
                    if(Integer.parseInt(response.getPagecount()) >= index){
                        particularData.addAll(response.getData());
                        particularPaperApapter.setData(particularData);
                        particularPaperApapter.notifyDataSetChanged();
                    }else{
                        Log.i("BidPublicityActivity","page count is low than page index");
                    }
                }
            }
        }
    }

    /**
     * Ends the load-more state and closes the dialog, with a toast; the list keeps its current
     * data.
     */
    private void onError() {
        Log.i("biding", "error");
        mSwipeRefreshView.setLoading(false);
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    //权限管理
    private boolean isNeedRequestPermissions(List<String> permissions) {
        addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
        addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (permissions.size() > 0);
    }

    private void addPermission(List<String> permissionsList, String permission) {
        // Below Android 6.0 nothing is added, since permissions there are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
    }

    //定义内部类ViewHolder
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView paper_num;//验货单号
        private TextView paper_status;//单据状态
        private TextView project_name;//项目名称
        private TextView project_addr;//项目地址
        private TextView project_company;//业主单位
        private TextView num_text;//验货单号固定写死
        private TextView delivery_time;//发货时间
        private LinearLayout check_trajectory;//验货轨迹

        public ViewHolder(View itemView) {
            super(itemView);
            paper_num = (TextView) itemView.findViewById(R.id.paper_num);
            paper_status = (TextView) itemView.findViewById(R.id.paper_status);
            project_name = (TextView) itemView.findViewById(R.id.project_name);
            project_addr = (TextView) itemView.findViewById(R.id.project_addr);
            project_company = (TextView) itemView.findViewById(R.id.project_company);
            delivery_time = (TextView) itemView.findViewById(R.id.delivery_time);
            check_trajectory = (LinearLayout) itemView.findViewById(R.id.check_trajectory);
            check_trajectory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout clickV = (LinearLayout) v;
                    // The position comes from the tag set in onBindViewHolder, so a recycled row
                    // opens the sheet it currently shows.
                    Integer position = (Integer) clickV.getTag();

                    //跳转轨迹查询
                    Intent intent = new Intent(ParticularPaperActivity.this,TrackQueryActivity.class);
                    String send_time = particularData.get(position).getSend_time();
                    String check_time = particularData.get(position).getCheck_time();
                    String arrive_time = particularData.get(position).getArrive_time();
                    String id = particularData.get(position).getId();
                    intent.putExtra("send_time",send_time);
                    intent.putExtra("check_time",check_time);
                    intent.putExtra("arrive_time",arrive_time);
                    intent.putExtra("id",id);

                    //权限申请
                    // android 6.0以上需要动态申请权限,其他版本不需要
                    List<String> permissions = new ArrayList<>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isNeedRequestPermissions(permissions)) {
                            // requestPermissions returns at once, so the track screen opens
                            // whatever the user later decides.
                            requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
                        }
                    }

                    //启动鹰眼服务
                    App.getInstance().initBaiduTraceService(id);
                    startActivity(intent);
                }
            });
            num_text = (TextView) itemView.findViewById(R.id.num_text);
        }
    }

    //定义适配器
    private class ParticularPaperApapter extends CustomAdapter<ParticularInfo.Particular> {

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder here creates only ViewHolder instances.
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.paper_num.setText(getItem(position).getCode());
            holder.paper_status.setText(getItem(position).getStatus_name());
            holder.project_name.setText(getItem(position).getProjectname());
            holder.project_addr.setText(getItem(position).getAddress());
            holder.project_company.setText(getItem(position).getOrgname());
            holder.delivery_time.setText(getItem(position).getSend_time());
            // Stores the position for the track button's click handler.
            holder.check_trajectory.setTag(position);
            holder.num_text.setText("验货单号");
            //设置订单状态的颜色
            holder.paper_status.setTextColor(DepartmentNameUtils.getOrderColor(getItem(position).getStatus()));
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent and not attached, so the list attaches the row itself.
            View view = LayoutInflater.from(ParticularPaperActivity.this).inflate(R.layout.particular_paper_list_item,null,false);
            return new ViewHolder(view);
        }
    }
}
