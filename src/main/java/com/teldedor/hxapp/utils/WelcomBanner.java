/*
 * Shows a looping welcome banner: a LoopViewPager whose pages are image views, with a
 * CircleIndicator tracking the current page. The constructor only stores the context, pager and
 * indicator. Pages appear once initHomeBanner attaches TestHeaderAdapter, which serves three
 * bundled guide images. HeaderAdapter instead builds its pages from the shared list of banner
 * rows, loading each icon with Glide.
 */
package com.teldedor.hxapp.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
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

public class WelcomBanner {
    protected ArrayList<AsyncTask<? extends Object, ? extends Object, ? extends Object>> TaskList = new ArrayList();
    private String fourth_cate_id = "";

    List<HomeBanner.RowsBean> list = new ArrayList<>();
    private LoopViewPager pagerHeader;
    private CircleIndicator ci;
    private String name = "";
    private String third_cate_id = "";
    private String type = "1";
    private Context mContext;


    /**
     * Stores the views only; the pager has no adapter and no pages until initHomeBanner is called.
     */
    public WelcomBanner (Context mContext, LoopViewPager pagerHeader, CircleIndicator ci){
        this.mContext = mContext;
        this.pagerHeader = pagerHeader;
        this.ci = ci;
        Log.e("zzq", "WelcomBanner");
    }

    public void initHomeBanner(){
        // The adapter is set before the indicator is bound, so the indicator is attached to a
        // pager that already has its pages.
        pagerHeader.setAdapter(new TestHeaderAdapter());
        ci.setViewPager(pagerHeader);

    }

    /**
     * Serves one page per entry in images, so positions 0 to 2 index the array directly.
     */
    private class TestHeaderAdapter extends PagerAdapter {

        public int[] images={
            R.mipmap.hx_guide_pic_01,
            R.mipmap.hx_guide_pic_02,
            R.mipmap.hx_guide_pic_03,
        };

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Uses the application context for the page view rather than the context passed in.
            final ImageView iv = new ImageView(mContext.getApplicationContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(images[position]);
            // The view is added to the container and also returned as the page key, which
            // isViewFromObject matches by identity.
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
            // Removes the same view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }

    /**
     * Builds pages from list; while list is empty getCount is 0 and the pager shows no pages.
     */
    private class HeaderAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView localImageView = new ImageView(mContext.getApplicationContext());
            localImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//强行显示充满整个ImageView，多余的就切割掉。原始比例。不会压缩和拉伸。

            // Loads each row's banner icon into the page with no fade animation; position stays
            // below list.size() because getCount returns that size.
            Glide.with(mContext).load(list.get(position).getBanner_icon())
                    .dontAnimate()
                    .into(localImageView);

            //把新建view放到ViewGroup
            container.addView(localImageView);

            return localImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }

}
