/*
 * Shows one order's details and offers the next action the current user may take on it. initView
 * sets the layout, wires the click handlers and calls initOder, which posts the order id from the
 * launching intent. onOrderResponse fills the text views and material list, stores the response,
 * and uses the numeric status with the user's id, permissions or group to set button_status or
 * check_status and show the matching controls. The click handlers read those two strings to choose
 * between posting a reject, posting an issue, picking a salesman, or opening a note or creation
 * screen. Each successful action request finishes the activity.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.DeliveryOrderInfo;
import com.teldedor.hxapp.entity.DistributionSalesmanInfo;
import com.teldedor.hxapp.entity.OrderShowDetailInfo;
import com.teldedor.hxapp.entity.RejectOrderInfo;
import com.teldedor.hxapp.entity.SalesmanInfo;
import com.teldedor.hxapp.utils.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
    private TextView supplier_name;
    private TextView order_num;
    private TextView project_name;
    private TextView approach_time;
    private TextView order_time;
    private TextView material_num;
    private TextView surveyor;
    private TextView server_evaluation;
    private TextView quality_evaluation;
    private TextView distribution_evaluation;
    private TextView project_addr;
    private TextView contact;
    private TextView phone;
    private TextView company_name;
    private LinearLayout check_click;
    private TextView check_text;
    private ImageView check_img;
    private LinearLayout button_bar;
    private LinearLayout order_detail_op_click;
    private TextView order_detail_op;
    private ImageView order_detail_op_img;
    private LinearLayout particular_pass_click;
    private ImageView particular_pass_img;
    private TextView particular_pass_text;
    private ListViewCannotScroll OrderMaterialList;
    /**
     * Adapter for the order's material lines; it starts empty and is refilled only from a
     * successful load.
     */
    private OrderApapter orderApapter;
    /**
     * Stays empty until onOrderResponse matches status 2, 5 or 6 with the needed rights. The op
     * button handler compares it against the same literal strings, so both places must be edited
     * together.
     */
    private String button_status = "";
    /**
     * After a load with status 7 to 9 it holds one of the two CHECK_CLICK_STATUS constants, which
     * chooses the note screen that check_click opens.
     */
    private String check_status = "";
    /**
     * Null until a load succeeds; the click handlers and request builders read the order id
     * through it.
     */
    private OrderShowDetailInfo orderShowDetailInfo;
    /**
     * Toggled only for statuses 7 to 9, from the pending count passed in the launching intent.
     */
    private RelativeLayout notify_tip;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView titleView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        titleView.setText("订单详情");
        titleBar.setCenterView(titleView);
        // The left action goes back through onBackPressed; the right action is left empty.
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
    protected void initView(RelativeLayout content) {
        // initViews looks up every view in this layout, so the layout must be set before that
        // call.
        setMyContentView(R.layout.activity_orderr_detail);
        initViews();
    }

    /**
     * Caches every view, attaches three click handlers, binds the still-empty adapter, shows the
     * dialog and starts the load.
     */
    private void initViews() {
        supplier_name = (TextView) findViewById(R.id.supplier_name);
        order_num = (TextView) findViewById(R.id.order_num);
        project_name = (TextView) findViewById(R.id.project_name);
        approach_time = (TextView) findViewById(R.id.approach_time);
        order_time = (TextView) findViewById(R.id.order_time);
        material_num = (TextView) findViewById(R.id.material_num);
        surveyor = (TextView) findViewById(R.id.surveyor);
        server_evaluation = (TextView) findViewById(R.id.server_evaluation);
        quality_evaluation = (TextView) findViewById(R.id.quality_evaluation);
        distribution_evaluation = (TextView) findViewById(R.id.distribution_evaluation);
        project_addr = (TextView) findViewById(R.id.project_addr);
        contact = (TextView) findViewById(R.id.contact);
        phone = (TextView) findViewById(R.id.phone);
        company_name = (TextView) findViewById(R.id.company_name);
        check_click = (LinearLayout) findViewById(R.id.check_click);
        check_text = (TextView) findViewById(R.id.check_text);
        check_img = (ImageView) findViewById(R.id.check_img);
        notify_tip = (RelativeLayout) findViewById(R.id.notify_tip);
        check_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check_status is only set for statuses 7 to 9 in onOrderResponse. While it is
                // empty, this click does nothing.
                if (check_status.equals(ConstantUtils.CHECK_CLICK_STATUS_PROJECTR)) {
                    Intent intent = new Intent(OrderDetailActivity.this, ParticularPaperActivity.class);
                    // The id comes from the stored response, not from the launching intent's
                    // extra.
                    intent.putExtra("orderId", orderShowDetailInfo.getData().getId());
                    startActivity(intent);
                } else if (check_status.equals(ConstantUtils.CHECK_CLICK_STATUS_SUPPLIER)) {
                    Intent intent = new Intent(OrderDetailActivity.this, InvoiceActivity.class);
                    intent.putExtra("orderId", orderShowDetailInfo.getData().getId());
                    startActivity(intent);
                }
            }
        });

        button_bar = (LinearLayout) findViewById(R.id.button_bar);
        order_detail_op_click = (LinearLayout) findViewById(R.id.order_detail_op_click);
        order_detail_op = (TextView) findViewById(R.id.order_detail_op);
        order_detail_op_img = (ImageView) findViewById(R.id.order_detail_op_img);
        order_detail_op_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys must match the button_status strings set in onOrderResponse. An
                // empty or unknown value makes the click do nothing.
                if ("订单下达".equals(button_status)) {
                    deliveryOrder();
                } else if ("分配".equals(button_status)) {
                    distributionOrder();
                } else if ("发货".equals(button_status)) {
                    rejectOrder();
                }
            }
        });

        particular_pass_click = (LinearLayout) findViewById(R.id.particular_pass_click);
        particular_pass_img = (ImageView) findViewById(R.id.particular_pass_img);
        particular_pass_text = (TextView) findViewById(R.id.particular_pass_text);
        particular_pass_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the key id rather than orderId. Request code 200 makes onActivityResult
                // finish this screen when the result is RESULT_OK.
                Intent intent = new Intent(OrderDetailActivity.this, CreatParticularActivity.class);
                intent.putExtra("id", orderShowDetailInfo.getData().getId());
                startActivityForResult(intent, 200);
            }
        });
        OrderMaterialList = (ListViewCannotScroll) findViewById(R.id.materials_list);
        OrderMaterialList.setFocusable(false);
        orderApapter = new OrderApapter();
        OrderMaterialList.setAdapter(orderApapter);
        // Shown before the load, which closes it in each callback and in its offline branch.
        showProcessDialog("");
        initOder();
    }


    /**
     * 驳回
     */
    private void rejectOrder() {
        showProcessDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            // The payload is the order id and the current user id. The catches only log, so a
            // failed put still sends a partial object.
            jsonObject.put("orderid", orderShowDetailInfo.getData().getId());
            jsonObject.put("user_id", app.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This check runs after the payload is built. When offline, nothing is sent and the method
        // closes the dialog and returns after the toast.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            dismissProcessDialog();
            return;
        }
        // Posts the JSON text, passed through RSAEncryptManager.getBodyStr, as the body. The Gson
        // TypeToken gives the result type handed to the listener.
        JsonPostFormRequest<RejectOrderInfo> jsonObjectPostRequest = new JsonPostFormRequest<RejectOrderInfo>(new RejectOrderInfo(), " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<RejectOrderInfo>() {
        }.getType(), new Response.Listener<RejectOrderInfo>() {
            @Override
            public void onResponse(RejectOrderInfo rejectOrderInfo) {
                Log.e("BiddingInfoDetail", "onResponse: " + rejectOrderInfo.toString());
                onRejectResponse(rejectOrderInfo);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onRejectErrorResponse(volleyError);
            }
        });
        // Every request on this screen carries this same tag string, so a queue cancelAll with it
        // would stop any of them.
        jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
        // Sets a 15000 ms timeout, zero retries and a backoff multiplier of 1.0. A slow server
        // therefore yields one error callback after 15 s and no resend.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 15, 0, 1.0f));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
    }

    private void onRejectResponse(RejectOrderInfo rejectOrderInfo) {
        dismissProcessDialog();
        // Only a ret_code of exactly "0" counts as success. Null, empty or any other code shows
        // ret_string instead.
        if (!TextUtils.isEmpty(rejectOrderInfo.getRet_code()) && "0".equals(rejectOrderInfo.getRet_code())) {
            Toast.makeText(this, "驳回订单成功", Toast.LENGTH_SHORT).show();
            // Finishing closes the detail screen instead of reloading it, so the new order state
            // is never shown here.
            finish();
        } else {
            Toast.makeText(this, rejectOrderInfo.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Any Volley failure, including the 15 s timeout, ends here with the same generic toast after
     * the dialog is closed.
     */
    private void onRejectErrorResponse(VolleyError volleyError) {
        dismissProcessDialog();
        Log.i("error", volleyError.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * 下达
     */
    private void deliveryOrder() {
        // Same sequence as rejectOrder with the same orderid and user_id payload; only the
        // response type and success toast differ.
        showProcessDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderid", orderShowDetailInfo.getData().getId());
            jsonObject.put("user_id", app.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            dismissProcessDialog();
            return;
        }
        JsonPostFormRequest<DeliveryOrderInfo> jsonObjectPostRequest = new JsonPostFormRequest<DeliveryOrderInfo>(new DeliveryOrderInfo(), " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<DeliveryOrderInfo>() {
        }.getType(), new Response.Listener<DeliveryOrderInfo>() {
            @Override
            public void onResponse(DeliveryOrderInfo deliveryOrderInfo) {
                Log.e("BiddingInfoDetail", "onResponse: " + deliveryOrderInfo.toString());
                onDeliveryResponse(deliveryOrderInfo);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onDeliveryErrorResponse(volleyError);
            }
        });
        jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 15, 0, 1.0f));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
    }

    private void onDeliveryResponse(DeliveryOrderInfo deliveryOrderInfo) {
        dismissProcessDialog();
        if (!TextUtils.isEmpty(deliveryOrderInfo.getRet_code()) && "0".equals(deliveryOrderInfo.getRet_code())) {
            Toast.makeText(this, "订单下达成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, deliveryOrderInfo.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }


    private void onDeliveryErrorResponse(VolleyError volleyError) {
        dismissProcessDialog();
        Log.i("error", volleyError.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }


    /**
     * 加载订单
     */
    private void initOder() {
        // If the orderId extra is missing, JSONObject.put with a null value removes the key, so
        // the request goes out with no id.
        String orderId = getIntent().getStringExtra("orderId");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When offline, the dialog opened in initViews is closed here and the views keep their
        // layout defaults.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            dismissProcessDialog();
            return;
        }
        JsonPostFormRequest<OrderShowDetailInfo> jsonObjectPostRequest = new JsonPostFormRequest<OrderShowDetailInfo>(new OrderShowDetailInfo(), " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<OrderShowDetailInfo>() {
        }.getType(), new Response.Listener<OrderShowDetailInfo>() {
            @Override
            public void onResponse(OrderShowDetailInfo orderShowDetailInfo) {
                Log.e("BiddingInfoDetail", "onResponse: " + orderShowDetailInfo.toString());
                onOrderResponse(orderShowDetailInfo);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onOrderErrorResponse(volleyError);
            }
        });
        jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 15, 0, 1.0f));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
    }

    /**
     * Closes the dialog first, so every outcome of the load clears it.
     */
    private void onOrderResponse(OrderShowDetailInfo orderShowDetailInfo) {
        dismissProcessDialog();
        if (!TextUtils.isEmpty(orderShowDetailInfo.getRet_code()) && "0".equals(orderShowDetailInfo.getRet_code())) {
            // Stored only on success, so a failed load leaves the field null and the action
            // handlers without an order.
            this.orderShowDetailInfo = orderShowDetailInfo;
            supplier_name.setText(orderShowDetailInfo.getData().getSuppliername());
            order_num.setText(orderShowDetailInfo.getData().getCode());
            project_name.setText(orderShowDetailInfo.getData().getProjectname());
            company_name.setText(orderShowDetailInfo.getData().getOrgname());
            project_addr.setText(orderShowDetailInfo.getData().getAddress());
            contact.setText(orderShowDetailInfo.getData().getManager());
            phone.setText(orderShowDetailInfo.getData().getPhone());
            order_time.setText(orderShowDetailInfo.getData().getCreate_time());
            approach_time.setText(orderShowDetailInfo.getData().getEnter_date());
            surveyor.setText(orderShowDetailInfo.getData().getCheck_user_names());
            material_num.setText(orderShowDetailInfo.getData().getMetraial_num());
            server_evaluation.setText(orderShowDetailInfo.getData().getQuality_service());
            quality_evaluation.setText(orderShowDetailInfo.getData().getQuality_product());
            distribution_evaluation.setText(orderShowDetailInfo.getData().getQuality_logistics());
            String status = orderShowDetailInfo.getData().getStatus();
            // The status must be a decimal string, or parseInt throws NumberFormatException.
            // Statuses with no case, such as 1, 3 or 4, show no action controls but still fill the
            // material list.
            switch (Integer.parseInt(status)) {
                case 2:
                    // only the assigned purchaser may issue the order
                    if (orderShowDetailInfo.getData().getJicai_user_id().equals(app.getUserID())) {
                        button_bar.setVisibility(View.VISIBLE);
                        order_detail_op.setText("订单下达");
                        button_status = "订单下达";
                    }
                    break;
                case 5:
                    // This is a substring test: the permission string qualifies if it contains the
                    // dispatcher value anywhere.
                    String permissionValue = app.getPermissionValue();
                    if (permissionValue.contains(ConstantUtils.PERMISSION_VALUE_DISPATCHER)) {
                        button_bar.setVisibility(View.VISIBLE);
                        order_detail_op.setText("分配");
                        // Only this case both shows the icon and sets its image; case 6 shows the
                        // icon without setting an image here.
                        order_detail_op_img.setVisibility(View.VISIBLE);
                        order_detail_op_img.setImageResource(R.mipmap.hx_img_distribution);
                        button_status = "分配";
                    }
                    break;
                case 6:
                    // ship or reject
                    if (app.getPermissionValue().contains(ConstantUtils.PERMISSION_VALUE_SALESMAN)) {
                        button_bar.setVisibility(View.VISIBLE);
                        particular_pass_click.setVisibility(View.VISIBLE);
                        order_detail_op_img.setVisibility(View.VISIBLE);
                        particular_pass_text.setText("发货");
                        order_detail_op.setText("驳回");
                        button_status = "发货";
                    }

                    break;
                case 7:
                case 8: case 9:
                    // group "1" views the delivery note, group "0" the inspection note
                    String group = app.getUserGroup();
                    // Supplier users qualify unless their permission string contains the driver
                    // value and is shorter than three characters. For example, a string of length
                    // 2 containing that value is excluded, while one of length 3 or more with the
                    // same value passes.
                    if (group.equals(ConstantUtils.USER_GROUP_SUPPLIER) && !(app.getPermissionValue().contains(ConstantUtils.PERMISSION_VALUE_DRIVER) && app.getPermissionValue().length() < 3)) {
                        String send_back_num = getIntent().getStringExtra("send_back_num");
                        // The send_back_num extra must hold a decimal string, because a missing
                        // extra makes parseInt throw NumberFormatException. Zero or a negative
                        // count hides the tip.
                        if (Integer.parseInt(send_back_num) > 0) {
                            notify_tip.setVisibility(View.VISIBLE);
                        } else {
                            notify_tip.setVisibility(View.GONE);
                        }
                        check_status = ConstantUtils.CHECK_CLICK_STATUS_SUPPLIER;
                        check_click.setVisibility(View.VISIBLE);
                        check_text.setText("查看发货单");
                    } else if (app.getUserGroup().equals(ConstantUtils.USER_GROUP_PROJECT)) {
                        String wait_confirm_num = getIntent().getStringExtra("wait_confirm_num");
                        // Same rule as above, applied to the wait_confirm_num extra.
                        if (Integer.parseInt(wait_confirm_num) > 0) {
                            notify_tip.setVisibility(View.VISIBLE);
                        } else {
                            notify_tip.setVisibility(View.GONE);
                        }
                        check_status = ConstantUtils.CHECK_CLICK_STATUS_PROJECTR;
                        check_click.setVisibility(View.VISIBLE);
                        check_text.setText("查看验货单");
                    }
                    break;
            }
            // The material list is refreshed after the switch, whatever the status.
            OrderShowDetailInfo.Order order = orderShowDetailInfo.getData();
            orderApapter.setData(order.getDetailist());
            orderApapter.notifyDataSetChanged();
        } else {
            //错误信息
            Toast.makeText(this, orderShowDetailInfo.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * A failed load leaves the views at layout defaults and orderShowDetailInfo null, with no
     * automatic retry.
     */
    private void onOrderErrorResponse(VolleyError volleyError) {
        dismissProcessDialog();
        Log.i("error", volleyError.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * 分配
     */
    private void distributionOrder() {
        // Posts nothing itself. It opens the picker with type "activity", and request code 111
        // routes the picked salesman to submitDistribution.
        Intent selectSalesmanIntent = new Intent(this, SelectSalesmanActivity.class);
        selectSalesmanIntent.putExtra("type", "activity");
        startActivityForResult(selectSalesmanIntent, 111);
    }

    /**
     * Adds the chosen salesman's id as smuser_id to the usual orderid and user_id payload, then
     * follows the same request pattern as the other actions.
     */
    private void submitDistribution(String id) {
        showProcessDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderid", orderShowDetailInfo.getData().getId());
            jsonObject.put("user_id", app.getUserID());
            jsonObject.put("smuser_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            dismissProcessDialog();
            return;
        }
        JsonPostFormRequest<DistributionSalesmanInfo> jsonObjectPostRequest = new JsonPostFormRequest<DistributionSalesmanInfo>(new DistributionSalesmanInfo(), " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<DistributionSalesmanInfo>() {
        }.getType(), new Response.Listener<DistributionSalesmanInfo>() {
            @Override
            public void onResponse(DistributionSalesmanInfo distributionSalesmanInfo) {
                Log.e("BiddingInfoDetail", "onResponse: " + distributionSalesmanInfo.toString());
                onDistributionResponse(distributionSalesmanInfo);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onDistributionErrorResponse(volleyError);
            }
        });
        jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 15, 0, 1.0f));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
    }

    private void onDistributionResponse(DistributionSalesmanInfo distributionSalesmanInfo) {
        dismissProcessDialog();
        if (!TextUtils.isEmpty(distributionSalesmanInfo.getRet_code()) && "0".equals(distributionSalesmanInfo.getRet_code())) {
            Toast.makeText(this, "订单分配成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, distributionSalesmanInfo.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }


    private void onDistributionErrorResponse(VolleyError volleyError) {
        dismissProcessDialog();
        Log.i("error", volleyError.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results are ignored for every request code.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 111:
                    // Only the first selected salesman is used. A null data intent or an empty
                    // list throws before any request is made.
                    ArrayList<SalesmanInfo.Salesman> list = data.getParcelableArrayListExtra("selectSalesmanInfoList");
                    String id = list.get(0).getId();
                    submitDistribution(id);
                    break;
                case 200:
                    // After the creation screen reports RESULT_OK, this screen closes rather than
                    // reloading.
                    finish();
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Binds each Material of the loaded order to one plan_material_list_item row, using the
     * getItem and setData it inherits from CustomAdapter.
     */
    private class OrderApapter extends CustomAdapter<OrderShowDetailInfo.Order.Material> {

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.material_name.setText(getItem(position).getName());
            viewHolder.material_type.setText(getItem(position).getSpecification());
            String num = getItem(position).getQuantity();
            String price = getItem(position).getPrice();
            // Quantity and price are joined as text, with no multiplication. For example, "10" and
            // "3.5" give "10×3.5", and a null field prints as null.
            viewHolder.material_num_price.setText(num + "×" + price);
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so layout params on its root element are not
            // applied.
            View root = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.plan_material_list_item, null, false);
            return new ViewHolder(root);
        }
    }

    /**
     * Caches the three row text views once per inflated row, so binding avoids repeated lookups.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView material_num_price;
        private TextView material_name;
        private TextView material_type;

        public ViewHolder(View itemView) {
            super(itemView);
            material_name = (TextView) itemView.findViewById(R.id.material_name);
            material_type = (TextView) itemView.findViewById(R.id.material_type);
            material_num_price = (TextView) itemView.findViewById(R.id.material_num_price);
        }
    }
}
