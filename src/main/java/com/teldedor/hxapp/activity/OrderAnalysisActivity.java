/*
 * Shows order statistics: a line chart of order counts per month and four pie-chart fragments, one
 * per order state, switched by four tabs. initViews binds the widgets, builds the fragments and
 * calls initData, which posts the encrypted user id and group through the shared Volley queue. A
 * reply with ret_code "0" fills the counters, feeds the fragments through AnalysisMonthData and
 * then builds the line chart; any other reply, a network error or no network clears the counters
 * and zeroes the fragments. Both paths then open the first tab and close the progress dialog.
 * AnalysisMonthData writes month, orderNum, size and minOrderNum, and initChart and its helpers
 * read them, so they must be filled first.
 */
package com.teldedor.hxapp.activity;

import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.OrderAnalysisInfo;
import com.teldedor.hxapp.fragment.order.OrderPieChartFragment;
import com.teldedor.hxapp.utils.ConstantUtils;
import com.teldedor.hxapp.utils.MyMarkerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four tab layouts register this activity as their click listener, and onClick turns each view
 * id into a tab index for setCurTab.
 */
public class OrderAnalysisActivity extends BaseActivity implements View.OnClickListener {
    //图表
    private LineChart chart;
    //四种状态的饼状图
    private OrderPieChartFragment acceptPieChartFragment, deliverPieChartFragment, checkPieChartFragment, evaluatePieChartFragment;
    /**
     * setPieChartData gives these eight colors to slices in entry order; a data set with more
     * slices than colors starts the list over.
     */
    public static final int[] PIE_COLORS = {
            Color.rgb(129, 216, 200), Color.rgb(181, 194, 202), Color.rgb(241, 214, 145),
            Color.rgb(108, 176, 223), Color.rgb(195, 221, 155), Color.rgb(251, 215, 191),
            Color.rgb(237, 189, 189), Color.rgb(172, 217, 243)

    };
    //tab 按钮
    private LinearLayout order_accept, deliver, order_check, order_evaluate;
    /**
     * Totals for all orders and for each state; both failure paths clear them to empty text rather
     * than "0".
     */
    private TextView all_order_num, accept_num, deliver_num, check_num, evaluate_num;

    /**
     * Holds the last reply whose ret_code was "0", and stays null until one arrives.
     */
    private OrderAnalysisInfo orderAnalysisInfo;
    /**
     * Position matters: index 0 to 3 is accept, deliver, check, evaluate, the same order as the
     * cases in setCurTab and onClick.
     */
    private LinearLayout[] tabs = new LinearLayout[4];
    private FrameLayout fragmentContainer;
    /**
     * One x-axis label per month entry, such as "3月" for ordermonth "3"; the index equals the
     * entry's x value.
     */
    private String[] month;
    /**
     * Raw monthly counts as strings, parsed into chart entries by getData.
     */
    private String[] orderNum;
    /**
     * Number of month entries, used for the array lengths and as the forced x-axis label count.
     */
    private int size;
    /**
     * Smallest monthly count, found by AnalysisMonthData and passed to the left axis.
     */
    private float minOrderNum;

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        View titleView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        titleBar.setLeftView(titleView);
        TextView centertext = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centertext.setText("订单分析");
        titleBar.setCenterView(centertext);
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
    protected void initView(RelativeLayout container) {
        // Dismissed in the success and error handlers, and in initData's offline branch.
        showProcessDialog("");
        // The layout has to be set before initViews, because its findViewById calls resolve
        // against this content view.
        setMyContentView(R.layout.activity_order_analysis);
        initViews();
    }

    /**
     * Builds the request body, checks the network, then queues one POST whose success and error
     * listeners hand off to onOrderStatusResponse or onOrderErrorResponse.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the error is only printed and the request still goes out with whatever
        // fields were added.
        try {
            jsonObject.put("user_id", app.getUserID());
            jsonObject.put("group_value", app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network the method returns before sending, and handles it as an error: the pies
        // get zeros, the first tab opens and the dialog closes.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            onOrderErrorResponse(new NoConnectionError());
            return;
        }

        // The JSON text is encrypted by RSAEncryptManager.getBodyStr into the form body, and the
        // reply is parsed into OrderAnalysisInfo using the TypeToken's type.
        JsonPostFormRequest jsonObjectPostRequest = new JsonPostFormRequest<OrderAnalysisInfo>(new OrderAnalysisInfo(),
                " http://api.orders.example/mobservice.ashx",
                RSAEncryptManager.getBodyStr(jsonObject.toString()),
                new TypeToken<OrderAnalysisInfo>() {
                }.getType(), new Response.Listener<OrderAnalysisInfo>() {
            @Override
            public void onResponse(OrderAnalysisInfo response) {
                Log.e("OrderAnalysisActivity", "onResponse: " + response.toString());
                onOrderStatusResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onOrderErrorResponse(error);
            }
        });
        // The tag lets the queue cancel this screen's requests by name through Volley's cancelAll.
        jsonObjectPostRequest.setTag("OrderAnalysisActivity");
        // 15-second timeout and zero retries: a single timeout goes straight to
        // onOrderErrorResponse, and the backoff multiplier has no effect.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0, 1f));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext())
                .getRequestQueue()
                .add(jsonObjectPostRequest);
    }

    /**
     * 请求返回出来结果进行处理
     * 可以根据 Ret_code判断 请求状态
     *
     * @param response
     */
    private void onOrderStatusResponse(OrderAnalysisInfo response) {
        // An empty ret_code counts as failure, as does any value but "0"; the failure branch
        // zeroes the pies and clears the totals like the error handler, but shows the server's
        // ret_string instead of a fixed message.
        if (TextUtils.isEmpty(response.getRet_code()) || !"0".equals(response.getRet_code())) {
            acceptPieChartFragment.setAll("0");
            deliverPieChartFragment.setAll("0");
            checkPieChartFragment.setAll("0");
            evaluatePieChartFragment.setAll("0");
            acceptPieChartFragment.setShow("0");
            deliverPieChartFragment.setShow("0");
            checkPieChartFragment.setShow("0");
            evaluatePieChartFragment.setShow("0");
            all_order_num.setText("");
            accept_num.setText("");
            deliver_num.setText("");
            check_num.setText("");
            evaluate_num.setText("");
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        } else {
            orderAnalysisInfo = response;
            // Must run before initChart, because it fills month, orderNum, size and minOrderNum,
            // which the chart setup reads.
            AnalysisMonthData(orderAnalysisInfo);
            all_order_num.setText(orderAnalysisInfo.getData().getAllcount());
            accept_num.setText(orderAnalysisInfo.getData().getAllwaitchange());
            deliver_num.setText(orderAnalysisInfo.getData().getAllwaitsend());
            check_num.setText(orderAnalysisInfo.getData().getAllwaitcheck());
            evaluate_num.setText(orderAnalysisInfo.getData().getAllfinish());
            initChart();
        }
        // Both branches end on the first tab, which adds the accept fragment to the container on
        // the first reply.
        setCurTab(0);
        dismissProcessDialog();
    }

    /**
     * 请求出错 进行异常处理
     *
     * @param error
     */
    private void onOrderErrorResponse(VolleyError error) {
        acceptPieChartFragment.setAll("0");
        deliverPieChartFragment.setAll("0");
        checkPieChartFragment.setAll("0");
        evaluatePieChartFragment.setAll("0");
        acceptPieChartFragment.setShow("0");
        deliverPieChartFragment.setShow("0");
        checkPieChartFragment.setShow("0");
        evaluatePieChartFragment.setShow("0");
        all_order_num.setText("");
        accept_num.setText("");
        deliver_num.setText("");
        check_num.setText("");
        evaluate_num.setText("");
        setCurTab(0);
        dismissProcessDialog();
        Log.i("error", error.toString());
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds the counters and tabs, creates the four pie fragments without attaching them, and
     * starts loading last, because both response handlers use these fields.
     */
    private void initViews() {
        all_order_num = (TextView) findViewById(R.id.all_order_num);
        accept_num = (TextView) findViewById(R.id.accept_num);
        deliver_num = (TextView) findViewById(R.id.deliver_num);
        check_num = (TextView) findViewById(R.id.check_num);
        evaluate_num = (TextView) findViewById(R.id.evaluate_num);
        order_accept = (LinearLayout) findViewById(R.id.order_accept);
        deliver = (LinearLayout) findViewById(R.id.deliver);
        order_check = (LinearLayout) findViewById(R.id.order_check);
        order_evaluate = (LinearLayout) findViewById(R.id.order_evaluate);
        tabs[0] = order_accept;
        tabs[1] = deliver;
        tabs[2] = order_check;
        tabs[3] = order_evaluate;
        order_accept.setOnClickListener(this);
        deliver.setOnClickListener(this);
        order_check.setOnClickListener(this);
        order_evaluate.setOnClickListener(this);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        // The fragments are only created here; showFragment adds each one to the container the
        // first time its tab is shown.
        acceptPieChartFragment = new OrderPieChartFragment();
        Log.i("dbg", "acceptPieChartFragment: " + acceptPieChartFragment);
        deliverPieChartFragment = new OrderPieChartFragment();
        Log.i("dbg", "deliverPieChartFragment: " + deliverPieChartFragment);
        checkPieChartFragment = new OrderPieChartFragment();
        Log.i("dbg", "checkPieChartFragment: " + checkPieChartFragment);
        evaluatePieChartFragment = new OrderPieChartFragment();
        Log.i("dbg", "evaluatePieChartFragment: " + evaluatePieChartFragment);
        // Each fragment gets its state type before it is ever added.
        acceptPieChartFragment.setType(ConstantUtils.PIE_CHART_FRAGMENT_ACCEPT);
        deliverPieChartFragment.setType(ConstantUtils.PIE_CHART_FRAGMENT_DELIVER);
        checkPieChartFragment.setType(ConstantUtils.PIE_CHART_FRAGMENT_CHECK);
        evaluatePieChartFragment.setType(ConstantUtils.PIE_CHART_FRAGMENT_EVALUATE);
        chart = (LineChart) findViewById(R.id.order_lineChart);
        // Called last so that every field the response handlers touch is already set.
        initData();
    }

    /**
     * 饼状图的公共样式，对于不一样的饼状图只要传入不同值就OK
     */
    public static void setPieChart(PieChart mChart, Map<String, Float> pieValues, String centerText, boolean showLegend) {
        // Shared donut style: slices are drawn as percentages of the sum of pieValues, slice
        // labels are off, and the center text is shown at 16sp inside a white hole of radius 58.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        //是否绘制扇区文字
        mChart.setDrawSliceText(false);
        // 在饼图中间绘制圆孔，圆孔为白色
        mChart.setDrawHoleEnabled(true);
        //中间圆孔半径
        mChart.setHoleRadius(58f);
        mChart.setHoleColor(Color.WHITE);
        mChart.setTransparentCircleRadius(30f);
        // 可否旋转
        mChart.setRotationEnabled(false);
        // 点击某项时是否突出
        mChart.setHighlightPerTapEnabled(false);
        //默认true是显示圈中文字
        mChart.setDrawCenterText(true);
        mChart.setCenterText(centerText);
        mChart.setCenterTextSize(16f);
        mChart.setDrawCenterText(true);

        Legend l = mChart.getLegend();
        // When showLegend is true the legend sits centered below the chart in one horizontal row;
        // otherwise it is hidden.
        if (showLegend) {
            //是否显示图例
            l.setEnabled(true);
            //图例显示位置
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
            l.setMaxSizePercent(1f);
        } else {
            l.setEnabled(false);
        }

        // Data is set last, after every style option, and setPieChartData redraws the chart.
        setPieChartData(mChart, pieValues);
    }

    /**
     * 设置饼状图中需要显示的数据，本质上还是跟折线图一样靠的是Entry
     */
    private static void setPieChartData(PieChart mChart, Map<String, Float> pieValues) {
        // Makes one PieEntry per map entry, with the value as slice size and the key as label;
        // slice order follows the map's iteration order, which also decides each slice's color.
        ArrayList<PieEntry> entries = new ArrayList<>();
        Set<Map.Entry<String, Float>> set = pieValues.entrySet();
        Iterator<Map.Entry<String, Float>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Float> entry = iterator.next();
            entries.add(new PieEntry(Float.valueOf(entry.getValue().toString()), entry.getKey().toString()));
        }
        /**
         *这里entries用来设置数据展示范围，dataSet是数据集。集合存数据，集合初始化时会有一个说明，
         * 也就是label,即为第二个参数。把集合设置好了之后要放到另一个数据的data里面去。
         */
        PieDataSet dataSet = new PieDataSet(entries, "");
        //设置每一部分两边间隔
        dataSet.setSliceSpace(0f);
        //单项点击时突出程度
        dataSet.setSelectionShift(8f);

        // setColors takes the shared array, so slice i gets PIE_COLORS[i % 8].
        dataSet.setColors(PIE_COLORS);
        dataSet.setValueLinePart1OffsetPercentage(0.65f);
        dataSet.setValueLinePart1Length(0.5f);
        dataSet.setValueLinePart2Length(0.3f);
        dataSet.setValueLineColor(Color.BLUE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        //值显示在扇区外
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        dataSet.setDrawValues(false);

        PieData data = new PieData(dataSet);
        //显示百分比符号
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.DKGRAY);
        //将数据放到饼状图中
        mChart.setData(data);
        //设置完数据后希望能立马刷新
        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    /**
     * Styles the line chart and loads it from the month and orderNum arrays; it runs only after
     * AnalysisMonthData has filled them.
     */
    public void initChart() {
        // no description text
        chart.getDescription().setEnabled(false);
        chart.setNoDataText("暂无数据");

        chart.setDrawGridBackground(false);

        // disable scaling, enable touch
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(true);
        // enable dragging and pinch zoom
        chart.setDragEnabled(true);
        chart.setPinchZoom(true);

        //设置markview，就是点击折点显示的气泡
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view, month);
        mv.setChartView(chart);
        chart.setMarker(mv);

        // Sets the minimum scale to 1x on both axes and refreshes the viewport with an identity
        // matrix, so each rebuild starts with no zoom or pan.
        chart.setScaleMinima(1f, 1f);
        chart.getViewPortHandler().refresh(new Matrix(), chart, true);
        // hide the legend
        Legend l = chart.getLegend();
        l.setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        // Forces exactly size labels, spread evenly from the first x value to the last; with six
        // months and x values 0 to 5, the labels fall on 0, 1, 2, 3, 4 and 5.
        xAxis.setLabelCount(size, true);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.login_text));
        xAxis.setTextSize(12f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        //左Y轴样式
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(false);
        yAxis.setTextColor(Color.BLACK);
        yAxis.setTextSize(12f);
        yAxis.setTextColor(ContextCompat.getColor(this, R.color.login_text));
        yAxis.setLabelCount(6);
        yAxis.setAxisMinimum(minOrderNum);
        yAxis.resetAxisMinimum();

        // Data goes in before the formatter is set; the formatter is read when the chart draws on
        // invalidate.
        setChartData(getData());
        // Casts the axis value to int and uses it as an index into month; since getData gives x
        // values 0 to size-1, value 2.0 gives the third month's label.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                Log.i("dbg", "getFormattedValue value index: " + value);
                Log.i("dbg", "getFormattedValue value: " + xValuesProcess()[(int) value]);
                return xValuesProcess()[(int) value];
            }
        });
        chart.invalidate();
    }

    /**
     * If the chart already has a data set, its values are swapped in place and both the data and
     * the chart are notified; otherwise the entries are sorted and a new styled set is created.
     */
    public void setChartData(List<Entry> values) {
        Log.i("dbg", "setChartData ");
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            Log.i("dbg", "setChartData -----------0---------");
            LineDataSet lineDataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
            lineDataSet.setValues(values);
            lineDataSet.setColor(ContextCompat.getColor(this, R.color.need_text));
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillAlpha(35);
            lineDataSet.setFillColor(ContextCompat.getColor(this, R.color.need_text));
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            //按x轴进行排序
            Log.i("dbg", "setChartData -----------1---------");
            // MPAndroidChart line data sets expect entries in ascending x order; getData already
            // makes them ascending, so the sort keeps that rule for any other caller.
            Collections.sort(values, new EntryXComparator());
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");
            set1.setLineWidth(1.5f);
            set1.setCircleRadius(4f);
            set1.setCircleHoleRadius(0.5f);
            set1.setColor(ContextCompat.getColor(this, R.color.need_text));
            set1.setDrawFilled(true);
            set1.setFillAlpha(25);
            set1.setFillColor(ContextCompat.getColor(this, R.color.need_text));
            set1.setCircleColor(ContextCompat.getColor(this, R.color.need_text));
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            LineData data = new LineData(set1);
            chart.setData(data);
            chart.invalidate();
        }
    }

    //根据每月订单数生成折线数据
    private List<Entry> getData() {
        // Entry x is the month's index and y is its parsed count; orderNum {"12","7"} gives (0,12)
        // and (1,7).
        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < orderNum.length; i++) {
            values.add(new Entry(i, Float.parseFloat(orderNum[i])));
        }
        return values;
    }

    //X轴标签为月份
    private String[] xValuesProcess() {
        return month;
    }

    @SuppressWarnings("AlibabaUndefineMagicConstant")
    private void showFragment(BaseFragment baseFragment) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            Iterator<Fragment> iterator = fragmentList.iterator();
            while (iterator.hasNext()) {
                Fragment hiddenFragment = iterator.next();
                fm.beginTransaction().hide(hiddenFragment).commitAllowingStateLoss();
            }
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // isAdded keeps a fragment from being added to the container a second time; one that is
        // already attached is only shown again.
        if (baseFragment.isAdded()) {
            ft.show(baseFragment).commitAllowingStateLoss();
        } else {
            ft.add(fragmentContainer.getId(), baseFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 设置当前tab
     *
     * @param index
     */
    public void setCurTab(int index) {
        // An index of 4 or more does nothing; a negative index passes the check but matches no tab
        // or case, so all tabs are dimmed and the shown fragment stays.
        if (index < tabs.length) {
            for (int i = 0; i < tabs.length; i++) {
                // Each tab layout's first two children are TextViews that get the highlight color,
                // and its third is an indicator bar whose background changes color.
                if (i == index) {
                    ((TextView) tabs[i].getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.code_text));
                    ((TextView) tabs[i].getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.code_text));
                    ((TextView) tabs[i].getChildAt(2)).setBackgroundResource(R.color.need_text);
                } else {
                    ((TextView) tabs[i].getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.order_detail_table));
                    ((TextView) tabs[i].getChildAt(1)).setTextColor(ContextCompat.getColor(this, R.color.order_detail_table));
                    ((TextView) tabs[i].getChildAt(2)).setBackgroundResource(R.color.order_analys_bg);
                }
            }
            switch (index) {
                case 0:
                    Log.i("dbg", "showFragment acceptPieChartFragment");
                    showFragment(acceptPieChartFragment);
                    break;
                case 1:
                    Log.i("dbg", "showFragment deliverPieChartFragment");
                    showFragment(deliverPieChartFragment);
                    break;
                case 2:
                    showFragment(checkPieChartFragment);
                    break;
                case 3:
                    showFragment(evaluatePieChartFragment);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Maps the clicked layout's id to its tab index; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.order_accept:
                setCurTab(0);
                break;
            case R.id.deliver:
                setCurTab(1);
                break;
            case R.id.order_check:
                setCurTab(2);
                break;
            case R.id.order_evaluate:
                setCurTab(3);
                break;
        }
    }

    /**
     * 对月份数据进行分析，得出多个月的统计数据
     *
     * @param orderAnalysisInfo
     */
    public void AnalysisMonthData(OrderAnalysisInfo orderAnalysisInfo) {
        // Every fragment gets the overall order count as its whole, and its own state's count as
        // the part to show.
        acceptPieChartFragment.setAll(orderAnalysisInfo.getData().getAllcount());
        deliverPieChartFragment.setAll(orderAnalysisInfo.getData().getAllcount());
        checkPieChartFragment.setAll(orderAnalysisInfo.getData().getAllcount());
        evaluatePieChartFragment.setAll(orderAnalysisInfo.getData().getAllcount());
        acceptPieChartFragment.setShow(orderAnalysisInfo.getData().getAllwaitchange());
        deliverPieChartFragment.setShow(orderAnalysisInfo.getData().getAllwaitsend());
        checkPieChartFragment.setShow(orderAnalysisInfo.getData().getAllwaitcheck());
        evaluatePieChartFragment.setShow(orderAnalysisInfo.getData().getAllfinish());
        // size sets the length of both arrays, so month[i] and orderNum[i] always describe the
        // same entry.
        size = orderAnalysisInfo.getData().getMonthdata().size();
        month = new String[size];
        orderNum = new String[size];
        // An empty monthdata list leaves the floor at 0 and the line without points.
        // Every ordernum must parse as a float, or NumberFormatException is thrown.
        minOrderNum = size == 0 ? 0 : Float.parseFloat(orderAnalysisInfo.getData().getMonthdata().get(0).getOrdernum());
        // Each month label is ordermonth plus "月", and each count is kept as its raw string for
        // getData.
        for (int i = 0; i < orderAnalysisInfo.getData().getMonthdata().size(); i++) {
            month[i] = orderAnalysisInfo.getData().getMonthdata().get(i).getOrdermonth() + "月";
            orderNum[i] = orderAnalysisInfo.getData().getMonthdata().get(i).getOrdernum();
            // Running minimum, starting from the first entry: counts 5, 2 and 8 leave minOrderNum
            // at 2.
            if (Float.parseFloat(orderAnalysisInfo.getData().getMonthdata().get(i).getOrdernum()) < minOrderNum) {
                minOrderNum = Float.parseFloat(orderAnalysisInfo.getData().getMonthdata().get(i).getOrdernum());
            }
        }
    }
}
