/*
 * Builds the home screen: a search entry, a looping banner, a grid of function shortcuts chosen by
 * user group and permissions, an order-status panel and a credit-quota ring chart. On attach it
 * keeps the hosting MainActivity. initView then finds the views, creates the four pie-chart child
 * fragments and fills the shortcut grid. After that, initOrderData posts an encrypted form request
 * through Volley. The order callbacks write counts into the status labels and the pie fragments,
 * and then call setCurTab(0) to show the first fragment. The credit callbacks draw creditPieChart
 * through the static setPieChart and setPieChartData pair. A shortcut tap is dispatched in onTouch
 * by the cell's text tag.
 */
package com.teldedor.hxapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.gson.reflect.TypeToken;
import com.lzy.widget.loop.LoopViewPager;
import com.lzy.widget.tab.CircleIndicator;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.BidPublicityActivity;
import com.teldedor.hxapp.activity.BiddingInfoActivity;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.activity.OrderAnalysisActivity;
import com.teldedor.hxapp.activity.SearchActivity;
import com.teldedor.hxapp.activity.SupplierActivity;
import com.teldedor.hxapp.activity.approval.ApprovalActivity;
import com.teldedor.hxapp.activity.contract.ContractActivity;
import com.teldedor.hxapp.activity.driver.DriverHomeActivity;
import com.teldedor.hxapp.activity.plan.RequirementPlanActivity;
import com.teldedor.hxapp.activity.price.PriceSelectMaterialActivity;
import com.teldedor.hxapp.activity.settlement.SettlementActivity;
import com.teldedor.hxapp.activity.stock.StockActivity;
import com.teldedor.hxapp.activity.supplier.DispatcherActivity;
import com.teldedor.hxapp.activity.supplier.DriverActivity;
import com.teldedor.hxapp.activity.supplier.SalesmanActivity;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.CreditAnalysisInfo;
import com.teldedor.hxapp.entity.OrderAnalysisInfo;
import com.teldedor.hxapp.fragment.order.HomePieChartFragment;
import com.teldedor.hxapp.utils.Banner;
import com.teldedor.hxapp.utils.ConstantUtils;
import com.teldedor.hxapp.utils.DepartmentNameUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener{
    private LinearLayout search;
    private LoopViewPager pagerHeader;
    private OrderAnalysisInfo orderAnalysisInfo;
    /**
     * One child fragment per order-status tab. All four are created in initView and given data by
     * AnalysisMonthData or zeroed by the failure handlers. setCurTab swaps them into
     * fragmentContainer by tab index.
     */
    private HomePieChartFragment acceptPieChartFragment;//待分配
    private HomePieChartFragment deliverPieChartFragment;//待发货
    private HomePieChartFragment checkPieChartFragment;//待验收
    private HomePieChartFragment evaluatePieChartFragment;//已完成
    private ViewGroup mMoreLayout;
    /**
     * Set in onAttach by casting the host, so a host that is not a MainActivity fails with
     * ClassCastException there. It is used as context, for the progress dialog and for starting
     * activities.
     */
    private MainActivity activity;
    private App app;
    /**
     * setupViews appends the shortcut labels in display order, and dynamicFillViews reads them
     * back by index. It is a field and is never cleared, so each setupViews call adds to whatever
     * is already in it.
     */
    private ArrayList<String> categories=new ArrayList<>();
    /**
     * Smallest monthly order count, found by AnalysisMonthData. The scan is seeded with the first
     * month's value.
     */
    private float minOrderNum;
    /**
     * 闲置订单
     */
    private LinearLayout order_accept;
    /**
     * 待发货
     */
    private LinearLayout order_deliver;
    /**
     * 待验收
     */
    private LinearLayout order_check;
    /**
     * 已完成
     */
    private LinearLayout order_evaluate;
    /**
     * Index order must match the switch in setCurTab: 0 accept, 1 deliver, 2 check, 3 evaluate.
     * The array is filled in initView.
     */
    private LinearLayout[] tabs = new LinearLayout[4];
    /**
     * 全部
     */
    private TextView all_order_num;
    private TextView accept_num;
    private TextView deliver_num;
    private TextView check_num;
    private TextView evaluate_num;
    /**
     * 订单分析
     */
    private LinearLayout order_analysis;
    /**
     * 信用额度
     */
    private LinearLayout credit_letter;
    /**
     * 信用正常
     */
    private TextView normal_num;
    /**
     * 信用异常
     */
    private TextView disable_num;
    /**
     * 被圈占
     */
    private TextView accept_text;
    /**
     * fragment布局
     */
    private FrameLayout fragmentContainer;
    private PieChart orderPieChart;
    /**
     * Found in initView and drawn only by the credit callbacks, through setPieChart.
     */
    private PieChart creditPieChart;
    /**
     * month, orderNum and size are parallel data rebuilt on each successful order response. month
     * holds the labels with a suffix appended, and orderNum holds the raw count strings.
     */
    private String[] month;
    private String[] orderNum;
    private int size;
    private String touchKey;
    //圈饼图的填充色
    public static final int[] PIE_COLORS = {
            Color.rgb(196, 186, 186),
            Color.rgb(255, 102, 82),
            Color.rgb(246, 196, 88),
            Color.rgb(108, 176, 223),
            Color.rgb(195, 221, 155),
            Color.rgb(251, 215, 191),
            Color.rgb(237, 189, 189),
            Color.rgb(172, 217, 243)
    };

    /**
     * Same eight-entry palette shape as PIE_COLORS, but red comes first and a near-white second.
     */
    public static final int[] ORDER_PIE_COLORS = {
            Color.rgb(255, 102, 82),
            Color.rgb(249, 244, 244),
            Color.rgb(241, 214, 145),
            Color.rgb(108, 176, 223),
            Color.rgb(195, 221, 155),
            Color.rgb(251, 215, 191),
            Color.rgb(237, 189, 189),
            Color.rgb(172, 217, 243)
    };

    /**
     * 首页海报
     */
    private CircleIndicator ci;
    /**
     * Layout resource that must contain every view id looked up in initView and setupViews.
     */
    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_home;
    }

    /**
     * Depends on pagerHeader and ci, which initView assigns. It must therefore run after initView,
     * as onActivityCreated orders it.
     */
    private void initBanner() {
        Banner banner=new Banner(activity,pagerHeader,ci);
        banner.initHomeBanner();
    }

    /**
     * Binds all views and listeners and creates the pie fragments. It must run before any network
     * callback, because the callbacks write into these views and fragments.
     */
    private void initView(View view) {
        search = (LinearLayout) view.findViewById(R.id.search);
        search.setOnClickListener(this);

        // 订单分析模块
        order_accept = (LinearLayout) view.findViewById(R.id.order_accept);
        order_deliver = (LinearLayout) view.findViewById(R.id.order_deliver);
        order_check = (LinearLayout) view.findViewById(R.id.order_check);
        order_evaluate = (LinearLayout) view.findViewById(R.id.order_evaluate);
        order_accept.setOnClickListener(this);
        order_deliver.setOnClickListener(this);
        order_check.setOnClickListener(this);
        order_evaluate.setOnClickListener(this);
        // The four tab layouts are collected so setCurTab can recolour them by index.
        tabs[0] = order_accept;
        tabs[1] = order_deliver;
        tabs[2] = order_check;
        tabs[3] = order_evaluate;
        accept_text = (TextView) view.findViewById(R.id.accept_text);
        all_order_num = (TextView) view.findViewById(R.id.all_order_num);
        accept_num = (TextView) view.findViewById(R.id.accept_num);
        deliver_num = (TextView) view.findViewById(R.id.deliver_num);
        check_num = (TextView) view.findViewById(R.id.check_num);
        evaluate_num = (TextView) view.findViewById(R.id.evaluate_num);
        fragmentContainer = (FrameLayout) view.findViewById(R.id.fragment_container);
        fragmentContainer.setBackgroundResource(R.color.home_pie_bg);
        disable_num = (TextView) view.findViewById(R.id.disable_num);
        normal_num = (TextView) view.findViewById(R.id.normal_num);
        order_analysis = (LinearLayout) view.findViewById(R.id.order_analysis);
        // The fragments are only constructed here. They are attached to the child FragmentManager
        // later, on first display in showFragment.
        acceptPieChartFragment = new HomePieChartFragment();
        Log.i("zzq","acceptPieChartFragment: "+acceptPieChartFragment);
        deliverPieChartFragment = new HomePieChartFragment();
        Log.i("zzq","deliverPieChartFragment: "+deliverPieChartFragment);
        checkPieChartFragment = new HomePieChartFragment();
        Log.i("zzq","checkPieChartFragment: "+checkPieChartFragment);
        evaluatePieChartFragment = new HomePieChartFragment();
        Log.i("zzq","evaluatePieChartFragment: "+evaluatePieChartFragment);
        // Each fragment is given its own status type, so the same class can render a different
        // tab.
        acceptPieChartFragment.setType(ConstantUtils.PIE_CHART_FRAGMENT_ACCEPT);
        deliverPieChartFragment.setType(ConstantUtils.PIE_CHART_FRAGMENT_DELIVER);
        checkPieChartFragment.setType(ConstantUtils.PIE_CHART_FRAGMENT_CHECK);
        evaluatePieChartFragment.setType(ConstantUtils.PIE_CHART_FRAGMENT_EVALUATE);
        credit_letter = (LinearLayout) view.findViewById(R.id.credit_letter);
        // The credit block starts hidden, and nothing in this class makes it visible again.
        credit_letter.setVisibility(View.GONE);
        // setupViews reads app, so app must be assigned before initView runs. onActivityCreated
        // does this in that order.
        setupViews(view);
        pagerHeader = (LoopViewPager) view.findViewById(R.id.pagerHeader);
        ci = (CircleIndicator)view.findViewById(R.id.ci);
        creditPieChart = (PieChart) view.findViewById(R.id.chart_credit);

    }

    /**
     * Chooses the shortcut labels and hands them to dynamicFillViews. Suppliers get a base array
     * plus permission-based extras. Any other group gets the admin array only.
     */
    private void setupViews(View view) {
        mMoreLayout = (ViewGroup) view.findViewById(R.id.layout_main_function);
        if (ConstantUtils.USER_GROUP_SUPPLIER.equals(app.getUserGroup())) {
            String[] mycategories = getResources().getStringArray(R.array.supplier_authority_base);
            for (int i = 0; i < mycategories.length; i++) {
                categories.add(mycategories[i]);
            }
            // contains is a substring test and the four checks are independent. A permission value
            // matching several constants receives every matching group of labels, in the order of
            // the checks. The labels added here must match the strings tested in onTouch, or
            // tapping them does nothing.
            String permission_value=app.getPermissionValue();
            if (permission_value.contains(ConstantUtils.PERMISSION_VALUE_ADMIN)) {
                categories.add("合同台帐");
                categories.add("调度员管理");
            }
            if (permission_value.contains(ConstantUtils.PERMISSION_VALUE_DISPATCHER)) {
                categories.add("月需求计划");
                categories.add("业务员管理");
            }
            if (permission_value.contains(ConstantUtils.PERMISSION_VALUE_SALESMAN)) {
                categories.add("司机管理");
            }
            if (permission_value.contains(ConstantUtils.PERMISSION_VALUE_DRIVER)) {
                categories.add("司机发货");
            }
        } else {
            String[] mycategories = getResources().getStringArray(R.array.admin_authority);
            for (int i = 0; i < mycategories.length; i++) {
                categories.add(mycategories[i]);
            }
        }
        // This local shadows the size field, which keeps the month count.
        int size = categories.size();
        dynamicFillViews(mMoreLayout, categories, 0, size);
    }

    /**
     * Lays the labels out four to a row. Each row is a horizontal LinearLayout with four inflated
     * layout_department cells appended to layout. end is the number of labels and the loop
     * variable i is a row index. Example: end 7 gives fullRowCount 1 and remainder 3, so rowCount
     * is 2. Row 1 fills indices 4, 5 and 6, and its fourth cell is inflated but left blank.
     */
    private void dynamicFillViews(ViewGroup layout , final ArrayList<String> categories, final int start, final int end) {
        int fullRowCount = end / 4;
        int otherRow = end % 4;
        int rowCount;
        if (otherRow == 0) {
            rowCount = fullRowCount;
        } else {
            rowCount = fullRowCount + 1;
        }
        // The loop starts at start, treated as a row index. With start 0, as setupViews passes, it
        // covers rows 0 to rowCount minus 1.
        for (int i = start; i < rowCount; i++) {
            LinearLayout linearLayout = new LinearLayout(activity);

            //-------------------------第一个按钮----------------------------
            int categoryIndex1 = i * 4;
            final String categoryName1;
            int drawableNormal1;
            StateListDrawable stateListDrawable1 = new StateListDrawable();
            // The icon is resolved by name: DepartmentNameUtils maps the label to a mipmap name,
            // and getIdentifier turns that name into a resource id. A StateListDrawable with an
            // empty state set matches every view state, so the icon looks the same pressed or not.
            if (end > categoryIndex1) {
                categoryName1 = categories.get(categoryIndex1);
                String imgName1= DepartmentNameUtils.getImgName(categoryName1);
                drawableNormal1 = getResources().getIdentifier(imgName1, "mipmap", app.getApplicationContext().getPackageName());
                stateListDrawable1.addState(new int[]{}, ContextCompat.getDrawable(activity, drawableNormal1));
            } else {
                categoryName1 = null;
            }
            // Inflating with linearLayout as root appends the new cell as its last child. The four
            // inflate calls in this order are what make getChildAt(0) through getChildAt(3)
            // address cells one to four.
            View.inflate(activity, R.layout.layout_department, linearLayout);
            View view1 = linearLayout.getChildAt(0);
            TextView textView1 = (TextView) view1.findViewById(R.id.text_title);
            ImageView imageView1 = (ImageView) view1.findViewById(R.id.image_icon);
            // Cells past the end of the list get no tag, no text, no icon and no touch listener.
            // Only filled cells can reach onTouch, so a tag read there is never null.
            if(end > categoryIndex1) {
                view1.setTag(categoryName1);
                view1.setOnTouchListener(this);
                textView1.setText(categoryName1);
                imageView1.setImageDrawable(stateListDrawable1);
            }
            //-------------------------第二个按钮----------------------------
            int categoryIndex2 = i * 4 + 1;
            final String categoryName2 ;
            int drawableNormal2;
            StateListDrawable stateListDrawable2 = new StateListDrawable();
            if(end > categoryIndex2) {
                categoryName2 = categories.get(categoryIndex2);
                String imgName2= DepartmentNameUtils.getImgName(categoryName2);
                drawableNormal2 = getResources().getIdentifier(imgName2, "mipmap", app.getApplicationContext().getPackageName());
                stateListDrawable2.addState(new int[]{}, ContextCompat.getDrawable(activity, drawableNormal2));
            } else {
                categoryName2 = null;
            }
            // The second, third and fourth cells repeat the same steps. Only the label index, i*4
            // plus the cell offset, and the child index differ.
            View.inflate(activity, R.layout.layout_department, linearLayout);
            View view2 = linearLayout.getChildAt(1);
            TextView textView2 = (TextView) view2.findViewById(R.id.text_title);
            ImageView imageView2 = (ImageView) view2.findViewById(R.id.image_icon);
            if(end > categoryIndex2) {
                view2.setTag(categoryName2);
                view2.setOnTouchListener(this);
                textView2.setText(categoryName2);
                imageView2.setImageDrawable(stateListDrawable2);
            }
            //-------------------------第三个按钮----------------------------
            int categoryIndex3 = i * 4 + 2;
            final String categoryName3;
            int drawableNormal3;
            StateListDrawable stateListDrawable3 = new StateListDrawable();
            if (end > categoryIndex3) {
                categoryName3 = categories.get(categoryIndex3);
                String imgName3= DepartmentNameUtils.getImgName(categoryName3);
                drawableNormal3 = getResources().getIdentifier(imgName3, "mipmap", app.getApplicationContext().getPackageName());
                stateListDrawable3.addState(new int[]{}, ContextCompat.getDrawable(activity, drawableNormal3));
            } else {
                categoryName3 = null;
            }
            View.inflate(activity, R.layout.layout_department, linearLayout);
            View view3 = linearLayout.getChildAt(2);
            TextView textView3 = (TextView) view3.findViewById(R.id.text_title);
            ImageView imageView3 = (ImageView) view3.findViewById(R.id.image_icon);
            if (end > categoryIndex3) {
                view3.setTag(categoryName3);
                view3.setOnTouchListener(this);
                textView3.setText(categoryName3);
                imageView3.setImageDrawable(stateListDrawable3);
            }
            //-------------------------第四个按钮----------------------------
            int categoryIndex4 = i * 4 + 3;
            final String categoryName4;
            int drawableNormal4;
            StateListDrawable stateListDrawable4 = new StateListDrawable();
            if (end > categoryIndex4) {
                categoryName4 = categories.get(categoryIndex4);
                String imgName4= DepartmentNameUtils.getImgName(categoryName4);
                drawableNormal4 = getResources().getIdentifier(imgName4, "mipmap", app.getApplicationContext().getPackageName());
                stateListDrawable4.addState(new int[]{}, ContextCompat.getDrawable(activity, drawableNormal4));
            } else {
                categoryName4 = null;
            }
            View.inflate(activity, R.layout.layout_department, linearLayout);
            View view4 = linearLayout.getChildAt(3);
            TextView textView4 = (TextView) view4.findViewById(R.id.text_title);
            ImageView imageView4 = (ImageView) view4.findViewById(R.id.image_icon);
            if (end > categoryIndex4) {
                view4.setTag(categoryName4);
                view4.setOnTouchListener(this);
                textView4.setText(categoryName4);
                imageView4.setImageDrawable(stateListDrawable4);
            }
            //----------------------------------------------------------
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row spans the full width and wraps its height, and rows stack in the order the
            // loop creates them.
            layout.addView(linearLayout, layoutParams);
        }
    }


    /**
     *
     * @param pieChart             饼状图
     * @param pieValues           饼状图个分区数值
     * @param title             饼状图中心显示的内容
     * @param showLengend      底下泡泡提示
     * @param userGroup        用户组
     */
    public static void setPieChart(PieChart pieChart, Map<String, Float> pieValues, String title, boolean showLengend, String userGroup) {
        // Percent mode makes each slice's share its value over the sum of all slices. A map such
        // as 1, 0, 0 therefore draws as one full ring.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawSliceText(false);
        // draw pie hole 孔洞 冠状条
        pieChart.setDrawHoleEnabled(true);
        // pie Hole Radius 孔洞半径
        pieChart.setHoleRadius(58f);
        // pie Hole Color 孔洞颜色
        pieChart.setHoleColor(Color.WHITE);
        // pie Hole Transparent Circle Radius 内孔半径
        pieChart.setTransparentCircleRadius(30f);

        pieChart.setRotationEnabled(false);
        // pie Highlight Per Tap Enabled 选中某个突出其冠状条
        pieChart.setHighlightPerTapEnabled(false);

        pieChart.setDrawCenterText(true);

        // 中间文字
        if(TextUtils.isEmpty(title)) {
            pieChart.setCenterText("");
        } else {
            String[] temp = title.split(",");
            String title1 = temp[0];
            String title2 = temp[1];
            String s = title1 + "\n" + title2;

            SpannableString spannableString = new SpannableString(s);
            ForegroundColorSpan colorSpan  = new ForegroundColorSpan(Color.parseColor("#FF6652"));
            spannableString.setSpan(colorSpan, 0, title1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // AbsoluteSizeSpan without the dip flag is in pixels. The first line is 20*4, that is
            // 80 px, and the second line below is 15*4, that is 60 px.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) (20*4f));
            spannableString.setSpan(absoluteSizeSpan, 0, title1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#F6C458"));
            // The second pair of spans starts at title1.length() plus 1, skipping the newline. The
            // second line is coloured #F6C458, which equals PIE_COLORS[2]. The first line's
            // #FF6652 equals PIE_COLORS[1].
            spannableString.setSpan(colorSpan2, title1.length() + 1, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan((int) (15*4f));
            spannableString.setSpan(absoluteSizeSpan2, title1.length() + 1, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            pieChart.setCenterText(spannableString);
        }
        pieChart.setDrawCenterText(true);

        // 底下泡泡提示框 is the legend enabled
        Legend legend = pieChart.getLegend();
        // When shown, the legend sits horizontally above and to the right of the chart centre,
        // outside the drawing area. Its labels are the map keys, so any text put in the key, such
        // as an amount, appears there.
        if (showLengend) {
            legend.setEnabled(true);
            // horizontal alignment 水平对齐
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            // vertical alignment 垂直对齐
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            // Sets the orientation 定位
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            // Determines whether the legend will draw inside the chart or outside. 图标是否在里面
            legend.setDrawInside(false);
            // What direction text reads.
            legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
            // Custom placement of Legend.
            legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
            // Maximum size of the legend relative to the chart
            legend.setMaxSizePercent(1f);
            // 泡泡字体 Legend Text textSize
            legend.setTextSize(12f);
            // 泡泡字体颜色 Legend 's TextColor integer color
            legend.setTextColor(ContextCompat.getColor(pieChart.getContext(), R.color.clean_text));
        }else {
            legend.setEnabled(false);
        }

        //初始化
        setPieChartData(pieChart,pieValues,userGroup);

    }

    /**
     * Turns each map entry into one PieEntry, with the value as slice size and the key as label.
     * Slices take PIE_COLORS in iteration order. With the LinkedHashMap built by the credit code,
     * the first key gets grey, the second red and the third yellow.
     */
    private static void setPieChartData(PieChart pieChart, Map<String, Float> pieValues,String userGroup) {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        Set<Map.Entry<String, Float>> set = pieValues.entrySet();
        Iterator<Map.Entry<String, Float>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            // The value is converted through toString and Float.valueOf rather than cast, so any
            // entry value whose text parses as a float is accepted.
            entries.add(new PieEntry(Float.valueOf(entry.getValue().toString()),entry.getKey().toString()));
        }
        // data value of 数据源
        PieDataSet dataSet = new PieDataSet(entries, "");
        // Space space 每个扇形的间隔
        dataSet.setSliceSpace(0f);
        // Selection shift 选中态多出的长度
        dataSet.setSelectionShift(8f);
        // Individual 扇形颜色
        dataSet.setColors(PIE_COLORS);

        // 线1占整个线1+线2的百分比
        dataSet.setValueLinePart1OffsetPercentage(0.65f);
        // 线1长度占整个线1+线2+线3的百分比
        dataSet.setValueLinePart1Length(0.5f);
        // 线2长度占整个线1+线2+线3的百分比
        dataSet.setValueLinePart2Length(0.3f);
        // 引导线颜色
        dataSet.setValueLineColor(Color.BLUE);

        // x-value position 每一部分的显示位置 outSide 可能要与此相对应
        dataSet.setXValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        // y-value position 显示每一部分的值
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        // Value labels are switched off. The PercentFormatter, text size and colour set below only
        // take effect if this is turned back on.
        dataSet.setDrawValues(false);

        // PieData 显示值
        PieData pieData = new PieData(dataSet);
        // set false if you not want to count the value 百分比
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(200f);
        pieData.setValueTextColor(Color.DKGRAY);

        // New data replaces the old one. Clearing highlights and invalidating then forces a redraw
        // with nothing selected.
        pieChart.setData(pieData);
        // undo all highlights  uncheck all selected values from pieChart
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    /**
     * The order matters: app is needed by setupViews, the views by initBanner, and the pie
     * fragments and labels by the order callbacks started in initOrderData.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app=App.getInstance();
        initView(getView());
        initBanner();
        initOrderData();
    }

    /**
     * Uses the Activity overload of onAttach to capture the host before onActivityCreated uses it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    /**
     * Requests order statistics for the current user and group. A progress dialog is shown first,
     * and each path dismisses it: the no-network branch, the success handler and the error
     * handler.
     */
    private void initOrderData() {
        activity.showProcessDialog("");
        // 准备要发送的参数
        JSONObject json=new JSONObject();
        // A failed put is only logged. The request is still built and sent with whatever fields
        // made it into the JSON.
        try {
            json.put("user_id",app.getUserID());
            json.put("group_value",app.getUserGroup());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 2.发送消息到后台,并接收返回结果
        // 1.首先判断网络是否可用
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            activity.dismissProcessDialog();
        } else {
            // The JSON is passed through RSAEncryptManager.getBodyStr as the request body. The
            // TypeToken tells JsonPostFormRequest to parse the reply into OrderAnalysisInfo.
            JsonPostFormRequest<OrderAnalysisInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(
                    new OrderAnalysisInfo(),
                    " http://api.supply.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<OrderAnalysisInfo>() {
                    }.getType(),
                    new Response.Listener<OrderAnalysisInfo>() {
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
            jsonObjectPostRequest.setTag("OrderAnalysisActivity");
            // 15 second timeout with zero retries, so a slow or failed call reaches
            // onOrderErrorResponse after a single attempt.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * A non-empty ret_code equal to "0" counts as success. Anything else zeroes every pie
     * fragment, blanks the five count labels and toasts the server's ret_string.
     */
    private void onOrderStatusResponse(OrderAnalysisInfo response) {
        if(TextUtils.isEmpty(response.getRet_code())||!"0".equals(response.getRet_code())){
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
            Toast.makeText(activity,response.getRet_string(),Toast.LENGTH_SHORT).show();
        }else{
            // On success the response is kept in orderAnalysisInfo, the pie fragments and month
            // arrays are filled, and the labels show the server's count strings unchanged.
            orderAnalysisInfo=response;
            AnalysisMonthData(orderAnalysisInfo);
            all_order_num.setText(orderAnalysisInfo.getData().getAllcount());
            accept_num.setText(orderAnalysisInfo.getData().getAllwaitchange());
            deliver_num.setText(orderAnalysisInfo.getData().getAllwaitsend());
            check_num.setText(orderAnalysisInfo.getData().getAllwaitcheck());
            evaluate_num.setText(orderAnalysisInfo.getData().getAllfinish());
        }
        // Runs in both branches, after the fragments have their values, so the first tab is
        // highlighted and its fragment attached or shown.
        setCurTab(0);
        activity.dismissProcessDialog();
    }

    /**
     * Network or parse failure does the same reset as a non-zero ret_code, and still selects tab 0
     * so the zeroed accept fragment is displayed.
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
        activity.dismissProcessDialog();
        Log.i("error",error.toString());
        Toast.makeText(activity,"网络错误,请重试!",Toast.LENGTH_SHORT).show();
    }

    /**
     * Every fragment gets the overall count as its total, and its own status count as the part to
     * show. Example: total 40 and waiting-to-send 10 gives the deliver fragment "40" and "10".
     */
    public void AnalysisMonthData(OrderAnalysisInfo orderAnalysisInfo) {
        acceptPieChartFragment.setAll(orderAnalysisInfo.getData().getAllcount());
        deliverPieChartFragment.setAll(orderAnalysisInfo.getData().getAllcount());
        checkPieChartFragment.setAll(orderAnalysisInfo.getData().getAllcount());
        evaluatePieChartFragment.setAll(orderAnalysisInfo.getData().getAllcount());
        acceptPieChartFragment.setShow(orderAnalysisInfo.getData().getAllwaitchange());
        deliverPieChartFragment.setShow(orderAnalysisInfo.getData().getAllwaitsend());
        checkPieChartFragment.setShow(orderAnalysisInfo.getData().getAllwaitcheck());
        evaluatePieChartFragment.setShow(orderAnalysisInfo.getData().getAllfinish());
      size=orderAnalysisInfo.getData().getMonthdata().size();
      month=new String[size];
      orderNum=new String[size];
      // Reads the first month before the loop, so a response with no month entries fails here.
      // Each count string must parse as a float.
      minOrderNum= Float.parseFloat(orderAnalysisInfo.getData().getMonthdata().get(0).getOrdernum());
      for (int i = 0; i < orderAnalysisInfo.getData().getMonthdata().size(); i++) {
            // Each label is the server's month value with a suffix appended. orderNum keeps the
            // count text unparsed.
            month[i]=orderAnalysisInfo.getData().getMonthdata().get(i).getOrdermonth()+"月";
            orderNum[i]=orderAnalysisInfo.getData().getMonthdata().get(i).getOrdernum();
          if(Float.parseFloat(orderAnalysisInfo.getData().getMonthdata().get(i).getOrdernum())<minOrderNum){
              minOrderNum=Float.parseFloat(orderAnalysisInfo.getData().getMonthdata().get(i).getOrdernum());
          }
        }
    }

    /**
     * Requests the credit summary with the same encryption, timeout and no-retry settings as the
     * order request. Its results drive normal_num, disable_num and creditPieChart.
     */
    private void initCreditInfo() {
        activity.showProcessDialog("");
        // 准备要发送的参数
        JSONObject json=new JSONObject();
        try {
            json.put("group_value",app.getUserGroup());
            json.put("user_id",app.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 2.发送消息到后台,并接收返回结果
        // 1.首先判断网络是否可用
        if (!NetWorkStatus.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            activity.dismissProcessDialog();
        } else {
            JsonPostFormRequest<CreditAnalysisInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(
                    new CreditAnalysisInfo()," http://api.supply.example/mobservice.ashx", RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<CreditAnalysisInfo>() {
                    }.getType(),
                    new Response.Listener<CreditAnalysisInfo>() {
                        @Override
                        public void onResponse(CreditAnalysisInfo response) {
                            Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                            onCreditResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onCreditErrorResponse(error);
                }
            });
            // A tag different from the order request's, so the two can be cancelled separately
            // through the queue.
            jsonObjectPostRequest.setTag("homefragment");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * The dialog is dismissed first, so it closes even if the parsing below throws.
     */
    private void onCreditResponse(CreditAnalysisInfo response) {
        activity.dismissProcessDialog();
       if(TextUtils.isEmpty(response.getRet_code())||!"0".equals(response.getRet_code())){
           // Placeholder chart: quota 1, used 0 and remaining 0. In percent mode this draws one
           // full grey ring (PIE_COLORS[0]) with an empty centre, and the legend shows all three
           // zero labels.
           Map<String, Float> creditPieValues = new LinkedHashMap<>();
           creditPieValues.put("额度"+0+"万",1f);
           creditPieValues.put("已用"+0+"万",0f);
           creditPieValues.put("剩余"+0+"万",0f);
           setPieChart(creditPieChart, creditPieValues, "", true, app.getUserGroup());
           Toast.makeText(activity,response.getRet_string(),Toast.LENGTH_SHORT).show();
       }else{
           normal_num.setText(response.getData().getOknum());
           disable_num.setText(response.getData().getErrnum());
           String allcount = response.getData().getAllcount();
           String usedcount = response.getData().getUsedcount();
           String lastedcount = response.getData().getLastedcount();
           // The test is a plain string equality. Only the exact text "0" takes the placeholder
           // path, and a value such as "0.0" goes to the percentage branch.
           if ("0".equals(allcount)) {
               Map<String, Float> creditPieValues = new LinkedHashMap<>();
               creditPieValues.put("额度" + 0 + "万", 1f);
               creditPieValues.put("已用" + 0 + "万", 0f);
               creditPieValues.put("剩余" + 0 + "万", 0f);
               setPieChart(creditPieChart, creditPieValues, "", true, app.getUserGroup());
           } else {
               String result = null;
               String result1 = null;
                String result2 = null;
               try {
                   // With at most zero fraction digits the used share is rounded to a whole
                   // number. The remainder is 100 minus that rounded value, printed as a float.
                   // Example: used 30 of 120 gives 25, so result1 is "25%", result2 "75.0%", and
                   // result "25%,75.0%".
                   NumberFormat numberFormat = NumberFormat.getInstance();
                   numberFormat.setMaximumFractionDigits(0);
                   result1 = numberFormat.format(Float.parseFloat(usedcount) / Float.parseFloat(allcount) * 100) + "%";
                   result2 = String.valueOf(100.0f - Float.parseFloat(numberFormat.format(Float.parseFloat(usedcount) / Float.parseFloat(allcount) * 100))) + "%";
                   result = result1 + "," + result2;
               } catch (Exception e) {
                   e.printStackTrace();
                   result = "";
               }
               Log.i("zzq", "result1 : " + result1);
               Log.i("zzq", "result2 : " + result2);
               Log.i("zzq", "result : " + result);
               Map<String, Float> creditPieValues = new LinkedHashMap<>();
               // The quota entry is given 0 so it only shows in the legend with the total. Used
               // and remaining become the red and yellow slices, matching the centre-text colours.
               // These two parses are outside the try block.
               creditPieValues.put("额度" + allcount + "万", 0f);
               creditPieValues.put("已用" + usedcount + "万", Float.parseFloat(usedcount));
               creditPieValues.put("剩余" + lastedcount + "万", Float.parseFloat(lastedcount));
               setPieChart(creditPieChart, creditPieValues, result, true, app.getUserGroup());
           }
       }

    }

    /**
     * On failure the chart gets the same single grey placeholder ring as a rejected response, and
     * a retry toast is shown.
     */
    private void onCreditErrorResponse(VolleyError error) {
        Log.i("error",error.toString());
        activity.dismissProcessDialog();
        Map<String, Float> creditPieValues = new LinkedHashMap<>();
        creditPieValues.put("额度"+0+"万",1f);
        creditPieValues.put("已用"+0+"万",0f);
        creditPieValues.put("剩余"+0+"万",0f);
        setPieChart(creditPieChart, creditPieValues, "", true, app.getUserGroup());
        Toast.makeText(activity,"网络错误,请重试!",Toast.LENGTH_SHORT).show();
    }


    /**
     * Handles the search bar and the four order tabs. Each tab click only re-selects an already
     * loaded fragment; it sends no new request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search:
                Intent intent=new Intent(activity, SearchActivity.class);
                intent.putExtra(ConstantUtils.SEARCH_TYPE, ConstantUtils.TYPE_SEARCH_BIDDING);
                startActivity(intent);
                break;
            case R.id.order_accept:
                // 闲置订单
                Log.i("HomeFragment","order_accept checked ");
                setCurTab(0);
                break;
            case R.id.order_deliver:
                //待发货
                setCurTab(1);
                break;
            case R.id.order_check:
                //待验收
                setCurTab(2);
                break;
            case R.id.order_evaluate:
                //已完成订单
                setCurTab(3);
                break;
        }
    }

    /**
     * Shortcut cells use touch rather than click. Returning true consumes every event, so
     * ACTION_UP alone triggers navigation. A drag that ends on the cell still counts as a tap.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                Log.i("zzq", "ACTION_OUTSIDE");
                break;
            case MotionEvent.ACTION_DOWN:
                Log.i("zzq", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("zzq", "ACTION_MOVE");
                view.setBackgroundColor(Color.parseColor("#ffffffff"));
                break;
            case MotionEvent.ACTION_UP:
                Log.i("zzq", "ACTION_UP");
                // The tag is the label set in dynamicFillViews and is matched exactly against
                // fixed strings. A label with no match does nothing but reset the background.
                String tag = (String) view.getTag();
                if ("招标信息".equals(tag)){
                    startActivity(new Intent(activity, BiddingInfoActivity.class));
                } else if ("中标公示".equals(tag)) {
                    startActivity(new Intent(activity, BidPublicityActivity.class));
                } else if ("供应商查询".equals(tag)) {
                    startActivity(new Intent(activity, SupplierActivity.class));
                } else if ("价格指数".equals(tag)) {
                    startActivity(new Intent(activity, PriceSelectMaterialActivity.class));
                } else if ("审批待办".equals(tag)) {
                    startActivity(new Intent(activity, ApprovalActivity.class));
                } else if ("订单管理".equals(tag)) {
                    // The order-management shortcut reopens MainActivity with the have.creat.order
                    // extra set to 1, rather than opening a separate screen.
                    Intent intent=new Intent(activity, MainActivity.class);
                    intent.putExtra("have.creat.order", 1);
                    startActivity(intent);
                } else if ("库存管理".equals(tag)){//库存管理
                    startActivity(new Intent(activity, StockActivity.class));
                } else if ("订单分析".equals(tag)){//订单分析
                    startActivity(new Intent(activity, OrderAnalysisActivity.class));
                } else if ("合同台帐".equals(tag)) {//合同台帐
                    startActivity(new Intent(activity, ContractActivity.class));
                } else if ("结算管理".equals(tag)) {//结算管理
                    startActivity(new Intent(activity, SettlementActivity.class));
                } else if ("调度员管理".equals(tag)) {
                    startActivity(new Intent(activity, DispatcherActivity.class));
                } else if ("月需求计划".equals(tag)) {
                    startActivity(new Intent(activity, RequirementPlanActivity.class));
                } else if ("司机管理".equals(tag)) {
                    startActivity(new Intent(activity, DriverActivity.class));
                } else if ("司机发货".equals(tag)) {
                    startActivity(new Intent(activity, DriverHomeActivity.class));
                } else if ("业务员管理".equals(tag)) {
                    startActivity(new Intent(activity, SalesmanActivity.class));
                }
                            // After any release the cell background is set to opaque white, the
                            // same colour ACTION_MOVE applies.
                            view.setBackgroundColor(Color.parseColor("#ffffffff"));
                break;
        }
        return true;
    }

    public void setTitleBarCity(String city) {
    }


    /**
     * Highlights tab index and dims the other three, then shows that tab's fragment. Each tab
     * layout must hold at least three children, all TextViews: the first two are recoloured and
     * the third gets the indicator background. A negative index passes the bound check, so it dims
     * every tab and shows no fragment.
     */
    public void setCurTab(int index) {
        if (index < tabs.length) {
            for (int i = 0; i < tabs.length; i++) {
                if (i == index) {
                    ((TextView) tabs[i].getChildAt(0)).setTextColor(ContextCompat.getColor(activity, R.color.code_text));
                    ((TextView) tabs[i].getChildAt(1)).setTextColor(ContextCompat.getColor(activity, R.color.code_text));
                    ((TextView) tabs[i].getChildAt(2)).setBackgroundResource(R.color.need_text);
                } else {
                    ((TextView) tabs[i].getChildAt(0)).setTextColor(ContextCompat.getColor(activity, R.color.order_detail_table));
                    ((TextView) tabs[i].getChildAt(1)).setTextColor(ContextCompat.getColor(activity, R.color.order_detail_table));
                    ((TextView) tabs[i].getChildAt(2)).setBackgroundResource(R.color.order_analys_bg);
                }
            }

            // The case numbers follow the tabs array order set in initView.
            switch (index) {
                case 0:
                    Log.i("zzq","showFragment acceptPieChartFragment");
                    showFragment(acceptPieChartFragment);
                    break;
                case 1:
                    Log.i("zzq","showFragment deliverPieChartFragment");
                    showFragment(deliverPieChartFragment);
                    break;
                case 2:
                    showFragment(checkPieChartFragment);
                    break;
                case 3:
                    showFragment(evaluatePieChartFragment);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Hides every child fragment, each in its own transaction, and then shows or adds the
     * requested one. At most one of the four pie fragments is visible at a time.
     */
    private void showFragment(BaseFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment temp : fragments) {
                fm.beginTransaction().hide(temp).commitAllowingStateLoss();
            }
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // isAdded prevents adding the same fragment twice. On its first display the fragment is
        // added into fragmentContainer; later it is only shown. commitAllowingStateLoss lets this
        // run after the state is saved, and a transaction committed that late may be lost on
        // restore.
        if(fragment.isAdded()){
            transaction.show(fragment).commitAllowingStateLoss();
        } else {
            transaction.add(fragmentContainer.getId(), fragment).commitAllowingStateLoss();
        }
    }

}
