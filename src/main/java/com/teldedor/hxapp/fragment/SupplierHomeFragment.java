/*
 * Builds the supplier home screen inside a SupplierMainActivity. When the activity is created, it
 * looks up the views, hands the header pager and its circle indicator to a Banner for image
 * rotation, and fills a non-scrolling list with four order rows built in code. onAttach must run
 * first, because initBanner and the adapter's inflater use the cached activity. initView must run
 * before initRecomment, which writes to the adapter that initView creates. Each list row shows a
 * title, a copy title and a company label that starts a countdown on every bind. setTitleBarCity
 * keeps the last city text and writes it to a view only when that view reference is set.
 */
package com.teldedor.hxapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.widget.loop.LoopViewPager;
import com.lzy.widget.tab.CircleIndicator;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.supplier.SupplierMainActivity;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.Recommend;
import com.teldedor.hxapp.utils.Banner;
import com.teldedor.hxapp.view.CountDownText;

import java.util.ArrayList;
import java.util.List;

public class SupplierHomeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Set in onAttach; the cast throws ClassCastException if the host activity is not a
     * SupplierMainActivity.
     */
    SupplierMainActivity activity;
    App app;

    private TextView clearer;
    private TextView titleBarCity;
    private TextView supply;
    private TextView recruit;
    private TextView rent;
    private TextView wanted;
    private TextView purchase;
    private TextView recommentMore;
    /**
     * Created in initView and filled by initRecomment, so it is null before onActivityCreated runs
     * initView.
     */
    private ListAdapter recommentAdapter;

    private CircleIndicator circleIndicator;
    private ImageView feedback;
    private ImageView share;
    private RelativeLayout gbLayout;
    private LoopViewPager pagerHeader;
    private View statusBarFix;
    private RelativeLayout recommend;
    private LinearLayout search;
    private ListViewCannotScroll recommendList;
    private TextView textA;
    private TextView textB;
    private TextView textC;
    private TextView textD;
    private TextView textE;
    private TextView textF;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_supplier_home;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order below matters: initView creates the list adapter and finds the pager views
        // that initBanner and initRecomment then use.
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        initBanner();
        initRecomment();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SupplierMainActivity) activity;
        this.app = (App) activity.getApplication();
    }


    /**
     * Last value given to setTitleBarCity, normalised so that null or empty input is stored as an
     * empty string and setText never receives null.
     */
    String titlebar_city = "";

    private void initBanner() {
        // Banner gets the activity plus the pager and indicator found in initView, so this must
        // run after initView.
        Banner banner = new Banner(activity, pagerHeader, circleIndicator);//图片轮播
        banner.initHomeBanner();
    }

    private void initRecomment() {
        final Recommend recommendData = new Recommend();
        // Each row's company_name is the status label shown in the CountDownText, title is the
        // order or file name, and copy_title is the company line.
        Recommend.RowsBean recommendSh = new Recommend.RowsBean();
        recommendSh.setCompany_name("待签收订单");
        recommendSh.setTitle("城市花园演示项目-HS-DD-20170505-000002");
        recommendSh.setCopy_title("蓝山营造集团");
        Recommend.RowsBean recommendSh2 = new Recommend.RowsBean();
        recommendSh2.setCompany_name("待发货订单");
        recommendSh2.setTitle("星河•云湾雅居-HS-DD-20170506-000043");
        recommendSh2.setCopy_title("青石营造股份公司");

        Recommend.RowsBean recommendSh3 = new Recommend.RowsBean();
        recommendSh3.setCompany_name("待评价订单");
        recommendSh3.setTitle("明湖•锦绣华庭-HS-DD-20170405-000006");
        recommendSh3.setCopy_title("白桦营造集团");

        Recommend.RowsBean recommendSh4 = new Recommend.RowsBean();
        recommendSh4.setCompany_name("文件签收");
        recommendSh4.setTitle("远山绿洲D区D1-D18");
        recommendSh4.setCopy_title("白桦营造集团");

        List<Recommend.RowsBean> paramList = new ArrayList<Recommend.RowsBean>();
        paramList.add(recommendSh);
        paramList.add(recommendSh2);
        paramList.add(recommendSh3);
        paramList.add(recommendSh4);
        // The rows are attached to recommendData, but the adapter below is given paramList
        // directly.
        recommendData.setRows(paramList);
        Log.i("zzq","paramList size : " + paramList.size());
        // setData alone does not redraw; notifyDataSetChanged makes the list rebind its four rows.
        recommentAdapter.setData(paramList);
        recommentAdapter.notifyDataSetChanged();
    }

    private void initView(final View view) {
        textA = (TextView) view.findViewById(R.id.a);
        textB = (TextView) view.findViewById(R.id.b);
        textC = (TextView) view.findViewById(R.id.c);
        textD = (TextView) view.findViewById(R.id.d);
        textE = (TextView) view.findViewById(R.id.e);
        textF = (TextView) view.findViewById(R.id.f);
        recommendList = (ListViewCannotScroll) view.findViewById(R.id.recommend_list);
        recommendList.setFocusable(false);
        // The adapter is attached before any data exists; initRecomment fills it right after this
        // method returns.
        recommentAdapter = new ListAdapter();
        recommendList.setAdapter(recommentAdapter);
        pagerHeader = (LoopViewPager) view.findViewById(R.id.pagerHeader);
        circleIndicator = (CircleIndicator) view.findViewById(R.id.ci);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    public void setTitleBarCity(String titleBarCity){
        // TextUtils.isEmpty is true for both null and "", so either case stores an empty string.
        if (TextUtils.isEmpty(titleBarCity)){
            titlebar_city = "";
        } else {
            titlebar_city = titleBarCity;
        }
        // Skips the view update while the view reference is null; the value is still kept in
        // titlebar_city.
        if (this.titleBarCity != null){
            this.titleBarCity.setText(titlebar_city);
        }
    }

    /**
     * Binds each Recommend.RowsBean to a row inflated from supply_city_list_item, using the
     * ViewHolder below to avoid repeated view lookups.
     */
    class ListAdapter extends CustomAdapter<Recommend.RowsBean> {

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.goods.setText(getItem(position).getTitle());//赋值给文本，
            viewHolder.goods.setVisibility(View.VISIBLE);
            Log.i("zzq","position: " + position + "   goods:  " + getItem(position).getTitle());
            viewHolder.copyTitle.setText(getItem(position).getCopy_title());
            viewHolder.copyTitle.setVisibility(View.VISIBLE);
            Log.i("zzq","position: " + position + "   copyTitle:  " + getItem(position).getCopy_title());
            viewHolder.company.setText(getItem(position).getCompany_name());
            viewHolder.company.setVisibility(View.VISIBLE);
            // The company view is a CountDownText, and startCountdown is called on every bind, so
            // a reused holder is restarted with the new row's millisecond value.
            viewHolder.company.startCountdown(getItem(position).getCountdown_millisecond());
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null root means the item layout's own layout_ parameters are not
            // applied by the inflater.
            return new ViewHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.supply_city_list_item, null, false));
        }

        /**
         * Looks up the three row views once per inflated row; company must be a CountDownText in
         * the layout or the cast fails.
         */
        class ViewHolder extends CustomViewHolder{

            private TextView goods;
            private CountDownText company;
            private TextView copyTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                goods = (TextView) itemView.findViewById(R.id.goods);
                company = (CountDownText) itemView.findViewById(R.id.company);
                copyTitle = (TextView) itemView.findViewById(R.id.copy_title);
            }
        }
    }

}
