/*
 * Collects the inputs for a new contract order and sends them to the server in two steps. The
 * pickers for contract, receivers, "hxjc" handler and materials are separate activities; they
 * return their choices as broadcasts, which the inner Receiver applies to this fragment's fields,
 * and only while the page is visible. An "order" broadcast runs submitOrder: it checks the form,
 * posts a preview request and opens PreOrderActivity with the returned text, which it also keeps
 * in orderInfo. A later "creat.order" broadcast runs creatOrder, which sends the final order with
 * that orderInfo and returns to MainActivity on success. The material ids, quantities and prices
 * are kept as three parallel lists that the adapter rows read by the same index.
 */
package com.teldedor.hxapp.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.base.HttpRequestActivity;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.activity.orderactivity.NewOrderActivity;
import com.teldedor.hxapp.activity.orderactivity.PreOrderActivity;
import com.teldedor.hxapp.activity.orderactivity.SelectContractActivity;
import com.teldedor.hxapp.activity.orderactivity.SelectHXManagerActivity;
import com.teldedor.hxapp.activity.orderactivity.SelectMaterialActivity;
import com.teldedor.hxapp.activity.orderactivity.SelectReceiverActivity;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.ContractInfo;
import com.teldedor.hxapp.entity.CreatOrderInfo;
import com.teldedor.hxapp.entity.HXManagerInfo;
import com.teldedor.hxapp.entity.MaterialInfo;
import com.teldedor.hxapp.entity.ReceiverInfo;
import com.teldedor.hxapp.entity.SubmitOrderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

 /**
  * Implements View.OnClickListener itself, so the five clickable rows wired up in initView all
  * share the one onClick switch.
  */
 public class NewContractFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout contract_title;
    private LinearLayout hxjc_title;
    private LinearLayout receiver;
    private LinearLayout time;
    private LinearLayout materials;
    private LinearLayout status_bar;
    private LinearLayout material_bar;
    private TextView contract_message_tip;
    private TextView receiver_name;
    private TextView time_tip;
    private TextView hxjc_name;
    private TextView hxjc_name_text;
    private TextView credit_num;
    private TextView buy_num;
    private TextView buy_time;
    private ListViewCannotScroll materialResultList;
    private MaterialResultApapter materialResultApapter;
    /**
     * Set only in setUserVisibleHint. Every branch of Receiver.onReceive checks it, so a broadcast
     * changes this fragment or starts a request only while its page is shown; while it is false,
     * each action is ignored.
     */
    private boolean isVisible;
    /**
     * Request codes for onActivityResult, where only MATERIAL_RESPONSE has a case. The pickers in
     * onClick are opened with plain startActivity and send their choices back by broadcast
     * instead.
     */
    private static final int CONTRACT_RESPONSE = 0;
    private static final int MATERIAL_RESPONSE = 1;
    private static final int RECEIVER_RESPONSE = 2;
    private static final int HXJC_RESPONSE = 3;
    /**
     * Created with the fragment, registered in initView and unregistered in onDestroyView, so
     * broadcasts are handled only between view creation and view teardown.
     */
    private Receiver myReceiver=new Receiver();
    private String contractId = "";
    /**
     * Type of the selected contract. The value "3" enables the "hxjc" row, the credit bar and the
     * extra check in submitOrder.
     */
    private String contractType = "";
    /**
     * Comma-joined ids and names of the chosen receivers, filled by the "receiver" broadcast and
     * sent by creatOrder.
     */
    private String  checkUserIds= "";
    private String  checkUserNames= "";
    /**
     * Id of the chosen "hxjc" user. It is cleared when a different contract is picked and sent by
     * creatOrder.
     */
    private String jicaiUserId= "";
    private String planId = "";
    /**
     * Text returned by a successful preview in onSubmitOrderResponse. creatOrder sends it back, so
     * a preview has to succeed before the final order carries a value here.
     */
    private String orderInfo= "";
    App app;
    NewOrderActivity activity;
    /**
     * selectMaterialList holds the rows shown. The next three lists are parallel to it: index i of
     * each one describes the same material. All four are replaced together by the "material"
     * broadcast.
     */
    private ArrayList<MaterialInfo.Material> selectMaterialList = new ArrayList<>();
    private ArrayList<String> materialIdData = new ArrayList<>();
    private ArrayList<String> quantitiesData = new ArrayList<>();
    private ArrayList<String> pricesData = new ArrayList<>();
    @Override
    public int getContentViewLayoutID() {
        Log.i("zzq","contract fragment getContentViewLayoutID: "  );
        this.app = App.getInstance();
        return R.layout.fragment_new_order;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("zzq","contract fragment onAttach " );
        // The cast ties this fragment to NewOrderActivity as its host; any other host throws
        // ClassCastException here. The activity is used for the progress dialog and for toasts.
        this.activity= (NewOrderActivity) activity;
        app = App.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("zzq","contract fragment onActivityCreated " );
        // Runs here because getView() already returns the inflated layout at this point, and
        // initView looks up every widget from it.
        initView(getView());
     }
    private void initView(View view) {
        Log.i("zzq","contract fragment initView " );
        // One receiver handles all six actions; onReceive tells them apart by intent action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("contract");
        filter.addAction("receiver");
        filter.addAction("material");
        filter.addAction("hxjc");
        filter.addAction("order");
        filter.addAction("creat.order");
        HttpRequestActivity.registerNotExported(getActivity(), myReceiver, filter);
        hxjc_name = (TextView) view.findViewById(R.id.hxjc_name);
        contract_message_tip = (TextView) view.findViewById(R.id.contract_message_tip);
        receiver_name = (TextView) view.findViewById(R.id.receiver_name);
        time_tip = (TextView) view.findViewById(R.id.time_tip);
        contract_title = (LinearLayout) view.findViewById(R.id.contract_title);
        hxjc_title= (LinearLayout) view.findViewById(R.id.hxjc_title);
        hxjc_name_text= (TextView) view.findViewById(R.id.hxjc_name_text);
        receiver = (LinearLayout) view.findViewById(R.id.receiver);
        time = (LinearLayout) view.findViewById(R.id.time);
        status_bar = (LinearLayout) view.findViewById(R.id.status_bar);
        // The credit bar stays hidden until a contract of type "3" arrives in the "contract"
        // broadcast.
        status_bar.setVisibility(View.GONE);
        credit_num = (TextView)view.findViewById(R.id.credit_num);
        buy_num= (TextView)view.findViewById(R.id.buy_num);
        buy_time = (TextView) view.findViewById(R.id.buy_time);
        materials = (LinearLayout) view.findViewById(R.id.materials);
        material_bar = (LinearLayout) view.findViewById(R.id.material_bar);
        // The material header stays hidden until the "material" broadcast brings a non-empty list.
        material_bar.setVisibility(View.GONE);
        materials.setOnClickListener(this);
        time.setOnClickListener(this);
        receiver.setOnClickListener(this);
        hxjc_title.setOnClickListener(this);
        // The "hxjc" row starts hidden. Only the "contract" broadcast with type "3" makes it
        // visible again.
        hxjc_title.setVisibility(View.GONE);
        contract_title.setOnClickListener(this);
        try {
            // Uses the list's own adapter, whose rows read quantitiesData and pricesData by
            // position.
            materialResultApapter=new  MaterialResultApapter();
            materialResultList=(ListViewCannotScroll) view.findViewById(R.id.materials_list);
            materialResultList.setAdapter(materialResultApapter);
            // Leaves the list without focus, so it does not take focus from the rows above it in
            // the form.
            materialResultList.setFocusable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the final order. It runs only from the "creat.order" broadcast, does no field checks
     * of its own and relies on what the form and the preview have already filled in.
     */
    private void creatOrder() {
        activity.showProcessDialog("");
        JSONObject json = new JSONObject();
        try {
            String materialIds="";
            String quantities="";
            String prices="";
            // Each loop appends an item and a comma, and the trailing comma is cut off when the
            // value is put. For example, ids ["12","34"] become "12,34," and then "12,34".
            for (int i = 0; i < materialIdData.size(); i++) {
                materialIds=materialIds+materialIdData.get(i)+",";
             }
            for (int i = 0; i < quantitiesData.size(); i++) {
                quantities=quantities+quantitiesData.get(i)+",";
            }
            for (int i = 0; i < pricesData.size(); i++) {
                prices=prices+pricesData.get(i)+",";
            }
            json.put("checkUserIds", checkUserIds);
            json.put("checkUserNames", checkUserNames);
            json.put("contractId",contractId );
            json.put("user_id", app.getUserID());
            // enterDate is the text shown in time_tip, in the "yyyy-MM-dd" form written by
            // getTime.
            json.put("enterDate",time_tip.getText().toString() );
            json.put("jicaiUserId",jicaiUserId);
            // If materialIdData is empty, substring(0, -1) throws. The catch below only logs it,
            // so the request still goes out with just the keys put before this line.
            json.put("materialIds", materialIds.substring(0,materialIds.length()-1));
            json.put("orderInfo",orderInfo );
            json.put("planId", "");
            Log.i("zzq", "creat json:  " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog shown at the start is dismissed here too, because no response callback will
        // run when no request is queued.
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            activity.dismissProcessDialog();
        } else {
            // The JSON text is passed through RSAEncryptManager.getBodyStr to form the body. The
            // TypeToken tells the request to parse the reply into a CreatOrderInfo, which reaches
            // onOrderResponse or onOrderErrorResponse on the main thread through Volley.
            JsonPostFormRequest<CreatOrderInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(
                    new CreatOrderInfo(),
                    " http://api.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<CreatOrderInfo>() {
                    }.getType(),

                    new Response.Listener<CreatOrderInfo>() {
                        @Override
                        public void onResponse(CreatOrderInfo response) {
                            Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                            onOrderResponse(response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onOrderErrorResponse(error);
                }
            });
            // The tag lets Volley cancel this request with RequestQueue.cancelAll. The preview
            // request in submitOrder uses the same tag.
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            // 15000 ms timeout and 0 retries, so Volley sends the order once and never repeats it
            // after a timeout.
            jsonObjectPostRequest.setRetryPolicy
                    (new DefaultRetryPolicy(
                            15000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    ));

            HttpClientManager.getInstance(App.getInstance()
                    .getApplicationContext())
                    .getRequestQueue()
                    .add(jsonObjectPostRequest);
        }
    }

    /**
     * A ret_code of "0" means success: the host is finished and MainActivity opens with
     * "have.creat.order" set to 1. Any other code shows the server's ret_string as a toast and
     * keeps the form.
     */
    private void onOrderResponse(CreatOrderInfo response) {
        activity.dismissProcessDialog();
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            Toast.makeText(activity,"新增订单成功",Toast.LENGTH_SHORT).show();
           Intent intent=new Intent(activity, MainActivity.class);
            intent.putExtra("have.creat.order",1);
            startActivity(intent);
            getActivity().finish();

        } else {
            Toast.makeText(activity,response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every Volley failure gives the same toast. The error detail goes only to the log.
     */
    private void onOrderErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        Log.i("error",error.toString());
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the form in a fixed order: contract, "hxjc" user for type "3", receiver, arrival
     * date, then at least one material row. The first empty one gives a toast and returns before
     * the dialog is shown, so there is nothing to dismiss.
     */
    private void submitOrder() {
        JSONObject json = new JSONObject();
        try {
            if(TextUtils.isEmpty(contract_message_tip.getText().toString())){
                Toast.makeText(activity,"请选择合同",Toast.LENGTH_SHORT).show();
                return;
            }
           // The "hxjc" user is required only for contracts of type "3".
           if("3".equals(contractType)){
                if(TextUtils.isEmpty(hxjc_name.getText().toString())){
                    Toast.makeText(activity,"请选择集采处理人",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if(TextUtils.isEmpty(receiver_name.getText().toString())){
                Toast.makeText(activity,"请选择验货人",Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(time_tip.getText().toString())){
                Toast.makeText(activity,"请选择到场时间",Toast.LENGTH_SHORT).show();
                return;
            }
            // This counts the adapter's rows, not materialIdData. The id, quantity and price
            // strings below are built from the parallel lists.
            if(materialResultApapter.getData().size()<=0){
                Toast.makeText(activity,"请选择订单材料",Toast.LENGTH_SHORT).show();
                return;
            }
            activity.showProcessDialog("");
            String materialIds="";
            String quantities="";
            String prices="";
            for (int i = 0; i < materialIdData.size(); i++) {
                 materialIds=materialIds+materialIdData.get(i)+",";
             }
            for (int i = 0; i < quantitiesData.size(); i++) {
                quantities=quantities+quantitiesData.get(i)+",";
            }
            for (int i = 0; i < pricesData.size(); i++) {
                prices=prices+pricesData.get(i)+",";
            }
            // The three lists are joined in the same order, so item i of each string belongs
            // together. For example, ids [a,b], quantities [2,5] and prices [10,3] give "a,b",
            // "2,5" and "10,3".
            json.put("type", contractType);
            json.put("contractId", contractId);
            json.put("planId", "");
            json.put("materialIds", materialIds.substring(0,materialIds.length()-1));
            json.put("quantities",quantities.substring(0,quantities.length()-1) );
            json.put("prices",prices.substring(0,prices.length()-1) );
            Log.i("zzq", "pre json:  " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            activity.dismissProcessDialog();
        } else {
            // Same request pattern as creatOrder, but the body asks for a preview and the reply is
            // parsed into SubmitOrderInfo.
            JsonPostFormRequest<SubmitOrderInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(
                    new SubmitOrderInfo(),
                    " http://api.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<SubmitOrderInfo>() {
                    }.getType(),

                    new Response.Listener<SubmitOrderInfo>() {
                        @Override
                        public void onResponse(SubmitOrderInfo response) {
                            Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                            onSubmitOrderResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onSubmitOrderErrorResponse(error);
                }
            });
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            // 10000 ms timeout with no retries.
            jsonObjectPostRequest.setRetryPolicy
                    (new DefaultRetryPolicy(
                            10000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    ));
            HttpClientManager.getInstance(App.getInstance()
                    .getApplicationContext())
                    .getRequestQueue()
                    .add(jsonObjectPostRequest);
        }
    }

    /**
     * On ret_code "0" the returned text is kept in orderInfo for creatOrder and also passed to
     * PreOrderActivity as "preOrder". This fragment stays in place underneath. Other codes only
     * show ret_string.
     */
    private void onSubmitOrderResponse(SubmitOrderInfo response) {
        activity.dismissProcessDialog();
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            orderInfo= response.getRet_string();
            Intent intent=new Intent(activity,PreOrderActivity.class);
            intent.putExtra("preOrder",response.getRet_string());
            startActivity(intent);
        } else {
            Toast.makeText(activity,response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onSubmitOrderErrorResponse(VolleyError error) {
        activity.dismissProcessDialog();
        Log.i("error",error.toString());
        Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.contract_title:
                startActivity(new Intent(getActivity(),SelectContractActivity.class));
                break;
            case R.id.time:
                showTimePickerView();
                break;
            case R.id.hxjc_title:
                // For any type other than "3" the click does nothing; the row is greyed out in
                // that case by the "contract" broadcast.
                if("3".equals(contractType)) {
                    startActivity(new Intent(getActivity(), SelectHXManagerActivity.class));
                }break;
            case R.id.receiver:
                startActivity(new Intent(getActivity(),SelectReceiverActivity.class));
                break;
            case R.id.materials:
                // A contract must be chosen first. Its contractId is passed on so the picker can
                // work with that contract.
                if(TextUtils.isEmpty(contract_message_tip.getText().toString())){
                    Toast.makeText(getActivity(),"请先选择合同",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent=new Intent(getActivity(),SelectMaterialActivity.class);
                    intent.putExtra("contractId",contractId);
                    startActivity(intent);
                }
                break;

        }
     }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK == resultCode){
            switch(requestCode){

                case MATERIAL_RESPONSE:
                    materialResultApapter.notifyDataSetChanged();
                    break;

                default:
                    break;

            }
        }
    }
    /**
     * Shows a picker for year, month and day only; the hour, minute and second columns are off.
     * The chosen date is written to time_tip through getTime. submitOrder requires that text, and
     * creatOrder sends it as enterDate.
     */
    private void showTimePickerView() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so these bounds fall on 1 February of each year.
        startDate.set(2000, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2067, 1, 1);
        try {
            TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    time_tip.setText(getTime(date));
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("年", "月", "日", "", "", "")
                    .isCenterLabel(false).setDividerColor(Color.DKGRAY)
                    .setContentSize(21)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setBackgroundId(0xFFFFFF).setDecorView(null).build();
            pvTime.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Formats with the default locale as a four-digit year, two-digit month and two-digit day
     * joined by hyphens.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

 /**
  * Shows selectMaterialList. Each row takes its quantity and price from quantitiesData and
  * pricesData at the same position, so those lists must be at least as long as the adapter data.
  */
 private class MaterialResultApapter extends CustomAdapter<MaterialInfo.Material> {
        public MaterialResultApapter() {
        }
        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            // 把数据放到holder中
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.material_name.setText(getItem(position).getName());
            viewHolder.material_type.setText(getItem(position).getSpecification());
            String quanty=quantitiesData.get(position);
            String price=pricesData.get(position);
            // Shows quantity × price, for example "2" and "10" become "2×10".
            viewHolder.material_num.setText(quanty+"×"+price);
          }
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                          // Inflates without a parent, so the row is not attached here; the list
                          // attaches it later.
                          return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.material_list_item, null, false));
        }
     }
    /**
     * Keeps the three text views of a material row, so onBindViewHolder sets text without looking
     * them up again.
     */
    private class ViewHolder extends  CustomAdapter.CustomViewHolder{
        private TextView material_name;
        private TextView material_type;
        private TextView material_num;
     public ViewHolder(View view) {
            super(view);
            material_name=(TextView)view.findViewById(R.id.material_name);
            material_type=(TextView)view.findViewById(R.id.material_type);
            material_num=(TextView)view.findViewById(R.id.material_num);
      }
    }
     /**
      * Each branch reads the extras set by the picker that sent the action, and acts only while
      * isVisible is true.
      */
     public  class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("zzq","contract fragment recive broadcast order  "+NewContractFragment.this+"  ----intent---: "+intent);
            // Only the first contract in the list is used. The shown materials are cleared on
            // every contract broadcast.
            if("contract".equals(intent.getAction())){
                if(isVisible) {
                    ArrayList<ContractInfo.Contract> selectContractList = intent.getParcelableArrayListExtra("selectContractList");
                    contract_message_tip.setText(selectContractList.get(0).getName());
                    materialResultApapter.setData(new ArrayList<>());
                    materialResultApapter.notifyDataSetChanged();
                    material_bar.setVisibility(View.GONE);
                    String newContractId=selectContractList.get(0).getId();
                    // When the id changes, the "hxjc" choice, the receiver name and all material
                    // lists are reset, because they belonged to the previous contract.
                    if(!TextUtils.equals(contractId, newContractId)){
                        hxjc_name.setText("");
                        jicaiUserId="";
                        receiver_name.setText("");
                        jicaiUserId="";
                        selectMaterialList=new ArrayList<>();
                        materialResultApapter.setData(selectMaterialList);
                        materialResultApapter.notifyDataSetChanged();
                        materialIdData=new ArrayList<>();
                        quantitiesData=new ArrayList<>();
                        pricesData=new ArrayList<>();

                    }
                    contractId=newContractId;
                    contractType=selectContractList.get(0).getType();
                    // Type "3" shows the credit bar with remaining credit, loan limit and loan
                    // term, and styles the "hxjc" row as active. Other types hide the bar and grey
                    // out that row.
                    if("3".equals(contractType)){
                        hxjc_title.setVisibility(View.VISIBLE);
                        status_bar.setVisibility(View.VISIBLE);
                        credit_num.setText(selectContractList.get(0).getCredit_remain_amount());
                        buy_num.setText(selectContractList.get(0).getLoan_limit());
                        buy_time.setText(selectContractList.get(0).getLoan_term());
                        hxjc_title.setBackgroundResource(R.color.white);
                        hxjc_name_text.setTextColor(ContextCompat.getColor(activity,R.color.order_detail_table));
                    }else{
                        status_bar.setVisibility(View.GONE);
                        hxjc_title.setBackgroundResource(R.color.whiteTxtBg);
                        hxjc_name_text.setTextColor(ContextCompat.getColor(activity,R.color.not_sel_text));
                    }
                }
            }else if("receiver".equals(intent.getAction())){
                // Names and ids are joined in list order with the trailing comma removed. For
                // example, users A (id 7) and B (id 9) give "A,B" and "7,9".
                if (isVisible) {
                    List<ReceiverInfo.Receiver> selectSuppliersInfoList = intent.getParcelableArrayListExtra("selectSuppliersInfoList");
                    String receiver_message = "";
                    for (int i = 0; i < selectSuppliersInfoList.size(); i++) {
                        receiver_message += selectSuppliersInfoList.get(i).getUser_name()+",";
                    }
                    String name=receiver_message.substring(0,receiver_message.length()-1);
                    String receiver_id = "";
                    for (int i = 0; i < selectSuppliersInfoList.size(); i++) {
                        receiver_id += selectSuppliersInfoList.get(i).getId()+",";
                    }
                    String ids=receiver_id.substring(0,receiver_id.length()-1);
                    checkUserNames=name;
                    checkUserIds=ids;
                    receiver_name.setText(name);
                }
            }else if("material".equals(intent.getAction())){
                // All four lists are replaced together from the picker's extras, which keeps their
                // indexes aligned for the adapter.
                if(isVisible) {
                    selectMaterialList = intent.getParcelableArrayListExtra("selectMaterialList");
                    materialIdData = intent.getStringArrayListExtra("materialIdData");
                    quantitiesData = intent.getStringArrayListExtra("quantitiesData");
                    pricesData = intent.getStringArrayListExtra("pricesData");
                    if (selectMaterialList.size() > 0) {
                        material_bar.setVisibility(View.VISIBLE);
                    } else {
                        material_bar.setVisibility(View.GONE);
                    }
                    materialResultApapter.setData(selectMaterialList);
                    materialResultApapter.notifyDataSetChanged();
                }
            }else if("hxjc".equals(intent.getAction())){
                // Only the first chosen "hxjc" user is kept. Its id becomes jicaiUserId for
                // creatOrder.
                if(isVisible) {
                    List<HXManagerInfo.HxManager> selectHXInfoList = intent.getParcelableArrayListExtra("selectHXInfoList");
                    String name=selectHXInfoList.get(0).getUser_name();
                    hxjc_name.setText(name);
                    jicaiUserId =selectHXInfoList.get(0).getId();
                }
            }else if("order".equals(intent.getAction())){
                // The host's "order" broadcast starts the preview step.
                if(isVisible) {
                    Log.i("zzq", " recive broadcast order  " + NewContractFragment.this);
                    submitOrder();
                }
            }else if("creat.order".equals(intent.getAction())){
                Log.i("zzq", " recive broadcast creat order" +NewContractFragment.this);
                if(isVisible) {
                    Log.i("zzq", " recive broadcast creat order" +NewContractFragment.this);
                    creatOrder();
                }
            }
        }
    }
    @Override
    public void onDestroyView() {
        Log.i("zzq","conteact fragment onDestroyView: "  );
        getActivity(). unregisterReceiver(myReceiver);
        super.onDestroyView();
    }
    /**
     * Only logs; it takes no part in sending the order.
     */
    public   void order() {
         Log.i("zzq","contract fragment order"  );
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            Log.i("zzq","  contract fragment is Visible "+this);
        } else {
            isVisible=false;
            Log.i("zzq"," contract fragment is not Visible "+this);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.i("zzq"," contract fragment onResume: "+this  );
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("zzq","contract  fragment onDestroy: "  );
    }
}
