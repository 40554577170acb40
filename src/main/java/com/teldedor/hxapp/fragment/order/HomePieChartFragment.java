/*
 * Draws a two-slice ring chart that compares a count (show) against a total (all), with the
 * percentage in the center and one legend label per slice. A caller fills all, show and type
 * through the setters. When the view is created, initView finds the chart and calls initData,
 * which turns the two strings into a center text and an ordered label-to-value map. It passes them
 * to setPieChart, which styles the chart and legend and delegates to setPieChartData to load the
 * entries. initView runs from both onCreateView and onActivityCreated, so each creation builds and
 * animates the chart twice.
 */
package com.teldedor.hxapp.fragment.order;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.utils.ConstantUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HomePieChartFragment extends BaseFragment {
    /**
     * Both strings are parsed as decimal integers and as floats in initData, so they must be set
     * to digit strings before the view is created; all exactly equal to "0" selects the
     * empty-chart branch.
     */
    private String all, show;
    /**
     * initData assigns slice labels only when this equals one of the four
     * ConstantUtils.PIE_CHART_FRAGMENT_* values.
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
     * Set by the cast in onAttach, so the host must be a MainActivity or attaching throws
     * ClassCastException.
     */
    private MainActivity activity;

    @Override
    public int getContentViewLayoutID() {
        Log.i("zzq", "getContentViewLayoutID");
        return R.layout.order_pie_chart;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("zzq", "onActivityCreated");
        // getView() returns the view that onCreateView built, so this second initView call
        // rebuilds the same chart and restarts its animation.
        initView(getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.i("zzq", "OrderPieChartFragment onCreateView");
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.order_pie_chart, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
        Log.i("zzq", "onAttach");
    }

    // 视图
    private void initView(View view) {
        Log.i("zzq", "HomePieChartFragment initView");
        // The order_pie_chart layout must contain a PieChart with id chart_accept, otherwise the
        // cast or the next call fails.
        acceptPieChart = (PieChart) view.findViewById(R.id.chart_accept);
        acceptPieChart.setBackgroundResource(R.color.home_pie_bg);
        // Reads all, show and type, which is why the setters must run before the fragment's view
        // is created.
        initData();
    }

    /**
     * 数据
     */
    public void initData() {
        // Insertion order is kept, so the show slice is drawn first and takes PIE_COLORS[0], and
        // the remainder slice takes PIE_COLORS[1].
        Map<String, Float> acceptPieValues = new LinkedHashMap<>();
        String center = null, showOne = null, showTwo = null;
        // This is a string comparison, so only the exact text "0" reaches the else branch.
        if (!all.equals("0")) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            // Example: show "1", all "3" gives 1f / 3f * 100 = 33.33, formatted with no fraction
            // digits as "33", so the center reads "33%"; getInstance formats for the default
            // locale.
            center = numberFormat.format(
                    (float) Integer.parseInt(show)
                            / (float) Integer.parseInt(all) * 100) + "%";
            if (type == ConstantUtils.PIE_CHART_FRAGMENT_ACCEPT) {
                showOne = "待分配" + show + "个";
                // The second label carries the remainder all - show; for all "8" and show "3" it
                // shows 5.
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
            // The map keys are the labels, so if type matched none of the four constants both keys
            // are null and this second put replaces the first.
            acceptPieValues.put(showOne, Float.parseFloat(show));
            // For all 8 and show 3 the slices are 3 and 5, which setUsePercentValues shows as
            // 37.5% and 62.5%.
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
            // A 1-to-0 split keeps the slice total non-zero, so the ring is drawn whole in the
            // first color rather than from a 0 / 0 share.
            acceptPieValues.put(showOne, (float) 1);
            acceptPieValues.put(showTwo, (float) 0);
        }
        setPieChart(acceptPieChart, acceptPieValues, center, true);
    }

    /**
     * 饼状图
     */
    public static void setPieChart(PieChart pieChart, Map<String, Float> values,
                                    String center, boolean isShow) {
        Log.i("zzq", "setPieChart");

        // Each slice is shown as a share of the slice sum, matching the percentage written in the
        // center.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawSliceText(false);
        pieChart.setDrawHoleEnabled(true);
        // The hole radius is a percentage of the chart radius, so the colored ring covers the
        // outer 42 percent.
        pieChart.setHoleRadius(58f);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleRadius(30f);
        pieChart.setRotationEnabled(false);
        // With tap highlighting off, the selection shift set in setPieChartData is not triggered
        // by taps.
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(center);
        pieChart.setCenterTextSize(16);
        pieChart.setDrawCenterText(true);

        Legend l = pieChart.getLegend();
        // Only initData calls this in this class, and it always passes true.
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
            // Resolved through the chart's resources, so a clean_text color resource must exist.
            l.setTextColor(pieChart.getResources().getColor(R.color.clean_text));
        } else {
            l.setEnabled(false);
        }

        // The data is loaded after all styling is applied, and the animation starts only after the
        // data is present.
        setPieChartData(pieChart, values);
        pieChart.animateX(1500, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * 设置饼状图数据
     */
    private static void setPieChartData(PieChart pieChart, Map<String, Float> values) {
        // Entries follow the map's iteration order, which fixes each slice's color index.
        ArrayList<PieEntry> entries = new ArrayList<>();
        Set<Map.Entry<String, Float>> set = values.entrySet();
        for (Iterator<Map.Entry<String, Float>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, Float> entry = it.next();
            // Each value is converted to text and parsed back into a float, and the key's toString
            // requires a non-null label.
            entries.add(new PieEntry(Float.valueOf(entry.getValue().toString()),
                    entry.getKey().toString()));
        }
        // The empty label keeps the data set from adding a caption of its own next to the slice
        // labels.
        PieDataSet dataSet = new PieDataSet(entries, "");
        // 设置饼状Item之间的间隙
        dataSet.setSliceSpace(0f);
        // 饼状Item被选中时变化的距离
        dataSet.setSelectionShift(8f);
        // 设置饼状Item的颜色
        dataSet.setColors(PIE_COLORS);
        // The value-line, position, formatter and text settings that follow only show when values
        // are drawn, and value drawing is switched off below.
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
        data.setValueTextSize(200f);
        data.setValueTextColor(Color.DKGRAY);

        // setData replaces any earlier data, so each call displays only the latest map.
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        // refresh/invalidate
        pieChart.invalidate();
    }


    public String getAll() {
        return all;
    }

    /**
     * Stored as-is; initData parses it as an integer without checking.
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

    public void setType(int type) {
        this.type = type;
    }
}
