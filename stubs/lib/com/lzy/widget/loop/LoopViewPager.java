package com.lzy.widget.loop;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the lzy widget library's LoopViewPager: a ViewPager whose pages go round, so
 * swiping past the last page shows the first again and the other way round.
 * <p>
 * The adapter given to setAdapter is wrapped in one that repeats its pages many times, and the
 * pager starts in the middle of that run on the first page. The ViewPager methods (getAdapter,
 * getCurrentItem, page change listeners) therefore see the repeated positions; getRealCount and
 * getRealCurrentItem give the page count and position of the adapter that was set.
 */
public class LoopViewPager extends ViewPager {
    /** How many times the pages are repeated. */
    private static final int REPEAT = 1000;

    private PagerAdapter mRealAdapter;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mRealAdapter = adapter;
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        if (adapter != null && adapter.getCount() > 1) {
            setCurrentItem(adapter.getCount() * (REPEAT / 2), false);
        }
    }

    /**
     * Number of pages of the adapter that was set.
     */
    public int getRealCount() {
        return mRealAdapter == null ? 0 : mRealAdapter.getCount();
    }

    /**
     * Position of the current page in the adapter that was set.
     */
    public int getRealCurrentItem() {
        int count = getRealCount();
        return count == 0 ? 0 : getCurrentItem() % count;
    }

    /**
     * Repeats the wrapped adapter's pages; with fewer than two pages it does not repeat.
     */
    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter mAdapter;

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int real(int position) {
            return position % mAdapter.getCount();
        }

        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            return count > 1 ? count * REPEAT : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, real(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, real(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mAdapter.getItemPosition(object);
        }
    }
}
