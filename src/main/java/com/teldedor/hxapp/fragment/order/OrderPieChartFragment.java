/*
 * Renders a ring chart of a part (show) against a total (all), with a center percentage and two
 * labeled legend entries. The setters must fill all, show and type before onActivityCreated,
 * because initView passes straight to initData, which reads them without a null check. initData
 * builds a center string and an ordered label-to-value map. setPieChart styles the chart and
 * legend and then calls setPieChartData, which turns the map into entries, loads them and animates
 * the chart.
 */
package com.teldedor.hxapp.fragment.order;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.OrderAnalysisActivity;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.utils.ConstantUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Same ring chart as HomePieChartFragment, hosted by OrderAnalysisActivity. It has no
 * onCreateView of its own and builds the chart once, in onActivityCreated.
 */
public class OrderPieChartFragment extends BaseFragment{
    /**
     * Must hold decimal integer text because initData parses it; all exactly equal to "0" means an
     * empty chart.
     */
    private String all, show;
    /**
     * Only the four ConstantUtils.PIE_CHART_FRAGMENT_* values produce slice labels in initData.
     */
    private int type;


    private PieChart acceptPieChart;


    /**
     * pie chart
     */
    public static final int[] PIE_COLORS = {
            Color.rgb(0, 204, 255),
            Color.rgb(246, 196, 88),
            Color.rgb(108, 176, 223),
            Color.rgb(195, 221, 155),
            Color.rgb(251, 215, 191),
            Color.rgb(237, 189, 189),
            Color.rgb(172, 217, 243)
    };

    /**
     * Filled by the cast in onAttach, so attaching to any host other than an OrderAnalysisActivity
     * throws.
     */
    private OrderAnalysisActivity activity;

    @Override
    public int getContentViewLayoutID() {
        Log.i("zzq", "getContentViewLayoutID");
        return R.layout.order_pie_chart;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("zzq", "onActivityCreated");
        // getView() must already hold the inflated layout with chart_accept here, or initView
        // fails on the lookup.
        initView(getView());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OrderAnalysisActivity) activity;
        Log.i("zzq", "onAttach");
    }

    // 视图
    private void initView(View view) {
        Log.i("zzq", "OrderPieChartFragment initView");
        // The chart's background is left as the layout defines it.
        acceptPieChart = (PieChart) view.findViewById(R.id.chart_accept);

        // The chart is filled as soon as it is found, so the data fields must already be set.
        initData();
    }

    /**
     * 数据
     */
    private void initData() {
        // A LinkedHashMap keeps show as the first slice (PIE_COLORS[0]) and the remainder as the
        // second.
        Map<String, Float> acceptPieValues = new LinkedHashMap<>();
        String center = null, showOne = null, showTwo = null;
        // Compares text, so only "0" itself takes the zero branch.
        if (!all.equals("0")) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            // Example: show "2", all "7" gives 28.57, which is formatted with no fraction digits
            // as "29" and becomes "29%".
            center = numberFormat.format(
                    (float) Integer.parseInt(show)
                            / (float) Integer.parseInt(all) * 100) + "%";
            if (type == ConstantUtils.PIE_CHART_FRAGMENT_ACCEPT) {
                showOne = "待分配" + show + "个";
                // The remainder label uses all - show; for all "10" and show "4" the count is 6.
                showTwo = "已分配" + String.valueOf(Integer.parseInt(all)
                        - Integer.parseInt(show)) + "个";
            } else if (type == ConstantUtils.PIE_CHART_FRAGMENT_DELIVER) {
                showOne = "待发货" + show + "个";
                showTwo = "已发货" + String.valueOf(Integer.parseInt(all)
                        - Integer.parseInt(show)) + "个";
            } else if (type == ConstantUtils.PIE_CHART_FRAGMENT_CHECK) {
                showOne = "待签收" + show + "个";
                showTwo = "已签收" + String.valueOf(Integer.parseInt(all)
                        - Integer.parseInt(show)) + "个";
            } else if (type == ConstantUtils.PIE_CHART_FRAGMENT_EVALUATE) {
                showOne = "已完成" + show + "个";
                showTwo = "未完成" + String.valueOf(Integer.parseInt(all)
                        - Integer.parseInt(show)) + "个";
            }
            acceptPieValues.put(showOne, Float.parseFloat(show));
            // For all 10 and show 4 the slices are 4 and 6, shown as 40% and 60% because percent
            // values are on.
            acceptPieValues.put(showTwo, Float.parseFloat(all) - Float.parseFloat(show));
        } else {
            center = "0%";
            if (type == ConstantUtils.PIE_CHART_FRAGMENT_ACCEPT) {
                showOne = "待分配0个";
                showTwo = "已分配0个";
            } else if (type == ConstantUtils.PIE_CHART_FRAGMENT_DELIVER) {
                showOne = "待发货0个";
                showTwo = "已发货0个";
            } else if (type == ConstantUtils.PIE_CHART_FRAGMENT_CHECK) {
                showOne = "待签收0个";
                showTwo = "已签收0个";
            } else if (type == ConstantUtils.PIE_CHART_FRAGMENT_EVALUATE) {
                showOne = "已完成0个";
                showTwo = "未完成0个";
            }
            // Values 1 and 0 give a non-zero total, so the ring is drawn entirely in the first
            // slice's color.
            acceptPieValues.put(showOne, (float) 1);
            acceptPieValues.put(showTwo, (float) 0);
        }
        // The legend is always enabled for this chart.
        setPieChart(acceptPieChart, acceptPieValues, center, true);
    }

    /**
     * 饼状图
     */
    public static void setPieChart(PieChart pieChart, Map<String, Float> values,
                                    String center, boolean isShow) {
        Log.i("zzq", "setPieChart");

        // Slices are drawn as shares of their sum, so only the ratio of the two values matters.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawSliceText(false);
        pieChart.setDrawHoleEnabled(true);
        // The hole is 58 percent of the radius; the transparent circle, at 30 percent, is smaller
        // than the hole.
        pieChart.setHoleRadius(58f);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleRadius(30f);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(center);
        pieChart.setCenterTextSize(16);
        pieChart.setDrawCenterText(true);

        // The legend lists one label per entry, taken from the map keys.
        Legend l = pieChart.getLegend();
        if (isShow) {
            //显示图例
            l.setEnabled(true);
            //设置图例靠中心对齐
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            //设置图例位于图表的顶部
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            // 设置图例横向展示
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            //设置图例是否在图表中展示
            l.setDrawInside(false);
            //图例的排列方式
            l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
            //图例标签的位置
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
            //设置图例标签自动换行后的宽度
            l.setMaxSizePercent(1f);
            //设置图例标签文本的大小
            l.setTextSize(12f);
            l.setTextColor(pieChart.getResources().getColor(R.color.clean_text));
        } else {
            l.setEnabled(false);
        }

        // Loads the data before the animation on the next line starts.
        setPieChartData(pieChart, values);
        // This restarts the animation that setPieChartData has just started.
        pieChart.animateX(1500, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * 设置饼状图数据
     */
    private static void setPieChartData(PieChart pieChart, Map<String, Float> values) {
        // Built in the map's iteration order, so the slice order and colors follow insertion.
        ArrayList<PieEntry> entries = new ArrayList<>();
        Set<Map.Entry<String, Float>> set = values.entrySet();
        for (Iterator<Map.Entry<String, Float>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, Float> entry = it.next();
            // A null key, which initData leaves for an unknown type, fails at toString here.
            entries.add(new PieEntry(Float.valueOf(entry.getValue().toString()),
                    entry.getKey().toString()));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        // 设置饼状Item之间的间隙
        dataSet.setSliceSpace(0f);
        // 饼状Item被选中时变化的距离
        dataSet.setSelectionShift(8f);
        // 设置饼状Item的颜色
        dataSet.setColors(PIE_COLORS);
        // These settings take effect only if value drawing, switched off below, is turned back on.
        dataSet.setValueLinePart1OffsetPercentage(0.65f);
        // 设置连接线的长度
        dataSet.setValueLinePart1Length(0.5f);
        dataSet.setValueLinePart2Length(0.3f);
        // 设置连接线的颜色
        dataSet.setValueLineColor(Color.BLUE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // 如果成立，value的值将在每一个饼状Item上显示
        dataSet.setDrawValues(false);

        PieData data = new PieData(dataSet);
        // 设置value格式化
        data.setValueFormatter(new PercentFormatter());
        // The size has no visible effect while values are not drawn.
        data.setValueTextSize(200f);
        data.setValueTextColor(Color.DKGRAY);

        // Replaces any data set earlier on this chart.
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        // refresh/invalidate
        pieChart.notifyDataSetChanged();
        // The animation is started here and again by setPieChart right after this method returns.
        pieChart.animateX(1500, Easing.EasingOption.EaseInOutQuad);
        pieChart.invalidate();
    }


    public String getAll() {
        return all;
    }

    /**
     * Kept as text; initData parses it as an integer and a float, so non-numeric text throws
     * NumberFormatException there.
     */
    public void setAll(String all) {
        this.all = all;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getType() {
        return type;
    }

    /**
     * Read by initData to pick the label wording, so it must be set before the chart is built.
     */
    public void setType(int type) {
        this.type = type;
    }
}
