/*
 * Drives a looping image pager with a circle indicator for a header banner. The constructor only
 * stores the context, pager and indicator, so initHomeBanner must be called afterwards to attach
 * an adapter and bind the indicator. Two PagerAdapters are defined: one shows three bundled
 * images, the other loads each row's banner icon from the list field with Glide. Both create a
 * plain ImageView per page, use that view itself as the page key, and remove it on destroy.
 */
package com.teldedor.hxapp.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.widget.loop.LoopViewPager;
import com.lzy.widget.tab.CircleIndicator;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.entity.HomeBanner;

import java.util.ArrayList;
import java.util.List;

public class Banner {
    protected ArrayList<AsyncTask<?, ?, ?>> TaskList = new ArrayList<AsyncTask<?, ?, ?>>();

    private CircleIndicator ci;
    private LoopViewPager pagerHeader;
    private Context mContext;
    private String fourth_cate_id = "";
    private String type = "1";
    List<HomeBanner.RowsBean> list = new ArrayList<>();
    private String name = "";
    private String third_cate_id = "";

    public Banner(Context context, LoopViewPager pagerHeader, CircleIndicator ci) {
        mContext = context;
        this.pagerHeader = pagerHeader;
        this.ci = ci;
    }


    public void initHomeBanner() {
        // The indicator is bound after the adapter is set, so the pager already has its pages when
        // the indicator is tied to it.
        pagerHeader.setAdapter(new TestHeaderAdapter());
        ci.setViewPager(pagerHeader);
    }

    private class HeaderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count follows the list, which starts empty, giving zero pages until rows are
            // added to it.
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so identity comparison is enough to
            // match a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The ImageView is built on the application context rather than on the stored context.
            ImageView iv = new ImageView(mContext.getApplicationContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(list.get(position).getBanner_icon()).dontAnimate().into(iv);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class TestHeaderAdapter extends PagerAdapter {

        /**
         * Page count and order follow this array; position indexes it directly in instantiateItem.
         */
        public int[] images = {R.mipmap.hx_index_banner_1, R.mipmap.hx_index_banner_2, R.mipmap.hx_index_banner_3};

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(mContext.getApplicationContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(images[position]);
            container.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
