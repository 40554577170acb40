/*
 * Loads a paged list of orders from a form POST endpoint, shows each order in a row with an action
 * button chosen from its status, and routes taps to other order screens. Pull-to-refresh and
 * load-more both go through initOrders. It builds the request JSON, encrypts it with
 * RSAEncryptManager.getBodyStr and queues a Volley request. onOrderResponse then replaces or
 * extends orderData, the list that the adapter, the row clicks and the button clicks all index
 * into. A "distribution" broadcast received while the fragment is visible submits an order
 * assignment through submitDistribution. The receiver is registered in onActivityCreated and
 * unregistered in onDestroyView.
 */
package com.teldedor.hxapp.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.base.HttpRequestActivity;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.SwipeRefreshView;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.activity.orderactivity.CreatParticularActivity;
import com.teldedor.hxapp.activity.orderactivity.InvoiceActivity;
import com.teldedor.hxapp.activity.orderactivity.OrderDetailActivity;
import com.teldedor.hxapp.activity.orderactivity.ParticularPaperActivity;
import com.teldedor.hxapp.activity.orderactivity.SelectSalesmanActivity;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.DistributionSalesmanInfo;
import com.teldedor.hxapp.entity.OrderDetail;
import com.teldedor.hxapp.entity.SalesmanInfo;
import com.teldedor.hxapp.utils.DepartmentNameUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every row's check_click button, and tells rows apart by
 * the StatusTag stored on the clicked view.
 */
public class CheckOrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sent to the server as "pagesize" and also given to the refresh view as its item count, so
     * both sides agree on how many rows make up a page.
     */
    private static final int PAGESIZE = 20;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Backing list for the adapter. A page-1 response replaces its contents, while later pages are
     * appended, so row positions from the adapter and from StatusTag index straight into it.
     */
    private ArrayList<OrderDetail.Order> orderData;
    private OrderApapter orderApapter;
    private ListViewCannotScroll orderList;
    /**
     * Set in onAttach by a cast, so the host activity must be a MainActivity; it supplies the
     * progress dialog used around every request.
     */
    MainActivity activity;
    App app;
    /**
     * Page most recently requested. loadMoreData increments it before the request, and the
     * no-network and error paths roll it back to index - 1 so the next load-more asks for the same
     * page again.
     */
    private int pageIndex;
    private String check_status = "";
    /**
     * Created once with the fragment, so the instance unregistered in onDestroyView is the same
     * one registered in onActivityCreated.
     */
    private Receiver myReceiver = new Receiver();

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("distribution");
        // Listens only for the "distribution" action. It is registered before initView so a
        // broadcast can arrive as soon as the list exists.
        HttpRequestActivity.registerNotExported(getActivity(), myReceiver, filter);
        // getView() is non-null here because onActivityCreated runs after the fragment's view has
        // been created.
        initView(getView());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to any activity other than
        // MainActivity.
        this.activity = (MainActivity) activity;
        app = App.getInstance();
    }

    private void initView(View view) {
        // The dialog shown here is dismissed by onOrderResponse, by onOrderErrorResponse, or by
        // the no-network branch of initOrders, whichever ends the first load.
        activity.showProcessDialog("");
        mSwipeRefreshView = (SwipeRefreshView) view.findViewById(R.id.swipe_refresh);
        orderData = new ArrayList<>();
        orderList = (ListViewCannotScroll) view.findViewById(R.id.order_list);
        orderList.setFocusable(false);
        orderApapter = new OrderApapter();
        orderList.setAdapter(orderApapter);
        // Row positions match orderData indexes one to one, because the adapter is given orderData
        // itself.
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The order id and both pending counts travel as extras, so the detail screen
                // starts with the same counts this row used for its notify_tip.
                intent.putExtra("orderId",orderData.get(position).getOrderid());
                intent.putExtra("send_back_num",orderData.get(position).getSend_back_num());
                intent.putExtra("wait_confirm_num",orderData.get(position).getWait_confirm_num());
                intent.setClass(activity, OrderDetailActivity.class);
                startActivity(intent);
            }
        });
        //设置刷新颜色为主题色系
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.dull_lime, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(PAGESIZE);
        mSwipeRefreshView.measure(0, 0);
        // Starts the spinner for the first load; initData turns it off again right after queuing
        // the page-1 request.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
    }

    /**
     * Wires the two list gestures: pull-to-refresh restarts from page 1, and reaching the end
     * requests the next page.
     */
    private void initEvent() {
        //列表刷新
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
     * Example: with pageIndex 2, this sets pageIndex 3 and requests page 3; if that request fails
     * or there is no network, pageIndex drops back to 2.
     */
    private void loadMoreData() {
        pageIndex = pageIndex + 1;
        initOrders(pageIndex);
    }

    private void initData() {
        // 刷新从第一页重新开始分页
        pageIndex = 1;
        // Passes the literal 1 so the response handler sees index 1 and replaces the list instead
        // of appending to it.
        initOrders(1);
        // The request is asynchronous, so the spinner is stopped as soon as the request is queued,
        // not when the response arrives.
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    /**
     * Builds the list query for one page. "type" is fixed at "3" and "keyword" is empty, so the
     * result depends only on the user, the user group and the page number.
     */
    private void initOrders(int index) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", app.getUserID());
            json.put("group_value", app.getUserGroup());
            json.put("type", "3");
            json.put("pagesize", PAGESIZE);
            json.put("pageindex", index);
            json.put("keyword", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a network no request is made. The page counter is restored, the load-more
        // indicator is cleared and the dialog is closed so the UI does not stay busy.
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            // Example: a load-more for index 3 that cannot be sent leaves pageIndex at 2.
            pageIndex = index - 1;
            mSwipeRefreshView.setLoading(false);
            activity.dismissProcessDialog();
        } else {
            JsonPostFormRequest<OrderDetail> jsonObjectPostRequest = new JsonPostFormRequest<OrderDetail>(new OrderDetail(),
                    " http://api.orders.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<OrderDetail>() {
                    }.getType(), new Response.Listener<OrderDetail>() {
                @Override
                public void onResponse(OrderDetail result) {
                    Log.e("BiddingInfoDetail", "onResponse: " + result.toString());
                    // Passes the index captured when the request was built, so the handler decides
                    // replace or append for the page actually requested, even if pageIndex has
                    // changed since.
                    onOrderResponse(result, index);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pageIndex = index - 1;
                    onOrderErrorResponse(error);
                }
            });
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            // 15000 ms timeout with zero retries, so a slow or failed call reaches the error
            // listener once and is never sent twice.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Goes onto the shared request queue from HttpClientManager, built from the
            // application context so it is not tied to this fragment's lifecycle.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * A ret_code of "0" marks success; anything else shows the server's ret_string. On success, a
     * pagecount of "0" empties the list, index 1 replaces it, and later pages are appended only
     * while pagecount is at least the index.
     */
    private void onOrderResponse(OrderDetail result, int index) {
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        if (!TextUtils.isEmpty(result.getRet_code()) && "0".equals(result.getRet_code())) {
            // pagecount is compared as a string here, so only the exact text "0" takes the
            // empty-list branch.
            if ("0".equals(result.getPagecount())) {
                orderData.clear();
                orderApapter.setData(orderData);
                orderApapter.notifyDataSetChanged();
            } else {
                if (index == 1) {
                    orderData.clear();
                    orderData.addAll(result.getData());
                    orderApapter.setData(orderData);
                    if (PAGESIZE > orderData.size()) {
                    }
                    orderApapter.notifyDataSetChanged();
                } else {
                    if (PAGESIZE > result.getData().size()) {
                    }
                    // Example: with pagecount "3", a response for page 3 is appended, but one for
                    // page 4 only logs and leaves the list as it was.
                    if (Integer.parseInt(result.getPagecount()) >= index) {
                        orderData.addAll(result.getData());
                        orderApapter.setData(orderData);
                        orderApapter.notifyDataSetChanged();
                    } else {
                        Log.i("BidPublicityActivity", "page count is low than page index");
                    }
                }
            }
        } else {
            Toast.makeText(activity, result.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by every failed list request. By this point the caller has already rolled pageIndex
     * back, so this only clears the indicators and shows a toast.
     */
    private void onOrderErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        mSwipeRefreshView.setLoading(false);
        activity.dismissProcessDialog();
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Adapter for orderData, given the list through setData. Each bind fills the row's text fields
     * and then lets processOrderStatus set up the action button.
     */
    private class OrderApapter extends CustomAdapter<OrderDetail.Order> {
        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The three evaluation fields below show only the first character of their values, via
            // substring(0, 1).
            viewHolder.supplier_name.setText(getItem(position).getSuppliername());
            //订单状态
            viewHolder.order_status.setText(getItem(position).getStatus_name());
            //订单编号
            viewHolder.order_num.setText(getItem(position).getCode());
            // 项目名称
            viewHolder.project_name.setText(getItem(position).getProjectname());
            // 下单时间
            viewHolder.order_time.setText(getItem(position).getCreate_time());
            // 进场时间
            viewHolder.approach_time.setText(getItem(position).getEnter_date());
            //调查员
            viewHolder.surveyor.setText(getItem(position).getUser_name());
            //材料员
            viewHolder.materialman.setText(getItem(position).getCheck_user_names());
            //材料数量
            viewHolder.material_num.setText(getItem(position).getMetraial_num());
            //服务评价
            viewHolder.server_evaluation.setText(getItem(position).getQuality_service().substring(0, 1));
            //质量评价
            viewHolder.quality_evaluation.setText(getItem(position).getQuality_product().substring(0, 1));
            //配送评价
            viewHolder.distribution_evaluation.setText(getItem(position).getQuality_logistics().substring(0, 1));

            //订单状态值
            viewHolder.order_status.setTextColor(DepartmentNameUtils.getOrderColor(getItem(position).getStatus()));
            // Must run after the text bindings. It decides whether this row's action button shows
            // and what it does, using the same position.
            processOrderStatus(position, viewHolder);

        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the list_item layout's root layout params are not
            // applied from a parent.
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.orderr_list_item, null, false));
        }
    }

    /**
     * Parses the status as an int and picks the button. Status 5 shows the "分配" action if the
     * permission string contains "1", and status 6 shows "发货" if it contains "2". Statuses 7–9
     * depend on the user group. Statuses 0–4 hide the button, and any other status leaves the
     * row's views unchanged.
     */
    private void processOrderStatus(int position, CustomAdapter.CustomViewHolder holder) {

        String orderStatus = orderData.get(position).getStatus();
        int statusCode = Integer.parseInt(orderStatus);
        ViewHolder viewHolder = (ViewHolder) holder;

        switch (statusCode) {
            case 5:
                // contains checks for a substring, so a permission value of "13" passes this test
                // just as "1" does.
                if (app.getPermissionValue().contains("1")) {
                    viewHolder.check_click.setVisibility(View.VISIBLE);
                    viewHolder.check_img.setImageResource(R.mipmap.hx_btn_distribution);
                    viewHolder.check_text.setText("分配");
                    StatusTag statusTag = new StatusTag();
                    statusTag.setStatus("分配");
                    statusTag.setPosition(position);
                    viewHolder.check_click.setTag(statusTag);
                } else {
                    viewHolder.check_click.setVisibility(View.GONE);
                }
                break;
            case 6:
                if (app.getPermissionValue().contains("2")) {
                    viewHolder.check_click.setVisibility(View.VISIBLE);
                    viewHolder.check_img.setImageResource(R.mipmap.hx_btn_transport);
                    viewHolder.check_text.setText("发货");
                    StatusTag statusTag = new StatusTag();
                    statusTag.setStatus("发货");
                    statusTag.setPosition(position);
                    viewHolder.check_click.setTag(statusTag);
                } else {
                    viewHolder.check_click.setVisibility(View.GONE);
                }
                break;
            case 7:
            case 8:
            case 9:
                // Group "1" gets the "查看发货单" action and group "0" gets "查看验货单". For any other
                // group value, statuses 7–9 leave the button as the recycled view last had it.
                if (app.getUserGroup().equals("1")) {
                    // Hides the button when the permission string contains "3" and is shorter than
                    // three characters. Example: "3" or "23" hide it, while "123" shows it.
                    if (  app.getPermissionValue().contains("3") && app.getPermissionValue().length() < 3) {
                        viewHolder.check_click.setVisibility(View.GONE);
                    } else {
                        viewHolder.check_click.setVisibility(View.VISIBLE);
                        viewHolder.check_img.setImageResource(R.mipmap.hx_btn_bill_nor);
                        viewHolder.check_text.setText("查看发货单");

                        // send_back_num is parsed as an int. Any positive value shows the
                        // notify_tip badge, and "0" hides it.
                        if (Integer.parseInt(orderData.get(position).getSend_back_num()) > 0) {
                            viewHolder.notify_tip.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.notify_tip.setVisibility(View.GONE);
                        }

                        StatusTag statusTag = new StatusTag();
                        statusTag.setStatus("查看发货单");
                        statusTag.setPosition(position);
                        viewHolder.check_click.setTag(statusTag);

                    }
                } else if (app.getUserGroup().equals("0")) {

                    viewHolder.check_click.setVisibility(View.VISIBLE);
                    viewHolder.check_img.setImageResource(R.mipmap.hx_btn_bill_nor);
                    viewHolder.check_text.setText("查看验货单");
                    // Group "0" uses wait_confirm_num instead of send_back_num to decide whether
                    // the notify_tip badge shows.
                    if (Integer.parseInt(orderData.get(position).getWait_confirm_num()) > 0) {
                        viewHolder.notify_tip.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.notify_tip.setVisibility(View.GONE);
                    }

                    StatusTag statusTag = new StatusTag();
                    statusTag.setStatus("查看验货单");
                    statusTag.setPosition(position);
                    viewHolder.check_click.setTag(statusTag);
                }
                break;

            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                viewHolder.check_click.setVisibility(View.GONE);
                break;
            default:
                break;

        }


    }

    /**
     * Tag attached to a row's check_click view on each bind. It carries the action label and the
     * row position to onClick, because a single listener serves every row.
     */
    class StatusTag {

        private String status;
        private int position;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Looks up each row view once when the holder is created, so a bind only sets values on views
     * it already holds.
     */
    class ViewHolder extends CustomAdapter.CustomViewHolder {

        private TextView supplier_name;
        private TextView order_status;
        private TextView order_num;
        private TextView project_name;
        private TextView order_time;
        private TextView approach_time;
        private TextView surveyor;
        private TextView materialman;
        private TextView material_num;
        private TextView server_evaluation;
        private TextView quality_evaluation;
        private TextView distribution_evaluation;
        private LinearLayout check_click;
        private TextView check_text;
        private ImageView check_img;
        private RelativeLayout notify_tip;


        public ViewHolder(View itemView) {
            super(itemView);
            supplier_name = (TextView) itemView.findViewById(R.id.supplier_name);
            order_status = (TextView) itemView.findViewById(R.id.order_status);
            order_num = (TextView) itemView.findViewById(R.id.order_num);
            project_name = (TextView) itemView.findViewById(R.id.project_name);
            approach_time = (TextView) itemView.findViewById(R.id.approach_time);
            order_time = (TextView) itemView.findViewById(R.id.order_time);
            materialman = (TextView) itemView.findViewById(R.id.materialman);
            material_num = (TextView) itemView.findViewById(R.id.material_num);
            surveyor = (TextView) itemView.findViewById(R.id.surveyor);
            server_evaluation = (TextView) itemView.findViewById(R.id.server_evaluation);
            quality_evaluation = (TextView) itemView.findViewById(R.id.quality_evaluation);
            distribution_evaluation = (TextView) itemView.findViewById(R.id.distribution_evaluation);
            check_click = (LinearLayout) itemView.findViewById(R.id.check_click);
            check_text = (TextView) itemView.findViewById(R.id.check_text);
            check_img = (ImageView) itemView.findViewById(R.id.check_img);
            // The listener is set once per holder, but the tag is replaced on every bind, so a
            // click always reads the action for the row the view currently shows.
            check_click.setOnClickListener(CheckOrderFragment.this);
            notify_tip = (RelativeLayout) itemView.findViewById(R.id.notify_tip);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_click:
                LinearLayout particular = (LinearLayout) v;
                StatusTag statusTag = (StatusTag) particular.getTag();
                String status = statusTag.getStatus();
                Log.i("zzq", "status:" + status);
                if (status.equals("分配")) {
                    Intent intent = new Intent(activity, SelectSalesmanActivity.class);
                    // The "type" extra is set to "fragment" for the salesman picker. The
                    // "distribution" broadcast handled by Receiver carries back the chosen
                    // salesmen and this orderId.
                    intent.putExtra("type", "fragment");
                    intent.putExtra("orderId", orderData.get(statusTag.getPosition()).getOrderid());
                    startActivity(intent);
                } else if (status.equals("发货")) {
                    Intent intent = new Intent(activity, CreatParticularActivity.class);
                    // This screen receives the order id under the key "id", while the other three
                    // targets use "orderId".
                    intent.putExtra("id", orderData.get(statusTag.getPosition()).getOrderid());
                    startActivity(intent);
                } else if (status.equals("查看发货单")) {
                    Intent intent = new Intent(activity, InvoiceActivity.class);
                    intent.putExtra("orderId", orderData.get(statusTag.getPosition()).getOrderid());
                    startActivity(intent);
                } else if (status.equals("查看验货单")) {
                    Intent intent = new Intent(activity, ParticularPaperActivity.class);
                    intent.putExtra("orderId", orderData.get(statusTag.getPosition()).getOrderid());
                    startActivity(intent);
                }
                break;
            default:
        }
    }


    /***
     * 提交订单分配
     */
    private void submitDistribution(String id, String orderId) {
        // Sends the chosen salesman's id as "smuser_id" for the given order. It goes to the same
        // endpoint and uses the same encryption, timeout and no-retry policy as the list request,
        // and the dialog shown here is closed on every outcome.
        activity.showProcessDialog("");
        JSONObject json = new JSONObject();
        try {
            json.put("orderid", orderId);
            json.put("user_id", app.getUserID());
            json.put("smuser_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The no-network branch sends nothing, so the assignment is lost unless the broadcast is
        // sent again.
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            activity.dismissProcessDialog();
        } else {
            JsonPostFormRequest<DistributionSalesmanInfo> jsonObjectPostRequest = new JsonPostFormRequest<DistributionSalesmanInfo>(new DistributionSalesmanInfo(),
                    " http://api.orders.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<DistributionSalesmanInfo>() {
                    }.getType(), new Response.Listener<DistributionSalesmanInfo>() {
                @Override
                public void onResponse(DistributionSalesmanInfo result) {
                    Log.e("BiddingInfoDetail", "onResponse: " + result.toString());
                    onDistributionResponse(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onDistributionErrorResponse(error);
                }
            });
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }


    /**
     * Shows a success toast when ret_code is "0", and the server's ret_string otherwise. The order
     * list is not reloaded here, so a row keeps its old status until the next refresh.
     */
    private void onDistributionResponse(DistributionSalesmanInfo result) {
        activity.dismissProcessDialog();
        if (!TextUtils.isEmpty(result.getRet_code()) && "0".equals(result.getRet_code())) {

            Toast.makeText(activity, "订单分配成功", Toast.LENGTH_SHORT).show();


        } else {
            Toast.makeText(activity, result.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the dialog opened by submitDistribution and shows the generic network-error toast.
     */
    private void onDistributionErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        Log.i("error", error.toString());
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();

    }


    @Override
    public void onDestroyView() {
        Log.i("zzq", "conteact fragment onDestroyView: ");
        // Pairs with the registration in onActivityCreated, so the receiver stops getting
        // "distribution" broadcasts once the view is gone.
        getActivity().unregisterReceiver(myReceiver);
        super.onDestroyView();
    }

    /**
     * Keeps isVisible in step with the hint, so only the fragment the user is looking at acts on a
     * "distribution" broadcast.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            Log.i("zzq", " fragment is Visible" + this);
        }
        else {
            isVisible = false;
            Log.i("zzq", " fragment is not Visible" + this);
        }
    }

    /**
     * Starts false, so broadcasts are ignored until the first setUserVisibleHint(true).
     */
    private boolean isVisible;

    /**
     * 接收广播
     */
    public class Receiver extends BroadcastReceiver {
        /**
         * Acts only while the fragment is visible and the action is "distribution". It submits the
         * assignment using the first salesman in "selectSalesmanInfoList" and the "orderId" extra,
         * and an empty list throws on get(0).
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("zzq", " recive broadcast order    ----intent---: " + intent);
            if (isVisible)
                if ("distribution".equals(intent.getAction())) {
                    ArrayList<SalesmanInfo.Salesman> salesmen = intent.getParcelableArrayListExtra("selectSalesmanInfoList");
                    String id = salesmen.get(0).getId();
                    String orderId = intent.getStringExtra("orderId");
                    submitDistribution(id, orderId);
                }
        }

    }


}
