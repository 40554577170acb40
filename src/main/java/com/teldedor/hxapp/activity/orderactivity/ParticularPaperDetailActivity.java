/*
 * Shows the detail of one inspection sheet or delivery note, chosen by the intent's "type" extra
 * ("particular" or "invoice"), and lets the user edit a quantity for each material row and then
 * act on the sheet. On start, initView inflates the layout, wires the views and buttons in
 * initViews, and then posts the intent's "id" through RSAEncryptManager.getBodyStr to load the
 * detail. onDetailResponse stores the result in particularDetailInfo and seeds the adapter's
 * quantity list. A single shared TextWatcher writes each edit into that list at the focused row's
 * index. The pass button then opens the sign screen for an inspection sheet or posts a quantity
 * confirmation for a delivery note, and the reject button posts a rejection; either a RESULT_OK
 * from the sign screen or a successful reject closes the screen.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.SignActivity;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.ConfirmNumInfo;
import com.teldedor.hxapp.entity.ParticularDetailInfo;
import com.teldedor.hxapp.entity.RejectParticularInfo;
import com.teldedor.hxapp.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills BaseActivity's initTitle and initView hooks and holds the header fields, the material list
 * and the action bar.
 */
public class ParticularPaperDetailActivity extends BaseActivity {

    /**
     * Mode from the "type" extra. Only "particular" and "invoice" choose labels and actions, and
     * any other value skips every branch. The extra must be present, because the code calls equals
     * on it.
     */
    private String type;
    private TextView driver_name;
    private TextView phone;
    private TextView material_num;
    private ListViewCannotScroll particularPaperDetailListView;
    private ParticularPaperDetailApapter particularPaperDetailApapter;
    /**
     * Detail from the last accepted load. It stays null until onDetailResponse sees ret_code "0",
     * and both button handlers that read its rows check for null first.
     */
    private ParticularDetailInfo particularDetailInfo;
    private LinearLayout button_bar;
    private LinearLayout particular_pass;
    private LinearLayout particular_reject;
    private TextView particular_pass_text;
    /**
     * Copy of the "show" extra, set in initViews. The adapter reads it at bind time to decide
     * whether the quantity fields stay editable.
     */
    private boolean isShowbtn;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // Read here for the title and read again in initViews. Both read the same extra, so they
        // agree.
        type = getIntent().getStringExtra("type");
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView titleTextView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        // Inspection sheet detail for "particular" and delivery note detail for "invoice". Any
        // other type sets no title text.
        if (type.equals("particular")) {
            titleTextView.setText("验货单详情");
        } else if (type.equals("invoice")) {
            titleTextView.setText("发货单详情");
        }
        titleBar.setCenterView(titleTextView);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The left title view acts as the back key, so leaving by the title needs no extra
                // handling.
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
    protected void initView(RelativeLayout mContentLayout) {
        // Layout, then views, then the network load. The load's callback writes into the views
        // that initViews finds, so they must exist before it is sent.
        setMyContentView(R.layout.activity_particular_paper_detail);
        initViews();
        initParticularPaper();
    }

    private void initViews() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        particularPaperDetailListView = (ListViewCannotScroll) findViewById(R.id.particular_result_list);
        particularPaperDetailListView.setFocusable(false);
        particularPaperDetailApapter = new ParticularPaperDetailApapter();
        particularPaperDetailListView.setAdapter(particularPaperDetailApapter);
        driver_name = (TextView) findViewById(R.id.driver_name);
        phone = (TextView) findViewById(R.id.phone);
        material_num = (TextView) findViewById(R.id.material_num);
        button_bar = (LinearLayout) findViewById(R.id.button_bar);
        particular_pass = (LinearLayout) findViewById(R.id.particular_pass);
        particular_reject = (LinearLayout) findViewById(R.id.particular_reject);
        particular_pass_text = (TextView) findViewById(R.id.particular_pass_text);
        // Both modes show the button bar only when the "show" extra is true, with false as the
        // default. Delivery mode also hides reject and relabels pass as quantity confirmation, so
        // a delivery note can only be confirmed.
        if (type.equals("particular")) {
            boolean isShow = intent.getBooleanExtra("show", false);
            if (isShow) {
                button_bar.setVisibility(View.VISIBLE);
                isShowbtn = true;
            } else {
                button_bar.setVisibility(View.GONE);
                isShowbtn = false;
            }

        } else if (type.equals("invoice")) {
            boolean isShow = intent.getBooleanExtra("show", false);
            if (isShow) {
                button_bar.setVisibility(View.VISIBLE);
                particular_reject.setVisibility(View.GONE);
                particular_pass_text.setText("数量确认");
                isShowbtn = true;
            } else {
                button_bar.setVisibility(View.GONE);
                isShowbtn = false;
            }
        }
        particular_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inspection sheets go through the sign screen with the edited quantities.
                // Delivery notes post a quantity confirmation with them.
                if (type.equals("particular")) {
                    // The sign screen needs the rows of a successful detail load, so the button
                    // does nothing before it.
                    if (particularDetailInfo == null) {
                        return;
                    }
                    String id = getIntent().getStringExtra("id");
                    Intent intent = new Intent(ParticularPaperDetailActivity.this, SignActivity.class);
                    intent.putExtra("id",id);
                    ArrayList<SignActivity.Sign.Material> metraiallist = new ArrayList<>();
                    // Pairs detail row i with edited quantity i, so both lists must have the same
                    // length and order.
                    for (int i = 0; i < particularDetailInfo.getData().getDetailist().size(); i++) {
                        SignActivity.Sign.Material material = new SignActivity.Sign.Material();
                        material.setBase_material_id(particularDetailInfo.getData().getDetailist().get(i).getBase_material_id());
                        material.setQuantity(particularPaperDetailApapter.getNumEditTextList().get(i));
                        metraiallist.add(material);
                    }
                    intent.putParcelableArrayListExtra("materialList", metraiallist);
                    // Request code RESULT_SIGN must match onActivityResult. A RESULT_OK from the
                    // sign screen closes this screen too.
                    startActivityForResult(intent, ConstantUtils.RESULT_SIGN);
                } else if (type.equals("invoice")) {
                    confirmNum();
                }
            }
        });
        particular_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reject sends the counted quantities of the rows, which a successful detail
                // load brings.
                if (particularDetailInfo == null) {
                    return;
                }
                // Asks for confirmation before rejectParticular runs. Cancel only closes the
                // dialog, and nothing is sent.
                AlertDialog.Builder builder = new AlertDialog.Builder(ParticularPaperDetailActivity.this);
                builder.setTitle("驳回验货单");
                builder.setMessage("是否驳回该验货单？");
                builder.setIcon(R.mipmap.hx_img_prompt);
                //设定监听
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rejectParticular();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog ad = builder.create();
                ad.show();
            }
        });
    }

    /**
     * Posts the intent's id and one {base_material_id, quantity} object per adapter row under
     * "metraiallist". Row i of the adapter is paired with entry i of the edited quantity list. The
     * progress dialog shown here is closed by either callback, or at once when no network is
     * available.
     */
    private void confirmNum(){
        // 数量确认
        String id = getIntent().getStringExtra("id");
        showProcessDialog("");
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            // The quantities of the rows shown (none before the detail loads), keyed as the reject
            // sends them.
            JSONArray metraiallist = new JSONArray();
            for (int i = 0; i < particularPaperDetailApapter.getCount(); i++) {
                JSONObject material = new JSONObject();
                material.put("base_material_id", particularPaperDetailApapter.getItem(i).getBase_material_id());
                material.put("quantity", particularPaperDetailApapter.getNumEditTextList().get(i));
                metraiallist.put(material);
            }
            json.put("metraiallist", metraiallist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Connectivity is checked after the body is built. When offline, nothing is queued and the
        // dialog closes at once.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            dismissProcessDialog();
        } else {
            JsonPostFormRequest<ConfirmNumInfo> jsonObjectPostRequest = new JsonPostFormRequest<ConfirmNumInfo>(new ConfirmNumInfo(),
                    " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<ConfirmNumInfo>() {
                    }.getType(),
                    new Response.Listener<ConfirmNumInfo>() {
                        @Override
                        public void onResponse(ConfirmNumInfo response) {
                            Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                            onConfirmResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onConfirmErrorResponse(error);
                }
            });
            // All three requests on this screen share this tag in the queue.
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            // A 15-second timeout with zero retries means a slow server gives one error callback,
            // not a second post of the same action.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the app-wide Volley queue, which by default delivers both listeners on the
            // main thread, so the handlers may touch views directly.
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    private void onConfirmResponse(ConfirmNumInfo response) {
        dismissProcessDialog();
        // Success is only ret_code "0". Any other code, including an empty one, shows the server's
        // ret_string instead. This request sends the id with the edited quantities.
        if (!TextUtils.isEmpty(response.getRet_code()) &&
                "0".equals(response.getRet_code())) {
            Toast.makeText(this, "数量确认成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ParticularPaperDetailActivity.this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On a network or parse failure, closes the dialog and shows a generic retry message. No state
     * changes, so the user can press the button again.
     */
    private void onConfirmErrorResponse(VolleyError error) {
        dismissProcessDialog();
        Log.i("error", error.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Gson serialises this into the reject body, so the field names become the JSON keys:
     * metraiallist, group_value, user_id and id.
     */
    private static class RejectInfo{
        private ArrayList<material> metraiallist;
        private String group_value;
        private String user_id;
        private String id;

        public ArrayList<material> getMetraiallist() {
            return metraiallist;
        }

        public void setMetraiallist(ArrayList<material> metraiallist) {
            this.metraiallist = metraiallist;
        }

        public String getGroup_value() {
            return group_value;
        }

        public void setGroup_value(String group_value) {
            this.group_value = group_value;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * One row of the reject body. The quantity stays the string as typed, with no number
         * parsing.
         */
        public static class material{
            private String base_material_id;
            private String quantity;

            public String getBase_material_id() {
                return base_material_id;
            }

            public void setBase_material_id(String base_material_id) {
                this.base_material_id = base_material_id;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }
        }
    }

    /**
     * Builds a RejectInfo from the intent's id and the current user's group and id from app. It
     * adds one material per detail row, paired by position with the edited quantities, and posts
     * the Gson JSON of that object. Unlike confirmNum, it takes its rows from
     * particularDetailInfo, not from the adapter.
     */
    private void rejectParticular(){
        // 驳回
        String id = getIntent().getStringExtra("id");
        Log.e("Particular", "initParticularPaper id: " + id);
        showProcessDialog("");
        RejectInfo rejectInfo = new RejectInfo();
        rejectInfo.setId(id);
        rejectInfo.setGroup_value(app.getUserGroup());
        rejectInfo.setUser_id(app.getUserID());
        JSONObject json = new JSONObject();
        // Stays null if the try block fails before toJson. The value is passed on to getBodyStr as
        // it is.
        String listStr = null;
        try {
            ArrayList<RejectInfo.material> metraiallist = new ArrayList<>();
            for (int i = 0; i < particularDetailInfo.getData().getDetailist().size(); i++){
                RejectInfo.material material = new RejectInfo.material();
                material.setBase_material_id(particularDetailInfo.getData().getDetailist().get(i).getBase_material_id());
                material.setQuantity(particularPaperDetailApapter.getNumEditTextList().get(i));
                metraiallist.add(material);
            }
            rejectInfo.setMetraiallist(metraiallist);
            Gson gs = new Gson();
            listStr = gs.toJson(rejectInfo);
            Log.i("zzq", "json : " + listStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            dismissProcessDialog();
        } else {
            JsonPostFormRequest<RejectParticularInfo> jsonObjectPostRequest = new JsonPostFormRequest<RejectParticularInfo>(new RejectParticularInfo(),
                    " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(listStr),
                    new TypeToken<RejectParticularInfo>() {
                    }.getType(),
                    new Response.Listener<RejectParticularInfo>() {
                        @Override
                        public void onResponse(RejectParticularInfo response) {
                            Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                            onRejectResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onRejectErrorResponse(error);
                }
            });
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * Only ret_code "0" counts as success, and it closes the screen. Any other code shows the
     * server's ret_string and leaves the screen open for another try.
     */
    private void onRejectResponse(RejectParticularInfo response) {
        dismissProcessDialog();
        if (!TextUtils.isEmpty(response.getRet_code()) &&
                "0".equals(response.getRet_code())) {
            Toast.makeText(this, "驳回成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(ParticularPaperDetailActivity.this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same handling as the other error callbacks: closes the dialog and shows the retry message.
     */
    private void onRejectErrorResponse(VolleyError error) {
        dismissProcessDialog();
        Log.i("error", error.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Posts {"id": <intent id>} to load the detail. The result reaches onDetailResponse or
     * onDetailErrorResponse, and the progress dialog stays up until one of them runs.
     */
    private void initParticularPaper() {

        // 获取详情
        String id = getIntent().getStringExtra("id");
        Log.e("Particular", "initParticularPaper id: " + id);
        showProcessDialog("");
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            dismissProcessDialog();
        } else {
            JsonPostFormRequest<ParticularDetailInfo> jsonObjectPostRequest = new JsonPostFormRequest<ParticularDetailInfo>(new ParticularDetailInfo(),
                    " http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<ParticularDetailInfo>() {
                    }.getType(),
                    new Response.Listener<ParticularDetailInfo>() {
                        @Override
                        public void onResponse(ParticularDetailInfo response) {
                            Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                            onDetailResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onDetailErrorResponse(error);
                }
            });
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                    .getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * On ret_code "0", keeps the response and fills in the driver name, phone and item count. For
     * example, three detail rows give the count text 共计3项 ("3 items in total").
     */
    private void onDetailResponse(ParticularDetailInfo response) {
        dismissProcessDialog();
        if (!TextUtils.isEmpty(response.getRet_code()) &&
                "0".equals(response.getRet_code())) {
            particularDetailInfo = response;
            driver_name.setText(response.getData().getDrivername());
            phone.setText(response.getData().getPhone());
            material_num.setText("共计" + response.getData().getDetailist().size() + "项");
            // Seeds the editable quantities from quantity_send, one entry per detail row in the
            // same order. The adapter's watcher and the submit paths index this list by row
            // position, so it must be set before the adapter's data.
            ArrayList<String> checkNum = new ArrayList<>();
            for (int i = 0; i < particularDetailInfo.getData().getDetailist().size(); i++) {
                String quantity_send = response.getData().getDetailist().get(i).getQuantity_send();
                checkNum.add(quantity_send);
            }
            particularPaperDetailApapter.setNumEditTextList(checkNum);
            particularPaperDetailApapter.setData(response.getData().getDetailist());
            // Rebinds the rows so each one shows the new data. Binding reads the quantities seeded
            // just before.
            particularPaperDetailApapter.notifyDataSetChanged();

        } else {
            // On any other code, particularDetailInfo and the list keep whatever they held before.
            Toast.makeText(ParticularPaperDetailActivity.this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failed load leaves particularDetailInfo null, so the inspection pass and reject buttons
     * stay inert until a later load succeeds.
     */
    private void onDetailErrorResponse(VolleyError error) {
        dismissProcessDialog();
        Log.i("error", error.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ConstantUtils.RESULT_SIGN:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * Binds the detail rows and owns numEditTextList, which holds one editable quantity string per
     * row. A single MyWatcher is attached to whichever quantity field has focus, and it writes
     * into the slot given by index.
     */
    private class ParticularPaperDetailApapter extends CustomAdapter<ParticularDetailInfo.Particular.Material> {
        private ArrayList<String> numEditTextList;
        private MyWatcher numWatcher;
        /**
         * Row position of the quantity field being edited. It is set on touch-up and on focus
         * gain, and the watcher reads it.
         */
        private int index;

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder localViewHolder = (ViewHolder) holder;
            localViewHolder.material_name.setText(getItem(position).getName());
            localViewHolder.material_type.setText("型号：" + getItem(position).getSpecification());
            localViewHolder.factory.setText("厂家/产地：" + getItem(position).getBase_factory_name());
            // order_num shows quantity_sended in both modes. Only its label differs, set below.
            localViewHolder.order_num.setText(getItem(position).getQuantity_sended());
            // Inspection mode always shows quantity_send in the field and locks the field when the
            // buttons are hidden. Delivery mode writes quantity_send only in the locked case.
            if (type.equals("particular")) {
                localViewHolder.order_num_text.setText("发货数量");
                localViewHolder.num_text.setText("验货数量");
                localViewHolder.check_num.setText(getItem(position).getQuantity_send());
                if(!isShowbtn) {
                    localViewHolder.check_num.setEnabled(false);
                }
            } else if (type.equals("invoice")) {
                localViewHolder.order_num_text.setText("订单数量");
                localViewHolder.num_text.setText("发货数量");
                if(!isShowbtn) {
                    localViewHolder.check_num.setEnabled(false);
                    localViewHolder.check_num.setText(getItem(position).getQuantity_send());
                }
            }
            // The row position is stored on the field itself, so the listeners learn their row
            // from the view they receive. This stays correct if the view is bound again for
            // another row.
            localViewHolder.check_num.setTag(position);
            localViewHolder.check_num.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        EditText num = (EditText) v;
                        Integer position = (Integer) num.getTag();
                        index = position;
                    }
                    // Returning false lets the EditText handle the touch as usual, so it still
                    // takes focus and shows the cursor.
                    return false;
                }
            });
            localViewHolder.check_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText et = (EditText) v;
                    // Created once on first focus and then shared by every row.
                    if (numWatcher == null) {
                        numWatcher = new MyWatcher("material_num");
                    }
                    if (hasFocus) {
                        // The row that takes focus is the one edited, however the focus came.
                        index = (Integer) et.getTag();
                        et.addTextChangedListener(numWatcher);
                    } else {
                        // Detaching on focus loss means text set during binding, or typed into
                        // another row, is never written into the list under a stale index.
                        et.removeTextChangedListener(numWatcher);
                    }
                }
            });
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row's root layout parameters are not taken from a
            // parent view.
            return new ViewHolder(LayoutInflater.from(ParticularPaperDetailActivity.this)
                    .inflate(R.layout.particular_paper_material_list_item, null, false));
        }

        /**
         * Returns the live list, not a copy, and callers read entry i as the quantity of detail
         * row i. It is null until the first successful load sets it.
         */
        public ArrayList<String> getNumEditTextList() {
            return numEditTextList;
        }

        public void setNumEditTextList(ArrayList<String> numEditTextList) {
            this.numEditTextList = numEditTextList;
        }

        class MyWatcher implements TextWatcher {

            private String type;

            public MyWatcher(String type) {
                this.type = type;
            }

            /**
             * Only afterTextChanged acts, once per change with the field's full current text. The
             * other two callbacks are empty.
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Writes the edited text into the slot of the focused row (index). For example,
                // with quantities ["5", "2"], focusing row 1 and typing 3 gives ["5", "3"]. The
                // list must have an entry for that index, or set() throws.
                numEditTextList.set(index, s.toString());
            }
        }

    }

    /**
     * Holds one row's views, looked up once when the row layout is inflated.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView material_name;
        private TextView material_type;
        private TextView factory;
        private TextView order_num;
        /**
         * The editable quantity. Its tag holds the position of the row it is bound to.
         */
        private EditText check_num;
        private TextView num_text;
        private TextView order_num_text;

        public ViewHolder(View view) {
            super(view);
            material_name = (TextView) view.findViewById(R.id.material_name);
            material_type = (TextView) view.findViewById(R.id.material_type);
            ParticularPaperDetailActivity.this.material_num = (TextView) view.findViewById(R.id.material_num);
            factory = (TextView) view.findViewById(R.id.factory);
            order_num = (TextView) view.findViewById(R.id.order_num);
            check_num = (EditText) view.findViewById(R.id.check_num);
            num_text = (TextView) view.findViewById(R.id.num_text);
            order_num_text = (TextView) view.findViewById(R.id.order_num_text);
        }
    }
}
