package com.teldedor.common.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh layout whose content is a ListView. Besides refreshing, it asks for the next
 * page through OnLoadMoreListener when the list shows its last row, no page is loading and the
 * rows so far fill whole pages of the size given to setItemCount. The caller ends a load with
 * setLoading(false).
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    private ListView mListView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    private int mItemCount;

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            mListView = findListView(this);
            if (mListView != null) {
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        checkLoadMore();
                    }
                });
            }
        }
    }

    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void checkLoadMore() {
        if (mListView == null || mOnLoadMoreListener == null) {
            return;
        }
        int headers = mListView.getHeaderViewsCount();
        int rows = mListView.getCount() - headers - mListView.getFooterViewsCount();
        int lastVisible = mListView.getLastVisiblePosition() - headers;
        if (canLoadMore(lastVisible, rows, mItemCount, isLoading)) {
            setLoading(true);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * The load-more rule: the last of rowCount rows is visible, no load is running, and the rows
     * fill whole pages of pageSize (so the last page came back full and another may follow).
     */
    public static boolean canLoadMore(int lastVisiblePosition, int rowCount, int pageSize,
                                      boolean loading) {
        return !loading && pageSize > 0 && rowCount > 0
                && lastVisiblePosition >= rowCount - 1
                && rowCount % pageSize == 0;
    }

    /**
     * The page size the list is loaded with.
     */
    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    /**
     * True while a page asked for by onLoadMore is loading; set back to false when it arrives
     * or fails, which lets the next load-more happen.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Called when the next page should be loaded.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
