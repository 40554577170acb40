/*
 * Shows the price history of one item as a line chart above a list, and reloads it whenever the
 * user picks another area or factory. onCreate wires the views and loads with the initial area and
 * factory ids. initData posts those ids, plus the intent's "id" extra, through Volley.
 * onPriceResponse stores a good reply in priceIndexInfo, flattens it with analysisPriceData into
 * the shared price, time, size and minPrice fields, draws with initChart or initEmptyChart and
 * refills the list adapter. The area and factory views open SelectAreaActivity with names from the
 * last good reply, and onActivityResult maps the chosen name back to an id and reloads.
 */
package com.teldedor.hxapp.activity.price;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.entity.PriceIndexInfo;
import com.teldedor.hxapp.utils.ConstantUtils;
import com.teldedor.hxapp.utils.MyMarkerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceLineChartActivity extends AppCompatActivity {
    private LineChart chart;
    private TextView type;
    private TextView unit;
    private TextView area;
    private TextView factory;
    /**
     * Ids sent on the first load. onActivityResult overwrites each one with the picked id, so a
     * later pick of the other filter keeps this choice.
     */
    private String areaDefault = "5101";
    private String factoryDefault = "2";
    private ImageView title_back;
    private Dialog loadingDialog;
    private Animation hyperspaceJumpAnimation;
    private ListViewCannotScroll priceInfoList;
    private PriceApapter priceApapter;
    /**
     * Holds the last reply whose ret_code was "0". It stays null until one arrives, which makes
     * the area and factory clicks do nothing, and a failed reload leaves the previous reply in
     * place.
     */
    private PriceIndexInfo priceIndexInfo;
    /**
     * price, time and size are rebuilt together by analysisPriceData and share one index: chart
     * entry x = i plots price[i] and is labelled time[i].
     */
    private String[] price;
    private String[] time;
    private int size;
    private boolean isEmpty = false;
    /**
     * Lowest parsed price of the last non-empty reply; a reply with no points leaves it unchanged.
     */
    private float minPrice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_chart_main);
        initViews();
        // The first request starts before any reply exists, so the pickers stay inert until it
        // succeeds.
        initData(areaDefault,factoryDefault);
    }

    private void initViews() {
        priceInfoList = (ListViewCannotScroll) findViewById(R.id.price_list);
        priceInfoList.setFocusable(false);
        priceApapter = new PriceApapter();
        priceInfoList.setAdapter(priceApapter);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_back.setSelected(true);
                onBackPressed();
            }
        });
        chart = (LineChart) findViewById(R.id.lineChart);
        Intent intent = getIntent();
        // The type and unit captions come only from the launching intent; loads never change them.
        String typeStr = intent.getStringExtra("type");
        String unitStr = intent.getStringExtra("unit");
        type = (TextView) findViewById(R.id.type);
        type.setText(typeStr);
        unit = (TextView) findViewById(R.id.unit);
        unit.setText(unitStr);
        area = (TextView) findViewById(R.id.area);
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The areas come with the first successful load; until then there is nothing to pick.
                if (priceIndexInfo == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(PriceLineChartActivity.this,SelectAreaActivity.class);
                intent.putExtra("type",ConstantUtils.SELECT_TYPE_AREA);
                // Only names go to the picker; the id is looked up again by name in
                // onActivityResult.
                intent.putStringArrayListExtra("listData",areaList2StrList(priceIndexInfo.getAreadata()));
                startActivityForResult(intent,ConstantUtils.SELECT_TYPE_AREA);
            }
        });
        factory = (TextView) findViewById(R.id.factory);
        factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The factories come with the first successful load, as the areas do.
                if (priceIndexInfo == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(PriceLineChartActivity.this,SelectAreaActivity.class);
                intent.putExtra("type",ConstantUtils.SELECT_TYPE_FACTORY);
                intent.putStringArrayListExtra("listData",factoryList2StrList(priceIndexInfo.getFacdata()));
                startActivityForResult(intent,ConstantUtils.SELECT_TYPE_FACTORY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns another result code, so the filters and chart stay as they
        // were.
        if(RESULT_OK == resultCode){
            switch (requestCode){
                case ConstantUtils.SELECT_TYPE_AREA:
                    String areaStr = data.getStringExtra("area");
                    area.setText(areaStr);
                    // The id is looked up among the areas of the current priceIndexInfo and kept
                    // in areaDefault, so later factory reloads reuse it.
                    String areaId = getAreaIdByName(areaStr);
                    areaDefault = areaId;
                    initData(areaId,factoryDefault);
                    break;
                case ConstantUtils.SELECT_TYPE_FACTORY:
                    String factoryStr = data.getStringExtra("factory");
                    factory.setText(factoryStr);
                    String factoryId = getFactoryIdByName(factoryStr);
                    factoryDefault = factoryId;
                    initData(areaDefault,factoryId);
                    break;
            }
        }

    }

    /**
     * Builds a JSON body with areaid, facid and the launching intent's "id" extra, passes it
     * through RSAEncryptManager.getBodyStr and queues one POST. The reply arrives on
     * onPriceResponse, or on onPriceErrorResponse if the request fails.
     */
    private void initData(String areaId,String facId) {
        showProcessDialog("");
        String id = this.getIntent().getStringExtra("id");
        Log.i("dev","id:  " + id + "---areaid:---  " + areaId + " --facid- " + facId);
        JSONObject json = new JSONObject();
        try {
            json.put("areaid", areaId);
            json.put("facid", facId);
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network the request is skipped, and the dialog opened above is closed straight
        // away.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(PriceLineChartActivity.this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            dismissProcessDialog();
        } else {
            JsonPostFormRequest<PriceIndexInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new PriceIndexInfo(),
                    " http://api.pricing.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<PriceIndexInfo>() {
                    }.getType(),
                    new Response.Listener<PriceIndexInfo>() {
                        @Override
                        public void onResponse(PriceIndexInfo response) {
                            Log.e("PriceLineChartActivity", "onResponse: " + response.toString());
                            onPriceResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onPriceErrorResponse();
                }
            });
            jsonObjectPostRequest.setTag("PriceLineChartActivity");
            // 15-second timeout with zero retries; the 1.0 backoff only matters between retries. A
            // slow server therefore goes straight to the error listener.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15 * 1000,
                    0,
                    1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    private void onPriceResponse(PriceIndexInfo response) {
        Log.i("PriceLineChartActivity", "success");
        dismissProcessDialog();
        // Only ret_code "0" counts as success. Any other code, or an empty one, shows the error
        // toast and keeps the old chart, list and priceIndexInfo.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            priceIndexInfo = response;
            Log.i("PriceLineChartActivity","price :" + (priceIndexInfo.getData() == null ? 0 : priceIndexInfo.getData().size()));
            // Must run before initChart, which reads size, time, price and minPrice from the
            // fields this fills.
            analysisPriceData(priceIndexInfo.getData());
            // Null or empty data clears the chart to its no-data text instead of building axes on
            // zero points.
            if(priceIndexInfo.getData() == null || priceIndexInfo.getData().size() == 0){
                isEmpty = true;
                initEmptyChart();
            }else{
                isEmpty = false;
                initChart();
            }
            // The list gets the raw items, so its dates keep the reply's format while the axis
            // uses the shortened form.
            priceApapter.setData(priceIndexInfo.getData());
            priceApapter.notifyDataSetChanged();
        } else {
            Toast.makeText(PriceLineChartActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onPriceErrorResponse() {
        Log.i("PriceLineChartActivity", "error");
        dismissProcessDialog();
        Toast.makeText(PriceLineChartActivity.this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    public void initEmptyChart() {
        chart.setNoDataText("暂无数据");//没有数据时显示的文字
        // clear() drops the chart data, so the no-data text set just before is what gets drawn.
        chart.clear();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    public void initChart(){
        chart.getDescription().setEnabled(false);
        chart.setNoDataText("暂无数据");//没有数据时显示的文字
        //设置是否显示网格背景
        chart.setDrawGridBackground(false);
        //设置启用或禁用所有轴的缩放
        chart.setScaleEnabled(false);
        //设置是否可以对图表进行拖拽交互操作，触屏事件，默认true
        chart.setTouchEnabled(true);
        //设置是否可以拖动
        chart.setDragEnabled(true);
        //设置x轴和y轴是否单指双指均可拖动缩放
        chart.setPinchZoom(true);
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view, time);
        mv.setChartView(chart);
        chart.setMarker(mv);
        //默认放大2倍
        chart.zoom(2f, 1f, 0f, 0f);
        chart.setScaleMinima(2f, 1f);
        //设置刷新已生效
        chart.getViewPortHandler().refresh(new Matrix(), chart, true);
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        // At most six x labels, spread evenly because of force = true: 10 points give 6 labels, 4
        // points give 4.
        if(size > 6 ){
            xAxis.setLabelCount(6,true);
        }else{
            xAxis.setLabelCount(size,true);
        }

        //显示X轴描画线轮廓线条
        xAxis.setDrawAxisLine(true);
        //X轴显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(this,R.color.login_text));
        xAxis.setTextSize(12f);
        //防止最左侧和最右侧的值显示不全
        xAxis.setAvoidFirstLastClipping(true);
        //设置是否绘制X轴对应的网格线条
        xAxis.setDrawGridLines(false);



        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        //设置是否绘制Y轴对应的网格线条
        yAxis.setDrawGridLines(false);
        //设置Y轴上数字的颜色
        yAxis.setTextColor(Color.BLACK);
        yAxis.setTextSize(12f);

        yAxis.setTextColor(ContextCompat.getColor(this,R.color.login_text));
        // The y labels follow the same cap: a count of size up to six, so 3 points give 3 labels.
        if(size > 6){
            yAxis.setLabelCount(6);
        }else{
            yAxis.setLabelCount(size);
        }
        yAxis.setAxisMinimum(minPrice);
        yAxis.resetAxisMinimum();

        // getData builds one entry per price, with x equal to its index; the label formatter below
        // depends on that.
        setChartData(getData());

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                Log.i("dev","getFormattedValue value index: " + value);
                Log.i("dev", "getFormattedValue value: " + xValuesProcess()[(int)value]);
                // value is an x position on the axis; cast to int it indexes time. For example,
                // 2.0 shows time[2]. Entries sit at x = 0 .. size-1.
                return xValuesProcess()[(int)value];
            }
        });

        chart.invalidate();
    }

    private String[] xValuesProcess(){
        return time;
    }

    /**
     * Takes one of three paths. An empty list gets a plain, unstyled set. If the chart already
     * holds a set, that set's values are replaced and its colour and fill reapplied. Otherwise a
     * new styled set is built after sorting by x. initChart calls this only with a non-empty list.
     */
    public void setChartData(List<Entry> values) {
        Log.i("dev","setChartData ");

        if(values.size() == 0){
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");
            LineData data = new LineData(set1);
            chart.setData(data);
        }else if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            Log.i("dev","setChartData -----------0---------");
            // After initEmptyChart has cleared the chart, getData() is null again, so the next
            // non-empty load takes the last branch instead.
            LineDataSet lineDataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
            lineDataSet.setValues(values);
            lineDataSet.setColor(ContextCompat.getColor(this,R.color.need_text));
            lineDataSet.setDrawFilled(true);//设置是否有阴影
            lineDataSet.setFillAlpha(35);
            lineDataSet.setFillColor(ContextCompat.getColor(this,R.color.need_text));
            LineData data = new LineData(lineDataSet);
            chart.setData(data);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            Log.i("dev","setChartData -----------1---------");
            // EntryXComparator orders entries by x; entries from getData are already in index
            // order.
            Collections.sort(values, new EntryXComparator());
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");
            set1.setLineWidth(1.5f);
            set1.setCircleRadius(4f);
            set1.setCircleHoleRadius(0.5f);
            set1.setColor(ContextCompat.getColor(this,R.color.need_text));
            set1.setDrawFilled(true);//设置是否有阴影
            set1.setFillAlpha(25);
            set1.setFillColor(ContextCompat.getColor(this,R.color.need_text));
            set1.setCircleColor(ContextCompat.getColor(this,R.color.need_text));
            LineData data = new LineData(set1);
            chart.setData(data);
            chart.invalidate();
        }
    }

    /**
     * Fills the chart with count random points, each coordinate in [0, range), sorted by x and
     * drawn as a white line.
     */
    private void setData(int count, float range) {

        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float xVal = (float) (Math.random() * range);
            float yVal = (float) (Math.random() * range);
            entries.add(new Entry(xVal,yVal));
        }
        // 排列数据点x轴
        Collections.sort(entries, new EntryXComparator());

        // 创建数据集
        LineDataSet set1 = new LineDataSet(entries, "DataSet 1");
        // 设置折线的外观
        set1.setColor(Color.parseColor("#FFFFFF"));
        set1.setLineWidth(1.5f);
        set1.setCircleRadius(4f);
        // 创建一个数据集并将其分配给图表
        LineData data = new LineData(set1);
        chart.setData(data);
    }

    /**
     * Entry x is the position in price, y the parsed price: price {"3.2", "2.9"} gives (0, 3.2)
     * and (1, 2.9). A price that is not a number throws NumberFormatException.
     */
    private List<Entry> getData() {
        List<Entry> values = new ArrayList<Entry>();
        for(int i = 0; i < price.length; i ++){
            values.add(new Entry(i,Float.parseFloat(price[i])));
        }
        return values;
    }

    /**
     * Copies prices and shortened dates in reply order and tracks the lowest price. For example,
     * prices 3.2, 2.9 and 3.5 give size 3 and minPrice 2.9. Null or empty data gives size 0 and
     * empty arrays.
     */
    private void analysisPriceData(ArrayList<PriceIndexInfo.Price> data) {
        if(data == null || data.size() == 0){
            size = 0;
            price = new String[0];
            time = new String[0];
        }else{
            size = data.size();
            price = new String[data.size()];
            time = new String[data.size()];
            // Seeded with the first price, so the loop only has to look for lower ones.
            minPrice = Float.parseFloat(data.get(0).getPrice());
            for(int i = 0; i < data.size(); i ++){
                price[i] = data.get(i).getPrice();
                time[i] = getFormatTime(data.get(i).getCreatedate());
                if(Float.parseFloat(data.get(i).getPrice()) < minPrice){
                    minPrice = Float.parseFloat(data.get(i).getPrice());
                }
            }
        }
    }

    /**
     * Turns the month marker into a slash and drops the day marker: "05月12日" becomes "05/12".
     */
    private String getFormatTime(String defaultTime){
        return defaultTime.replace("月","/").replace("日","");
    }

    /**
     * Names keep reply order and duplicates; the picker returns a name, which getAreaIdByName maps
     * back to an id.
     */
    private ArrayList<String> areaList2StrList(ArrayList<PriceIndexInfo.Area> areadata) {
        ArrayList<String> areaList = new ArrayList<>();
        for(int i = 0 ; i< areadata.size(); i ++){
            areaList.add(areadata.get(i).getName());
        }
        return areaList;
    }
    private ArrayList<String> factoryList2StrList(ArrayList<PriceIndexInfo.Factory> faxtorydata){
        ArrayList<String> factoryList = new ArrayList<>();
        for(int i = 0 ; i< faxtorydata.size(); i ++){
            factoryList.add(faxtorydata.get(i).getName());
        }
        return factoryList;
    }

    /**
     * Linear search by name over the current reply's areas. The first match wins, and null is
     * returned when no area has that name.
     */
    private String getAreaIdByName(String name){
        String id = null;
        for(int i = 0; i < priceIndexInfo.getAreadata().size(); i ++){
            if(name.equals(priceIndexInfo.getAreadata().get(i).getName())){
                id = priceIndexInfo.getAreadata().get(i).getId();
                break;
            }
        }
        return id;
    }
    /**
     * Same search over the factories: the first match wins, and null is returned when none
     * matches.
     */
    private String getFactoryIdByName(String name){
        String id = null;
        for(int i = 0; i < priceIndexInfo.getFacdata().size(); i ++){
            if(name.equals(priceIndexInfo.getFacdata().get(i).getName())){
                id = priceIndexInfo.getFacdata().get(i).getId();
                break;
            }
        }
        return id;
    }
    /**
     * Reuses one Dialog across calls, but inflates a fresh layout and starts a fresh animation
     * each time. The newest animation is kept in hyperspaceJumpAnimation for dismissProcessDialog
     * to cancel. An empty message gets the default loading text.
     */
    public void showProcessDialog(String message) {
        View dialogView = LayoutInflater.from(PriceLineChartActivity.this).inflate(R.layout.loading_dialog, null);
        LinearLayout dialogLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_view);
        ImageView loadingImage = (ImageView) dialogView.findViewById(R.id.img);
        TextView tipTextView = (TextView) dialogView.findViewById(R.id.tipTextView);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(PriceLineChartActivity.this, R.anim.loading_animation);
        loadingImage.startAnimation(hyperspaceJumpAnimation);
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PriceLineChartActivity.this, R.style.loading_dialog);
        }
        if (TextUtils.isEmpty(message)) {
            tipTextView.setText("努力加载中...");
        } else {
            tipTextView.setText(message);
        }
        // The dialog cannot be dismissed by tapping outside, so it stays until a response or error
        // arrives, or initData finds no network.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // A dialog that is already showing only gets its content swapped, so overlapping loads
        // show a single dialog.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissProcessDialog() {
        // Does nothing when the dialog was never created or is already hidden, so both the
        // no-network path and the response handlers can call it.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            hyperspaceJumpAnimation.cancel();
            loadingDialog.dismiss();
        }
    }
    /**
     * Binds each price item to a row: creation date as received, price, day rate and previous
     * price.
     */
    private class PriceApapter extends CustomAdapter<PriceIndexInfo.Price> {
        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            PriceLineChartActivity.ViewHolder viewHolder = (PriceLineChartActivity.ViewHolder) holder;
            viewHolder.time.setText(getItem(position).getCreatedate());
            viewHolder.price.setText(getItem(position).getPrice());
            viewHolder.rate.setText(getItem(position).getDayrate());
            viewHolder.pre_price.setText(getItem(position).getPreprice());
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PriceLineChartActivity.ViewHolder(LayoutInflater.from(PriceLineChartActivity.this).inflate(R.layout.price_list_item,null,false));
        }
    }

    /**
     * Finds the row's four text views once, so binding only sets their text.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder{
        private TextView time;
        private TextView price;
        private TextView rate;
        private TextView pre_price;
        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            price = (TextView) itemView.findViewById(R.id.price);
            rate = (TextView) itemView.findViewById(R.id.rate);
            pre_price = (TextView) itemView.findViewById(R.id.pre_price);
        }
    }
}
