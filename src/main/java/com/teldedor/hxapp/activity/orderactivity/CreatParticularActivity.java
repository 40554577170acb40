/*
 * Screen for creating a delivery order. On start it posts a JSON body with the user id, user group
 * and the order id taken from the launching intent, then fills a non-scrolling list with the
 * returned material rows. The adapter keeps three string lists (factory names, factory ids and
 * typed quantities) that match the material rows index for index. Tapping the driver area or a
 * row's factory area opens a picker for result, and onActivityResult writes the choice back. The
 * title bar's right action validates the form, packs each row into SubmitOrder.Material and opens
 * InvoiceSignActivity. When that screen returns OK, this screen finishes with RESULT_OK too.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.teldedor.hxapp.entity.DeliverMaterialInfo;
import com.teldedor.hxapp.entity.DriverInfo;
import com.teldedor.hxapp.entity.FactoryInfo;
import com.teldedor.hxapp.entity.SubmitOrder;
import com.teldedor.hxapp.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatParticularActivity extends BaseActivity implements View.OnClickListener {
    private ListViewCannotScroll creatOrderList;
    private RelativeLayout driver_click;
    /**
     * Shows the chosen driver's contact person; submitOrder treats empty text here as "no driver
     * chosen".
     */
    private TextView driver_name;
    private RelativeLayout license_click;
    /**
     * Plate number typed by the user, forwarded as "plate_number".
     */
    private EditText license_name;
    private CreatOrderAdapter creatOrderAdapter;
    /**
     * Row whose factory area was tapped last; stays -1 until the first tap, and the
     * TYPE_SELECT_FACTORY result is written to this index.
     */
    private int selectPosition = -1;
    /**
     * Created empty in initViews and filled only by onMaterialResponse; the adapter gets this same
     * list, so row i here is row i in the adapter's string lists.
     */
    private ArrayList<DeliverMaterialInfo.Material> materialData;
    /**
     * Id of the factory picked most recently; the per-row copy in factoryIdTextList is what gets
     * submitted.
     */
    private String factoryId;
    /**
     * Null until a driver is picked; submitOrder checks driver_name's text rather than this field.
     */
    private String driver_user_id;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerTv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerTv.setText("新增发货单");
        TextView rightTv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_rl_textview, null);
        rightTv.setText("确认发货");
        rightTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setCenterView(centerTv);
        titleBar.setRightView(rightTv);
        // Left click goes back; right click runs the validation and submit path.
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
                submitOrder();
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    /**
     * Runs when the title bar's right text is tapped. It validates the input, then opens the sign
     * screen with request code MODIFY_TYPE_INVOICE.
     */
    private void submitOrder() {
        if (TextUtils.isEmpty(driver_name.getText().toString())) {
            Toast.makeText(CreatParticularActivity.this, "请选择司机", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(license_name.getText().toString())) {
            Toast.makeText(CreatParticularActivity.this, "请填写车牌号", Toast.LENGTH_SHORT).show();
            return;
        }
        //校验数量是否填写完整
        // With no material rows (their load failed) there is no quantity to ship. The loops go
        // over the loaded rows, whose lists the load sets.
        boolean isNumEmpty = materialData.isEmpty();
        // Every row is scanned without stopping early, so one empty quantity anywhere makes the
        // flag true; e.g. rows with quantities "5", "" and "3" set it at i = 1.
        for (int i = 0; i < materialData.size(); i++) {
            if (TextUtils.isEmpty(creatOrderAdapter.getNumEditTextList().get(i)) || "".equals(creatOrderAdapter.getNumEditTextList().get(i))) {
                isNumEmpty = true;
            }
        }
        //校验厂家是否填写完整
        boolean isFactoryEmpty = false;
        for (int i = 0; i < materialData.size(); i++) {
            if (TextUtils.isEmpty(creatOrderAdapter.getFactoryIdTextList().get(i)) || "".equals(creatOrderAdapter.getFactoryIdTextList().get(i))) {
                isFactoryEmpty = true;
            }
        }

        // The quantity check is reported before the factory check, so with both missing only the
        // quantity toast appears.
        if (isNumEmpty) {
            Toast.makeText(CreatParticularActivity.this, "发货数量请填写完整", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isFactoryEmpty) {
            Toast.makeText(CreatParticularActivity.this, "材料厂家请填写完整", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getIntent();
        Intent myIntent = new Intent(CreatParticularActivity.this, InvoiceSignActivity.class);
        // The order id is passed through unchanged from the intent that opened this screen.
        myIntent.putExtra("id", intent.getStringExtra("id"));
        myIntent.putExtra("driver_user_id", driver_user_id);
        myIntent.putExtra("plate_number", license_name.getText().toString());
        //组装物料信息
        ArrayList<SubmitOrder.Material> materialList = new ArrayList<>();
        // Each entry joins the user's input (typed quantity as thisnum, picked factory id) from
        // the adapter lists with the server fields of materialData at the same index.
        for (int i = 0; i < materialData.size(); i++) {
            SubmitOrder.Material material = new SubmitOrder.Material();
            material.setThisnum(creatOrderAdapter.getNumEditTextList().get(i));
            material.setQuantity(materialData.get(i).getQuantity());
            material.setBase_factory_id(creatOrderAdapter.getFactoryIdTextList().get(i));
            material.setBase_material_id(materialData.get(i).getBase_material_id());
            material.setEnter_date(materialData.get(i).getEnter_date());
            material.setPrice(materialData.get(i).getPrice());
            material.setPrice_contract(materialData.get(i).getPrice_contract());
            material.setQuantity_sended(materialData.get(i).getQuantity_sended());
            material.setRemark(materialData.get(i).getRemark());
            material.setStatus(materialData.get(i).getStatus());
            material.setTotalprice(materialData.get(i).getTotalprice());
            materialList.add(material);
        }
        myIntent.putParcelableArrayListExtra("materialList", materialList);
        // The result comes back to onActivityResult as MODIFY_TYPE_INVOICE.
        startActivityForResult(myIntent, ConstantUtils.MODIFY_TYPE_INVOICE);

    }

    @Override
    protected void initView(RelativeLayout rootLayout) {
        setMyContentView(R.layout.activity_creat_particular);
        initViews();
    }

    /**
     * Sets up the list, its adapter and the driver and plate views, then starts the material load.
     */
    private void initViews() {
        creatOrderList = (ListViewCannotScroll) findViewById(R.id.material_list);
        creatOrderList.setFocusable(false);
        // The adapter exists before any data arrives; its three string lists stay null until a
        // successful load sets them.
        creatOrderAdapter = new CreatOrderAdapter();
        creatOrderList.setAdapter(creatOrderAdapter);
        // Created before initMaterial runs so the response handler has a list to append to.
        materialData = new ArrayList<>();
        driver_click = (RelativeLayout) findViewById(R.id.driver_click);
        driver_click.setOnClickListener(this);
        driver_name = (TextView) findViewById(R.id.driver_name);
        license_name = (EditText) findViewById(R.id.license_name);
        initMaterial();
    }

    
    /**
     * Loads the material rows for the order id from the intent. It shows a progress dialog, and
     * every exit (offline return, response, error) dismisses it.
     */
    private void initMaterial() {
        Intent intent = getIntent();
        showProcessDialog("");
        JSONObject json = new JSONObject();
        // A failure while filling the body is only printed; the request still goes out with
        // whatever keys were put.
        try {
            json.put("user_id", app.getUserID());
            json.put("group_value", app.getUserGroup());
            json.put("id", intent.getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When offline, no request is sent and materialData stays empty, so a later submit stops
        // at the quantity check.
        if ( !NetWorkStatus.isNetworkAvailable(this)) {
            dismissProcessDialog();
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The JSON body goes through RSAEncryptManager.getBodyStr before posting, and the reply is
        // parsed into DeliverMaterialInfo through the TypeToken; success goes to
        // onMaterialResponse, failure to onMaterialError.
        JsonPostFormRequest<DeliverMaterialInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new DeliverMaterialInfo(),
                " http://api.service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()), new TypeToken<DeliverMaterialInfo>() {
        }.getType(), new Response.Listener<DeliverMaterialInfo>() {
            @Override
            public void onResponse(DeliverMaterialInfo response) {
                Log.e("biding", "onResponse: " + response.toString());
                onMaterialResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("biding", "error: " + error.toString());
                onMaterialError();
            }
        });
        // The tag lets the Volley queue address this request as a group, for example to cancel it
        // by tag.
        jsonObjectPostRequest.setTag("Bidding");
        // 15 s timeout, zero retries and a 1.0 backoff mean a single attempt of at most 15 s
        // before onMaterialError.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        // Queued on the shared request queue built from the application context, not this
        // activity.
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);


    }
    /**
     * Fills the list from a successful reply and sets up the matching per-row input lists.
     */
    private void onMaterialResponse(DeliverMaterialInfo response) {
        Log.i("biding", "success");
        dismissProcessDialog();
        // Only a ret_code of "0" counts as success; any other code shows the server's ret_string
        // and loads no rows.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            materialData.addAll(response.getData());
            creatOrderAdapter.setData(materialData);
            ArrayList<String> factoryEditTextList = new ArrayList<>();
            ArrayList<String> factoryIdTextList = new ArrayList<>();
            ArrayList<String> numEditTextList = new ArrayList<>();

            // All three lists get one empty string per returned row so that index i lines up with
            // material row i; e.g. two materials give ["", ""] in each list, which is what
            // submitOrder and the pickers index into.
            for (int i = 0; i < response.getData().size(); i++) {
                factoryEditTextList.add("");
                numEditTextList.add("");
                factoryIdTextList.add("");
            }
            creatOrderAdapter.setFactoryEditTextList(factoryEditTextList);
            creatOrderAdapter.setNumEditTextList(numEditTextList);
            creatOrderAdapter.setFactoryIdTextList(factoryIdTextList);
            creatOrderAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves materialData empty, so a later submit is blocked by the quantity check.
     */
    private void onMaterialError() {
        Log.i("biding", "error");
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only driver_click has this listener registered; the factory areas use their own
        // listeners in the adapter.
        switch (v.getId()) {
            case R.id.driver_click:
                Intent intent = new Intent(CreatParticularActivity.this, SelectDriverActivity.class);
                // The selection comes back in onActivityResult as TYPE_SELECT_DRIVER.
                startActivityForResult(intent, ConstantUtils.TYPE_SELECT_DRIVER);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("zzq", "onActivityResult");
        // Cancelled or failed results fall through untouched, so earlier choices stay as they
        // were.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case ConstantUtils.TYPE_SELECT_FACTORY  :
                    // Only the first factory in the returned list is used.
                    ArrayList<FactoryInfo.Factory> factoryList = data.getParcelableArrayListExtra("factory");
                    factoryId = factoryList.get(0).getBase_factory_id();
                    String factoryName = factoryList.get(0).getName();
                    // If selectPosition is still -1 or the lists were never set, set throws; the
                    // exception is printed and the pick is dropped.
                    try {
                        creatOrderAdapter.getFactoryEditTextList().set(selectPosition, factoryName);
                        creatOrderAdapter.getFactoryIdTextList().set(selectPosition, factoryId);
                        creatOrderAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ConstantUtils.TYPE_SELECT_DRIVER  :
                    Log.i("zzq", "onActivityResult driver");
                    // Only the first driver in the returned list is used; its id is kept for
                    // submission and its contact person is shown.
                    ArrayList<DriverInfo.Driver> driverList = data.getParcelableArrayListExtra("selectDriverList");
                    driver_user_id = driverList.get(0).getId();
                    driver_name.setText(driverList.get(0).getContactperson());
                    break;
                // The sign screen finished with OK, so this screen closes too and reports
                // RESULT_OK to its own caller.
                case ConstantUtils.MODIFY_TYPE_INVOICE :
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
            }
        }
    }


    /**
     * Binds material rows and keeps, per position, the factory name shown, the factory id
     * submitted and the quantity typed.
     */
    private class CreatOrderAdapter extends CustomAdapter<DeliverMaterialInfo.Material>{
        private ArrayList<String> factoryEditTextList;
        private ArrayList<String> factoryIdTextList;
        private ArrayList<String> numEditTextList;
        /**
         * Position of the row whose quantity field was last touched or focused; the watcher writes
         * typed text to this slot.
         */
        private int index;
        /**
         * One watcher shared by all rows, created on first focus. It is attached only to the
         * focused quantity field and removed when focus leaves, so typing lands in the focused
         * row's slot only.
         */
        private MyWatcher numWatcher;

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.material_name.setText(getItem(position).getName());
            viewHolder.material_type.setText(getItem(position).getSpecification());
            viewHolder.material_code.setText(getItem(position).getCode());
            // The factory name comes from the adapter's list, not from the material item, so a
            // picked name survives rebinding.
            viewHolder.factory_name.setText(factoryEditTextList.get(position));
            // Each row's position is stored as a tag so the listeners below can find their row
            // when a view is reused.
            viewHolder.material_num.setTag(position);
            viewHolder.factory_name.setTag(position);
            viewHolder.factory.setTag(position);
            viewHolder.material_num.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Recording the position on ACTION_UP updates index before the user types;
                    // returning false lets the EditText still handle the touch and take focus.
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        EditText num = (EditText) v;
                        Integer position = (Integer) num.getTag();
                        index = position;
                    }
                    return false;
                }
            });
            viewHolder.material_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText et = (EditText) v;
                    if (numWatcher == null) {
                        numWatcher = new MyWatcher("material_num");
                    }
                    // On gaining focus, index is set to this row and the shared watcher is
                    // attached; on losing focus it is detached, so edits to other fields are not
                    // copied.
                    if (hasFocus) {
                        Integer position = (Integer) et.getTag();
                        index = position;
                        et.addTextChangedListener(numWatcher);
                    } else {
                        et.removeTextChangedListener(numWatcher);
                    }
                }
            });
            viewHolder.factory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("zzq", "factory onClick");
                    LinearLayout factoryView = (LinearLayout) v;
                    // Reads the row position from the tag set during binding.
                    Integer pisition = (Integer) factoryView.getTag();
                    // Remembered so the TYPE_SELECT_FACTORY result can be written to the row that
                    // launched the picker.
                    selectPosition = pisition;
                    Intent myintent =getIntent();
                    Intent intent = new Intent(CreatParticularActivity.this, SelectFactoryActivity.class);
                    // The picker gets the same order id this screen was opened with.
                    intent.putExtra("id", myintent.getStringExtra("id"));
                    startActivityForResult(intent, ConstantUtils.TYPE_SELECT_FACTORY);
                }
            });


        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item view gets no layout params from the list at
            // inflation time.
            return new ViewHolder(LayoutInflater.from(CreatParticularActivity.this).inflate(R.layout.create_order_material_list_item, null, false));
        }

        public ArrayList<String> getNumEditTextList() {
            return numEditTextList;
        }

        public void setNumEditTextList(ArrayList<String> numEditTextList) {
            this.numEditTextList = numEditTextList;
        }

        public ArrayList<String> getFactoryEditTextList() {
            return factoryEditTextList;
        }

        public void setFactoryEditTextList(ArrayList<String> factoryEditTextList) {
            this.factoryEditTextList = factoryEditTextList;
        }

        public ArrayList<String> getFactoryIdTextList() {
            return factoryIdTextList;
        }

        public void setFactoryIdTextList(ArrayList<String> factoryIdTextList) {
            this.factoryIdTextList = factoryIdTextList;
        }

        class MyWatcher implements TextWatcher {
            private String type;
            /**
             * The type string is stored but does not change what afterTextChanged does.
             */
            public MyWatcher(String type) {
                this.type = type;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * Copies the whole current text into numEditTextList at index on every edit; e.g.
             * typing "15" into the focused row 2 leaves numEditTextList[2] as "15".
             */
            @Override
            public void afterTextChanged(Editable s) {
                numEditTextList.set(index, s.toString());
            }
        }

    }


    /**
     * Looks up a row's child views once when the item view is created.
     */
    class ViewHolder extends CustomAdapter.CustomViewHolder{
        private TextView material_name, material_code, material_type, factory_name;
        private EditText material_num;
        private LinearLayout factory;

        public ViewHolder(View itemView) {
            super(itemView);
            material_name = (TextView) itemView.findViewById(R.id.material_name);
            material_code = (TextView) itemView.findViewById(R.id.material_code);
            material_type = (TextView) itemView.findViewById(R.id.material_type);
            factory_name = (TextView) itemView.findViewById(R.id.factory_name);
            material_num = (EditText) itemView.findViewById(R.id.material_num);
            factory = (LinearLayout) itemView.findViewById(R.id.factory);
        }
    }

}
