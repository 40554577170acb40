/*
 * SalesmanActivity lists the current user's salesmen in a non-scrolling list and lets the user
 * add, edit or delete entries. Loading posts the user id and group to the service as an
 * RSA-encoded body. A reply with ret_code "0" feeds the returned list to the adapter and is also
 * kept in the SalesmanInfo field, which the edit and delete handlers index by row position. Add
 * and edit open other activities for a result, and a RESULT_OK return, like a successful delete,
 * triggers a fresh load from the server. A progress dialog covers only the delete request.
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
import com.teldedor.hxapp.entity.DelSalesmanInfo;
import com.teldedor.hxapp.entity.SalesmanInfo;
import com.teldedor.hxapp.utils.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesmanActivity extends BaseActivity {

    /**
     * Obtained once from the shared HttpClientManager and handed to every row's avatar view so
     * images go through one loader and cache.
     */
    private ImageLoader imageLoader;
    private App app;
    /**
     * Last successful list response, null until the first load succeeds; row click handlers look
     * up ids and names in its getData() by position, so it must hold the same list the adapter
     * shows.
     */
    private SalesmanInfo SalesmanInfo;
    private ListViewCannotScroll SalesmanList;
    private SalesmanApapter salesmanApapter;
    /**
     * Runs before onCreate, so the loader is fetched through the App singleton's context instead
     * of this activity.
     */
    public SalesmanActivity() {
        imageLoader = HttpClientManager.getInstance(App.getInstance()
                .getApplicationContext()).getImageLoader();
    }

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // 引入标题本地
        View lv = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.title_back, null);
        titleBar.setLeftView(lv);

        TextView tv = (TextView) LayoutInflater
                .from(getApplicationContext()).inflate(
                        R.layout.title_c_textview, null);
        tv.setText("业务员管理");
        titleBar.setCenterView(tv);

        TextView titleAddButton = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_rl_textview, null);
        titleAddButton.setBackgroundResource(R.mipmap.hx_nav_add_nor);
        titleBar.setRightView(titleAddButton);

        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
                Intent it = new Intent(SalesmanActivity.this,AddSalesmanActivity.class);
                // TYPE_ADD marks the result so onActivityResult knows to reload the list after a
                // salesman is added.
                startActivityForResult(it,ConstantUtils.TYPE_ADD);
            }

        });

        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
    }

    @Override
    protected void initView(RelativeLayout Group) {
        app = App.getInstance();
        setMyContentView(R.layout.activity_dispatcher);
        initViews();
        initSalesmanData();
    }

    /**
     * Builds {user_id, group_value}, encodes it with RSAEncryptManager.getBodyStr and posts it;
     * the reply is parsed into SalesmanInfo through the TypeToken. With no network only a toast
     * appears and the list keeps whatever it showed before. JSON errors are only printed, so the
     * request still goes out with whatever fields were set.
     */
    private void initSalesmanData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", app.getUserID());
            jsonObject.put("group_value", app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(SalesmanActivity.this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<SalesmanInfo> salesmanRequest = new JsonPostFormRequest<SalesmanInfo>(new SalesmanInfo(), " http://service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<SalesmanInfo>() {
            }.getType(), new Response.Listener<SalesmanInfo>() {
                @Override
                public void onResponse(SalesmanInfo response) {
                    Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                    onSalesmanResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onSalesmanErrorResponse(error);
                }
            });
            salesmanRequest.setTag("Salesman");
            // Volley policy of a 15000 ms timeout, 0 retries and backoff multiplier 1.0, so a
            // request that times out goes straight to the error listener instead of being resent.
            salesmanRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(salesmanRequest);
        }
    }

    private void onSalesmanResponse(SalesmanInfo response) {
        // Success needs ret_code to be non-empty and exactly "0"; for example "00" or an empty
        // code falls to the else branch and shows the server's ret_string.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            // Adapter data and the SalesmanInfo field are updated together so a row position means
            // the same entry in both.
            salesmanApapter.setData(response.getData());
            salesmanApapter.notifyDataSetChanged();
            SalesmanInfo = response;
        } else {
            Toast.makeText(SalesmanActivity.this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onSalesmanErrorResponse(VolleyError error) {
        Log.i("error", error.toString());
        Toast.makeText(SalesmanActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    private void initViews() {
        SalesmanList = (ListViewCannotScroll) findViewById(R.id.dispatcher_list);
        SalesmanList.setFocusable(false);
        salesmanApapter = new SalesmanApapter();
        SalesmanList.setAdapter(salesmanApapter);
        salesmanApapter.notifyDataSetChanged();
    }

    /**
     * Shows the progress dialog first; each path out of here, whether no network, a reply or an
     * error, dismisses it. The body carries only the salesman id.
     */
    private void deleteSalesman(String id) {
        showProcessDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            dismissProcessDialog();
            Toast.makeText(SalesmanActivity.this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<DelSalesmanInfo> SalesmanReqest = new JsonPostFormRequest<>(new DelSalesmanInfo(), " http://service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(jsonObject.toString()), new TypeToken<DelSalesmanInfo>() {
            }.getType(), new Response.Listener<DelSalesmanInfo>() {
                @Override
                public void onResponse(DelSalesmanInfo response) {
                    Log.e("biding", "onResponse: " + response.toString());
                    onDelSalesmanInfoResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("biding", "error: " + error.toString());
                    onDelSalesmanInfoErrorResponse();
                }
            });
            // A tag separate from the list request's "Salesman" tag lets Volley's queue cancel the
            // two groups independently.
            SalesmanReqest.setTag("Bidding");
            SalesmanReqest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(SalesmanReqest);
        }
    }

    private void onDelSalesmanInfoResponse(DelSalesmanInfo response) {
        dismissProcessDialog();
        Log.i("biding", "success");
        // On success the whole list is reloaded from the server instead of removing the row
        // locally, so the list matches server state.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            Toast.makeText(SalesmanActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            initSalesmanData();
        } else {
            Toast.makeText(SalesmanActivity.this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onDelSalesmanInfoErrorResponse() {
        dismissProcessDialog();
        Log.i("biding", "error");
        Toast.makeText(SalesmanActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds each SalesmanInfo.Salesman to a row; getItem reads the list supplied through setData
     * in onSalesmanResponse.
     */
    private class SalesmanApapter extends CustomAdapter<SalesmanInfo.Salesman> {
        /**
         * Holds whichever holder was bound most recently, not one per row.
         */
        private ViewHolder viewHolder;

        @Override
        public void onBindViewHolder(CustomAdapter.CustomViewHolder holder, final int position) {
            viewHolder = (ViewHolder) holder;
            viewHolder.receiver_name.setText(getItem(position).getContactperson());
            viewHolder.receiver_phone.setText(getItem(position).getMobile());
            viewHolder.receiver_email.setText(getItem(position).getEmail());
            // The clicked row is read back from the view's tag, set below, and used to index the
            // stored SalesmanInfo; id, name, mobile and email are passed to the modify screen, and
            // TYPE_MODIFY makes a RESULT_OK return reload the list.
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("zzq", "onClick : ");
                    ImageView imageview = (ImageView) view;
                    final Integer positionEdit = (Integer) imageview.getTag();
                    Intent it = new Intent(SalesmanActivity.this,ModifySalesmanActivity.class);
                    it.putExtra("id",SalesmanInfo.getData().get(positionEdit).getId());
                    it.putExtra("contactperson",SalesmanInfo.getData().get(positionEdit).getContactperson());
                    it.putExtra("mobile",SalesmanInfo.getData().get(positionEdit).getMobile());
                    it.putExtra("email",SalesmanInfo.getData().get(positionEdit).getEmail());
                    startActivityForResult(it,ConstantUtils.TYPE_MODIFY);
                }
            });
            // Tags are rewritten on every bind so a recycled row reports its current position; a
            // view first bound to row 0 and later rebound to row 5 carries tag 5.
            viewHolder.edit.setTag(position);
            viewHolder.delete.setTag(position);
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Log.i("zzq", "delete onClick : " + viewHolder.receiver_name_edit.getText().toString()
                            + "---id ---  " + position + "-----" + SalesmanInfo.getData().get(position).getId());
                    ImageView imageview = (ImageView) view;
                    final Integer positionDel = (Integer) imageview.getTag();
                    // Asks for confirmation first; only the positive button sends the delete, and
                    // it looks up the id at confirm time from the stored response.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesmanActivity.this);
                    builder.setTitle("删除业务员");
                    builder.setMessage("是否删除业务员" + SalesmanInfo.getData().get(positionDel).getContactperson() + "?");
                    builder.setIcon(R.mipmap.hx_img_prompt);
                    //设置正面按钮
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String delID = SalesmanInfo.getData().get(positionDel).getId();
                            deleteSalesman(delID);
                            dialog.dismiss();
                        }
                    });
                    //设置反面按钮
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    //显示对话框
                    builder.create().show();
                }
            });
            // Default and error images are the same resource, so the placeholder shows both while
            // loading and when the image URL fails.
            viewHolder.receiver_img.setDefaultImageResId(R.mipmap.hx_img_icon_03);
            viewHolder.receiver_img.setErrorImageResId(R.mipmap.hx_img_icon_03);
            viewHolder.receiver_img.setImageUrl(getItem(position).getImgurl(), imageLoader);
        }

        @Override
        public CustomAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent and attachToRoot false, so the row is returned detached for
            // the adapter to place.
            return new ViewHolder(LayoutInflater.from(SalesmanActivity.this).inflate(R.layout.dispatcher_list_item, null, false));
        }

        /**
         * Looks up every view of a row once at creation; binding writes only the text views, image
         * and buttons.
         */
        private class ViewHolder extends CustomAdapter.CustomViewHolder {
            private ImageView edit;
            private ImageView delete;
            private TextView receiver_name;
            private TextView receiver_phone;
            private TextView receiver_email;
            private CircleNetworkImage receiver_img;
            private EditText receiver_name_edit;
            private EditText receiver_phone_edit;
            private EditText receiver_email_edit;
            private int position;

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK == resultCode ){
        switch(requestCode){
            case ConstantUtils.TYPE_MODIFY:{
            initSalesmanData();
            }break;
            case ConstantUtils.TYPE_ADD:{
                initSalesmanData();
            }break;
            default:
            break;
        }

    }

    }

}
