/*
 * Shows the signed-in user's dispatchers in a list and lets the user add, edit or delete them.
 * initView sets the layout, attaches an empty adapter and then posts a form request built from the
 * user id and group, with the body passed through RSAEncryptManager.getBodyStr. A reply whose
 * ret_code is "0" fills the adapter and is kept in dispatcherInfo, which the row click handlers
 * later index by row position. Adding and editing open other activities for a result, and an OK
 * result from either reloads the list from the server. Deleting asks for confirmation, posts the
 * row's id and reloads the list when the server answers "0".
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
import com.teldedor.hxapp.entity.DelDispaterInfo;
import com.teldedor.hxapp.entity.DispatcherInfo;
import com.teldedor.hxapp.utils.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调度员管理
 */
public class DispatcherActivity extends BaseActivity {
    private App app;
    private ImageLoader imageLoader;
    /**
     * Created in initViews, which runs before the first request is sent, so it is already set when
     * the response handler calls setData on it.
     */
    private DispatcherApapter dispatcherApapter;
    private ListViewCannotScroll dispatcherList;
    /**
     * Last successful list reply, or null before the first one arrives. The edit and delete
     * handlers read getData() from it by row position, so it must hold the same list that was
     * handed to the adapter.
     */
    private DispatcherInfo dispatcherInfo;


    /**
     * Uses the application context because the activity has no usable context of its own while it
     * is being constructed. The Volley image loader it fetches serves every row's avatar.
     */
    public DispatcherActivity() {
        imageLoader = HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getImageLoader();
    }

    /**
     * The left view only goes back. The right "add" button starts AddDispatcherInfoActivity with
     * request code TYPE_ADD, and an OK result from that activity is handled in onActivityResult.
     */
    @Override
    protected void initTitle(CustomTitleBar customTitleBar) {

        View vTitleLeft = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_back, null);
        customTitleBar.setLeftView(vTitleLeft);

        TextView vTitleCenter = (TextView) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_c_textview, null);
        vTitleCenter.setText("调度员管理");
        customTitleBar.setCenterView(vTitleCenter);

        TextView titleAddButton= (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_rl_textview, null);
        titleAddButton.setBackgroundResource(R.mipmap.hx_nav_add_nor);
        customTitleBar.setRightView(titleAddButton);

        customTitleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick( View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick( View v) {
                Intent intent = new Intent(DispatcherActivity.this, AddDispatcherInfoActivity.class);
                startActivityForResult(intent, ConstantUtils.TYPE_ADD);
            }
        });
        customTitleBar.setBackgroundResource(R.drawable.hx_nav_bg);
    }

    /**
     * Order matters: the layout must be set before initViews looks up the list, and the adapter
     * must exist before initDispatcherData's callback can fill it.
     */
    @Override
    protected void initView(RelativeLayout rlContainer) {
        app = App.getInstance();
        setMyContentView(R.layout.activity_dispatcher);
        initViews();
        initDispatcherData();
    }

    /**
     * Fetches the full dispatcher list. If building the JSON throws, the error is only printed and
     * the request still goes out with whatever fields were added.
     */
    private void initDispatcherData() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", app.getUserID());
            params.put("group_value", app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a network only a toast is shown and no request is queued, so the list keeps
        // whatever it showed before.
        if (!NetWorkStatus.isNetworkAvailable(this))
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        else {

            JsonPostFormRequest<DispatcherInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(
                    new DispatcherInfo(),
                    " http://api.service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(params.toString()),
                    new TypeToken<DispatcherInfo>() {
                    }.getType(),

                    new Response.Listener<DispatcherInfo>() {
                        @Override
                        public void onResponse(DispatcherInfo dispatcherInfo) {
                            Log.e("BiddingInfoDetail", "onResponse: " + dispatcherInfo.toString());
                            onDispatcherResponse(dispatcherInfo);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            onDispatcherErrorResponse(volleyError);
                        }
                    });
            // Groups this request under a tag in the shared Volley queue.
            jsonObjectPostRequest.setTag("Dispatcher");
            // A 15,000 ms timeout, 0 retries and a backoff multiplier of 1.0 give a single attempt
            // that fails after 15 seconds.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);
        }

    }

    /**
     * Only the exact code "0" counts as success. Any other code shows the server's ret_string, and
     * both the adapter rows and dispatcherInfo stay unchanged.
     */
    private void onDispatcherResponse(DispatcherInfo dispatcherInfo) {
        if (!TextUtils.isEmpty(dispatcherInfo.getRet_code()) && "0".equals(dispatcherInfo.getRet_code())) {
            dispatcherApapter.setData(dispatcherInfo.getData());
            dispatcherApapter.notifyDataSetChanged();
            // Stored only after the adapter is updated, so the click handlers and the visible rows
            // index the same list.
            this.dispatcherInfo=dispatcherInfo;
        } else {
            Toast.makeText(this, dispatcherInfo.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Covers network failures and failed responses alike. The list is left as it was.
     */
    private void onDispatcherErrorResponse(VolleyError volleyError) {
        Log.i("error", volleyError.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Attaches the adapter before any data has arrived. onDispatcherResponse fills it later
     * through setData.
     */
    private void initViews() {
        dispatcherList = (ListViewCannotScroll) findViewById(R.id.dispatcher_list);
        dispatcherList.setFocusable(false);
        dispatcherApapter = new DispatcherApapter();
        dispatcherList.setAdapter(dispatcherApapter);
        dispatcherApapter.notifyDataSetChanged();

    }

    /**
     * Binds one DispatcherInfo.Dispatcher per row. The localViewHolder field is reassigned on
     * every bind, so at click time it points to the most recently bound row, not to the row that
     * was clicked.
     */
    private class DispatcherApapter extends CustomAdapter<DispatcherInfo.Dispatcher> {
        private DispatcherApapter.ViewHolder localViewHolder;

        public DispatcherApapter() {
            super();
        }

        /**
         * Fills the text fields and avatar from getItem(position). The edit and delete icons carry
         * the position as their tag. Their listeners read the tag back and look the row up in
         * dispatcherInfo.getData(). For example, tapping delete on the third row reads tag 2, the
         * dialog names get(2)'s contact person, and confirming sends get(2)'s id.
         */
        @Override
        public void onBindViewHolder(CustomAdapter.CustomViewHolder holder, final int position) {
            localViewHolder = (DispatcherApapter.ViewHolder) holder;
            localViewHolder.receiver_name.setText(getItem(position).getContactperson());
            localViewHolder.receiver_phone.setText(getItem(position).getMobile());
            localViewHolder.receiver_email.setText(getItem(position).getEmail());
            localViewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("zzq", "onClick : ");
                    ImageView myEdit=(ImageView)v;
                    // The tag is set further down in this method, after the listener is attached
                    // but before any click can happen, so it always holds this row's current
                    // position.
                    Integer curPositionObj=(Integer)myEdit.getTag();
                    Intent intent = new Intent(DispatcherActivity.this, ModifyDispatcherInfoActivity.class);
                    // Sends the id and the current contact fields to the edit screen. The request
                    // code TYPE_MODIFY makes an OK return reload the list.
                    intent.putExtra("id", dispatcherInfo.getData().get(curPositionObj).getId());
                    intent.putExtra("contactperson", dispatcherInfo.getData().get(curPositionObj).getContactperson());
                    intent.putExtra("mobile", dispatcherInfo.getData().get(curPositionObj).getMobile());
                    intent.putExtra("email", dispatcherInfo.getData().get(curPositionObj).getEmail());
                    startActivityForResult(intent, ConstantUtils.TYPE_MODIFY);
                }
            });
            localViewHolder.edit.setTag(Integer.valueOf(position));
            localViewHolder.delete.setTag(Integer.valueOf(position));
            localViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("zzq", "delete onClick : " + localViewHolder.receiver_name_edit.getText().toString() + "---id ---  " + position + "-----" + dispatcherInfo.getData().get(position).getId());
                    ImageView del=(ImageView)v;
                    final Integer curPosition=(Integer)del.getTag();
                    final AlertDialog.Builder build = new AlertDialog.Builder(DispatcherActivity.this);
                    build.setTitle("删除调度员");
                    build.setMessage("是否删除调度员" + dispatcherInfo.getData().get(curPosition).getContactperson() + "?");
                    build.setIcon(R.mipmap.hx_img_prompt);
                    // Confirming starts the delete request and closes the dialog right away.
                    // Refreshing the list is left to the response handler.
                    build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String id = dispatcherInfo.getData().get(curPosition).getId();
                            deleteDispatcher(id);
                            dialog.dismiss();
                        }
                    });
                    build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = build.create();
                    dialog.show();
                }
            });

            // The same placeholder appears while the image loads and if the URL is empty or fails.
            localViewHolder.receiver_img.setDefaultImageResId(R.mipmap.hx_img_icon_03);
            localViewHolder.receiver_img.setErrorImageResId(R.mipmap.hx_img_icon_03);
            localViewHolder.receiver_img.setImageUrl(getItem(position).getImgurl(), imageLoader);

        }

        @Override
        public CustomAdapter.CustomViewHolder onCreateViewHolder(ViewGroup vGroup, int pType) {

            return new DispatcherApapter.ViewHolder(LayoutInflater.from(DispatcherActivity.this).inflate(
                    R.layout.dispatcher_list_item, null, false));
        }

        /**
         * Looks up every child view once, when the row is created, so each bind only sets values.
         */
        private class ViewHolder extends CustomAdapter.CustomViewHolder {
            private TextView receiver_name;
            private EditText receiver_name_edit;
            private TextView receiver_phone;
            private EditText receiver_phone_edit;
            private TextView receiver_email;
            private EditText receiver_email_edit;
            private CircleNetworkImage receiver_img;
            private ImageView edit;
            private ImageView delete;
            private int position;


            public ViewHolder(View vCustom) {
                super(vCustom);
                this.receiver_name = (TextView) vCustom.findViewById(R.id.receiver_name);
                this.receiver_name_edit = (EditText) vCustom.findViewById(R.id.receiver_name_edit);
                this.receiver_phone = (TextView) vCustom.findViewById(R.id.receiver_phone);
                this.receiver_phone_edit = (EditText) vCustom.findViewById(R.id.receiver_phone_edit);
                this.receiver_email = (TextView) vCustom.findViewById(R.id.receiver_email);
                this.receiver_email_edit = (EditText) vCustom.findViewById(R.id.receiver_email_edit);
                this.receiver_img = (CircleNetworkImage) vCustom.findViewById(R.id.receiver_img);
                this.edit = (ImageView) vCustom.findViewById(R.id.edit);
                this.delete = (ImageView) vCustom.findViewById(R.id.delete);
            }
        }
    }

    /**
     * Deletes one dispatcher by its server id. A progress dialog is shown first and is dismissed
     * on every exit path: no network, a server reply or a Volley error.
     */
    private void deleteDispatcher(String id) {
        showProcessDialog("");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            dismissProcessDialog();
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<DelDispaterInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new DelDispaterInfo(),
                    " http://api.service.example/mobservice.ashx", RSAEncryptManager
                    .getBodyStr(jsonObj.toString()), new TypeToken<DelDispaterInfo>() {
            }.getType(), new Response.Listener<DelDispaterInfo>() {
                @Override
                public void onResponse(final DelDispaterInfo delDispaterInfo) {
                    Log.e("biding", "onResponse: " + delDispaterInfo.toString());
                    onDelDispaterInfoResponse(delDispaterInfo);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("biding", "error: " + volleyError.toString());
                    onDelDispaterInfoErrorResponse();
                }
            });
            // Uses the same single 15-second attempt as the list request, under its own tag.
            jsonObjectPostRequest.setTag("Bidding");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * On code "0" the list is fetched again from the server instead of removing the row locally,
     * so the rows always match the server. Other codes show the server message and leave the list
     * as it is.
     */
    private void onDelDispaterInfoResponse(DelDispaterInfo delDispaterInfo) {
        dismissProcessDialog();
        Log.i("biding", "success");
        if (!TextUtils.isEmpty(delDispaterInfo.getRet_code()) && "0".equals(delDispaterInfo.getRet_code())) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
            initDispatcherData();
        } else {
            Toast.makeText(this, delDispaterInfo.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed delete leaves both the list and dispatcherInfo unchanged, so the user can simply
     * try again.
     */
    private void onDelDispaterInfoErrorResponse() {
        dismissProcessDialog();
        Log.i("biding", "error");
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only RESULT_OK triggers a reload. Both request codes lead to the same full refetch, and a
     * cancelled add or edit leaves the list untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case ConstantUtils.TYPE_MODIFY:
                    //重新从网络中获取调度员信息
                    initDispatcherData();
                    break;

                case ConstantUtils.TYPE_ADD:
                    //重新从网络中获取调度员信息
                    initDispatcherData();
                    break;
            }
        }
    }
}
