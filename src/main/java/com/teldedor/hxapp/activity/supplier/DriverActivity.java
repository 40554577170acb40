/*
 * Shows the current user's drivers in a list and lets the user add, edit or delete them.
 * initDriverData posts an encrypted body holding user_id and group_value to the supplier service
 * and hands a successful reply to the adapter. The title bar's add button opens AddDriverActivity,
 * each row's edit icon opens ModifyDriverActivity prefilled with that driver, and each row's
 * delete icon asks for confirmation and then posts the driver id. A successful delete, or a
 * RESULT_OK return from the add or modify screen, runs initDriverData again. The row click
 * handlers read a position from the clicked view's tag and look the driver up in the DriverInfo
 * field.
 */
package com.teldedor.hxapp.activity.supplier;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.DelDriverInfo;
import com.teldedor.hxapp.entity.DriverInfo;
import com.teldedor.hxapp.utils.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverActivity extends BaseActivity {

    /**
     * Shared loader from the HttpClientManager singleton; each row's CircleNetworkImage fetches
     * its picture through it.
     */
    private ImageLoader imageLoader = HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getImageLoader();
    private ListViewCannotScroll DriverList;
    /**
     * Last reply whose ret_code was "0". The row click handlers index into its data list, so it
     * must hold the same list the adapter shows. It stays null until the first successful load.
     */
    private DriverInfo DriverInfo;
    private DriverApapter driverAdapter;
    /**
     * Set in initView; supplies the user id and group sent with each list request.
     */
    private App app;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView textView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        textView.setText("司机管理");
        titleBar.setCenterView(textView);
        TextView titleAddButton = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_rl_textview, null);
        titleAddButton.setBackgroundResource(R.mipmap.hx_nav_add_nor);
        titleBar.setRightView(titleAddButton);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }
            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(DriverActivity.this, AddDriverActivity.class);
                startActivityForResult(intent, ConstantUtils.TYPE_ADD);
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
    }

    @Override
    protected void initView(RelativeLayout content) {
        app = App.getInstance();
        setMyContentView(R.layout.activity_dispatcher);
        initViews();
        initDriverData();
    }

    /**
     * Called on start, after an add or modify screen returns RESULT_OK, and after a successful
     * delete. Each call refetches the whole list. The JSON is turned into the request body by
     * RSAEncryptManager.getBodyStr, and the reply is parsed into DriverInfo through the TypeToken.
     */
    private void initDriverData() {
        JSONObject jsonObject = new JSONObject();
        // A JSON failure is only printed, and the request still goes out with whatever keys were
        // put before it.
        try {
            jsonObject.put("user_id", app.getUserID());
            jsonObject.put("group_value", app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network only a toast is shown and nothing is sent, so the list keeps its
        // previous content.
        if (!NetWorkStatus.isNetworkAvailable(DriverActivity.this)) {
            Toast.makeText(DriverActivity.this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<DriverInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new DriverInfo(),
                    " http://api.supplier.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(jsonObject.toString()),
                    new TypeToken<DriverInfo>() {
                    }.getType(),
                    new Response.Listener<DriverInfo>() {
                        @Override
                        public void onResponse(DriverInfo response) {
                            Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                            onDriverResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onDriverErrorResponse(error);
                        }
                    }
            );
            // The tag lets this request be picked out on the shared queue, for example by
            // RequestQueue.cancelAll.
            jsonObjectPostRequest.setTag("Driver");
            // Timeout is 5000 * 3 = 15000 ms with 0 retries, so a slow server gets one attempt and
            // then onDriverErrorResponse runs. With zero retries the backoff multiplier never
            // comes into play.
            jsonObjectPostRequest.setRetryPolicy(
                    new DefaultRetryPolicy(5000 * 3,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * A ret_code of "0" means success: the adapter gets the new data and the reply is kept for the
     * click handlers. Any other code shows the server's ret_string and leaves the list as it was.
     * The parameter shadows the field, which is why the assignment needs this.
     */
    private void onDriverResponse(DriverInfo DriverInfo) {
        if (!TextUtils.isEmpty(DriverInfo.getRet_code()) && "0".equals(DriverInfo.getRet_code())) {
            driverAdapter.setData(DriverInfo.getData());
            driverAdapter.notifyDataSetChanged();
            // Stored together with setData, so the positions in the row tags index into the same
            // list the adapter is showing.
            this.DriverInfo = DriverInfo;

        } else {
            Toast.makeText(DriverActivity.this, DriverInfo.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Volley errors, such as a timeout or failed parsing, are logged and shown as a toast, and the
     * list keeps its old rows.
     */
    private void onDriverErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        Toast.makeText(DriverActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The adapter is attached before any data arrives so that onDriverResponse only needs to fill
     * it and refresh.
     */
    private void initViews() {
        DriverList = (ListViewCannotScroll) findViewById(R.id.dispatcher_list);
        DriverList.setFocusable(false);
        driverAdapter = new DriverApapter();
        DriverList.setAdapter(driverAdapter);
        driverAdapter.notifyDataSetChanged();
    }

    /**
     * Posts only {"id": id}, with the same encryption and endpoint as the list request. The
     * progress dialog shown first is dismissed on every path: no network, a server reply, or a
     * Volley error.
     */
    private void deleteDriver(String id) {
        showProcessDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!NetWorkStatus.isNetworkAvailable(DriverActivity.this)) {
            // Closed here because no request is sent, so no callback would ever close it.
            dismissProcessDialog();
            Toast.makeText(DriverActivity.this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<DelDriverInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new DelDriverInfo(),
                    " http://api.supplier.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(jsonObject.toString()),
                    new TypeToken<DelDriverInfo>() {
                    }.getType(),
                    new Response.Listener<DelDriverInfo>() {
                        @Override
                        public void onResponse(DelDriverInfo response) {
                            Log.e("biding", "onResponse: " + response.toString());
                            onDelDriverInfoResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("biding", "error: " + error.toString());
                            onDelDriverInfoErrorResponse();
                        }
                    }
            );
            jsonObjectPostRequest.setTag("Bidding");
            // Same policy as the list request: a single attempt with a 15 s timeout.
            jsonObjectPostRequest.setRetryPolicy(
                    new DefaultRetryPolicy(5000 * 3,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    //    处理获取来自网络的数据
    private void onDelDriverInfoResponse(DelDriverInfo DelDriverInfo) {
        // Dismissed first so the dialog closes whether or not the server accepted the delete.
        dismissProcessDialog();
        Log.i("biding", "success");
        if (!TextUtils.isEmpty(DelDriverInfo.getRet_code()) && "0".equals(DelDriverInfo.getRet_code())) {
            Toast.makeText(DriverActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            // Reloading the whole list rather than removing the row locally keeps the DriverInfo
            // field, the adapter and the row tags in step with the server.
            initDriverData();
        } else {
            Toast.makeText(DriverActivity.this, DelDriverInfo.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onDelDriverInfoErrorResponse() {
        // On failure nothing is reloaded and the row stays, so the user can try the delete again.
        dismissProcessDialog();
        Log.i("biding", "error");
        Toast.makeText(DriverActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a RESULT_OK result triggers work, and both TYPE_MODIFY and TYPE_ADD reload the list the
     * same way. Cancelled results and other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case ConstantUtils.TYPE_MODIFY:
                    initDriverData();
                    break;
                case ConstantUtils.TYPE_ADD:
                    initDriverData();
                    break;
            }

        }
    }

    /**
     * Binds DriverInfo.Driver items to rows. The text and image come from the adapter's own items,
     * while the edit and delete handlers look drivers up in the activity's DriverInfo field by the
     * position stored in the tag.
     */
    private class DriverApapter extends CustomAdapter<DriverInfo.Driver> {

        /**
         * Holds the holder bound most recently; each onBindViewHolder call overwrites it.
         */
        private ViewHolder viewHolder;

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
            viewHolder = (ViewHolder) holder;
            viewHolder.receiver_name.setText(getItem(position).getContactperson());
            viewHolder.receiver_phone.setText(getItem(position).getMobile());
            viewHolder.receiver_email.setText(getItem(position).getEmail());
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("zzq", "onClick : ");
                    ImageView myEdit = (ImageView) v;
                    // The position comes from the tag set at each bind, so a recycled row view
                    // reports the row it currently shows.
                    Integer curPositionObj = (Integer) myEdit.getTag();
                    Intent i = new Intent(DriverActivity.this, ModifyDriverActivity.class);
                    // Passes the driver's id and current values so the edit screen can prefill its
                    // fields. Request code TYPE_MODIFY makes onActivityResult reload the list on
                    // RESULT_OK.
                    i.putExtra("id", DriverInfo.getData().get(curPositionObj).getId());
                    i.putExtra("contactperson", DriverInfo.getData().get(curPositionObj).getContactperson());
                    i.putExtra("mobile", DriverInfo.getData().get(curPositionObj).getMobile());
                    i.putExtra("email", DriverInfo.getData().get(curPositionObj).getEmail());
                    //获取修改数据
                    startActivityForResult(i,ConstantUtils.TYPE_MODIFY);
                }
            });
            // Both the tags and the listeners are set again on every bind, because row views are
            // reused for different positions.
            viewHolder.edit.setTag(position);
            viewHolder.delete.setTag(position);
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("zzq", "delete onClick : " + viewHolder.receiver_name_edit.getText().toString() + "---id ---  " + position + "-----" + DriverInfo.getData().get(position).getId());
                    ImageView del = (ImageView) v;
                    // Declared final so the dialog's confirm listener can read it after this
                    // method returns.
                    final Integer curPosition = (Integer) del.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(DriverActivity.this);
                    builder.setTitle("删除司机");
                    builder.setMessage("是否删除司机" + DriverInfo.getData().get(curPosition).getContactperson() +"?");
                    builder.setIcon(R.mipmap.hx_img_prompt);

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The id is read when confirm is pressed, from whatever list
                            // DriverInfo holds at that moment.
                            String id = DriverInfo.getData().get(curPosition).getId();
                            deleteDriver(id);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
            // The default image is shown while loading and the error image when loading fails. The
            // URL is loaded through the activity's shared imageLoader.
            viewHolder.receiver_img.setDefaultImageResId(R.mipmap.hx_img_icon_03);
            viewHolder.receiver_img.setErrorImageResId(R.mipmap.hx_img_icon_03);
            viewHolder.receiver_img.setImageUrl(getItem(position).getImgurl(), imageLoader);
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with no parent, so the parent's layout params are not applied at
            // inflation.
            return new ViewHolder(LayoutInflater.from(DriverActivity.this).inflate(R.layout.dispatcher_list_item, null, false));
        }

        private class ViewHolder extends CustomViewHolder {
            private TextView receiver_name, receiver_phone, receiver_email;
            private CircleNetworkImage receiver_img;
            private EditText receiver_name_edit, receiver_phone_edit, receiver_email_edit;
            private ImageView edit, delete;
            private int position;

            /**
             * Looks each row's child views up once per inflated row, so binds do not repeat the
             * findViewById calls.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                receiver_name = (TextView) itemView.findViewById(R.id.receiver_name);
                receiver_name_edit = (EditText) itemView.findViewById(R.id.receiver_name_edit);
                receiver_phone = (TextView) itemView.findViewById(R.id.receiver_phone);
                receiver_phone_edit = (EditText) itemView.findViewById(R.id.receiver_phone_edit);
                receiver_email = (TextView) itemView.findViewById(R.id.receiver_email);
                receiver_email_edit = (EditText) itemView.findViewById(R.id.receiver_email_edit);
                receiver_img = (CircleNetworkImage) itemView.findViewById(R.id.receiver_img);
                edit = (ImageView) itemView.findViewById(R.id.edit);
                delete = (ImageView) itemView.findViewById(R.id.delete);
            }
        }
    }
}
