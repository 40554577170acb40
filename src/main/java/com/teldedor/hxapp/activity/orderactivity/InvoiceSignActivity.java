/*
 * Lists the materials passed in the launching intent and posts them as one delivery note, along
 * with the order, driver and plate extras and the logged-in user's id and group from App. The same
 * materialList object feeds both the on-screen list and the request body. submitInvoice builds and
 * sends a Volley request; its reply is parsed as InvoiceSubmitInfo and goes to onSubmitResponse,
 * while a transport error only dismisses the progress dialog and asks the user to retry. The
 * progress dialog is shown just before sending and dismissed on either path.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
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
import com.teldedor.hxapp.entity.InvoiceSubmitInfo;
import com.teldedor.hxapp.entity.SubmitOrder;

import java.util.ArrayList;

/**
 * Shows the delivery note made in CreatParticularActivity (extras "id" = order id,
 * "driver_user_id", "plate_number", "materialList") and submits it as the JSON of a SubmitOrder. On
 * ret_code "0" it returns RESULT_OK, and the creating screen then closes too (request
 * MODIFY_TYPE_INVOICE).
 */
public class InvoiceSignActivity extends BaseActivity {

    /**
     * Read once in initView; null when the extra is absent, in which case the list shows no rows
     * and Gson's default settings leave metraiallist out of the JSON.
     */
    private ArrayList<SubmitOrder.Material> materialList;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerTv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerTv.setText("确认发货单");
        titleBar.setCenterView(centerTv);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Leaving without setResult returns RESULT_CANCELED to the caller.
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout rootLayout) {
        setMyContentView(R.layout.activity_invoice_sign);
        materialList = getIntent().getParcelableArrayListExtra("materialList");

        TextView plate_number = (TextView) findViewById(R.id.plate_number);
        plate_number.setText(getIntent().getStringExtra("plate_number"));

        ListViewCannotScroll materialListView = (ListViewCannotScroll) findViewById(R.id.material_list);
        materialListView.setFocusable(false);
        MaterialAdapter materialAdapter = new MaterialAdapter();
        // The adapter holds this same list, not a copy.
        materialAdapter.setData(materialList);
        materialListView.setAdapter(materialAdapter);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInvoice();
            }
        });
    }

    private void submitInvoice() {
        // Extras are read again at submit time from the intent that started the screen.
        Intent intent = getIntent();
        SubmitOrder submitOrder = new SubmitOrder();
        submitOrder.setOrderid(intent.getStringExtra("id"));
        // Both come from the App preferences and are null if never saved; Gson then drops those
        // keys.
        submitOrder.setUser_id(app.getUserID());
        submitOrder.setGroup_value(app.getUserGroup());
        submitOrder.setDriver_user_id(intent.getStringExtra("driver_user_id"));
        submitOrder.setPlate_number(intent.getStringExtra("plate_number"));
        submitOrder.setMetraiallist(materialList);
        // Gson takes the keys from SubmitOrder's field names: orderid, user_id, group_value,
        // driver_user_id, plate_number and metraiallist.
        String jsonStr = new Gson().toJson(submitOrder);
        Log.i("InvoiceSignActivity", "json : " + jsonStr);

        // The check comes after the JSON is built but before the dialog appears, so the offline
        // path has no dialog to dismiss.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            return;
        }
        showProcessDialog("");
        // The anonymous TypeToken subclass carries the reply type to the parser; the body is the
        // Gson JSON after RSAEncryptManager.getBodyStr.
        JsonPostFormRequest<InvoiceSubmitInfo> jsonObjectPostRequest = new JsonPostFormRequest<InvoiceSubmitInfo>(
                new InvoiceSubmitInfo(), " http://backend.example/mobservice.ashx",
                RSAEncryptManager.getBodyStr(jsonStr),
                new TypeToken<InvoiceSubmitInfo>() {
                }.getType(),
                new Response.Listener<InvoiceSubmitInfo>() {
                    @Override
                    public void onResponse(InvoiceSubmitInfo response) {
                        Log.e("InvoiceSignActivity", "onResponse: " + response.toString());
                        onSubmitResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("InvoiceSignActivity", "error: " + error.toString());
                        dismissProcessDialog();
                        Toast.makeText(InvoiceSignActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
                    }
                });
        // The tag groups this screen's requests in the queue, so RequestQueue.cancelAll with the
        // same tag can drop them together.
        jsonObjectPostRequest.setTag("InvoiceSignActivity");
        // A 15000 ms timeout, 0 retries and a backoff multiplier of 1 mean one attempt only, so a
        // timeout never makes Volley send the same note a second time.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        // The queue is fetched with the application's context rather than this activity's.
        HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                .getRequestQueue().add(jsonObjectPostRequest);
    }

    private void onSubmitResponse(InvoiceSubmitInfo response) {
        dismissProcessDialog();
        // Only ret_code "0" counts as success; a null, empty or other code keeps the screen open
        // and shows the server's ret_string.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            Toast.makeText(this, "发货单提交成功", Toast.LENGTH_SHORT).show();
            // The intent is empty: the caller learns only that the note went through.
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One row per material to ship: its id, the order quantity, what was shipped before and this
     * delivery's quantity.
     */
    private class MaterialAdapter extends CustomAdapter<SubmitOrder.Material> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with no parent drops the layout_ attributes of the item's root; a holder
            // is made only when the list has no view to recycle.
            return new ViewHolder(LayoutInflater.from(InvoiceSignActivity.this).inflate(R.layout.invoice_sign_material_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.material_id.setText(getItem(position).getBase_material_id());
            viewHolder.material_quantity.setText(getItem(position).getQuantity());
            viewHolder.material_sended.setText(getItem(position).getQuantity_sended());
            viewHolder.material_thisnum.setText(getItem(position).getThisnum());
        }
    }

    /**
     * Finds the four TextViews once per row view, so that rebinding a recycled row skips
     * findViewById.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView material_id, material_quantity, material_sended, material_thisnum;

        public ViewHolder(View itemView) {
            super(itemView);
            material_id = (TextView) itemView.findViewById(R.id.material_id);
            material_quantity = (TextView) itemView.findViewById(R.id.material_quantity);
            material_sended = (TextView) itemView.findViewById(R.id.material_sended);
            material_thisnum = (TextView) itemView.findViewById(R.id.material_thisnum);
        }
    }
}
