package com.lzy.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.lzy.widget.loop.LoopViewPager;

/**
 * Stand-in for the lzy widget library's CircleIndicator: one dot per page of a ViewPager, centred
 * in a row, the dot of the current page drawn solid white and the others half transparent. It
 * follows the pager's page changes; for a LoopViewPager it counts the pages of the adapter that
 * was set.
 */
public class CircleIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3f * density;
        mGap = 8f * density;
    }

    /**
     * Shows the pages of the given pager (whose adapter should be set already) and follows it.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mListener);
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        if (mViewPager instanceof LoopViewPager) {
            return ((LoopViewPager) mViewPager).getRealCount();
        }
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private int currentPage() {
        if (mViewPager instanceof LoopViewPager) {
            return ((LoopViewPager) mViewPager).getRealCurrentItem();
        }
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = (int) (count * 2f * mRadius + Math.max(0, count - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2f * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        int current = currentPage();
        float step = 2f * mRadius + mGap;
        float x = getWidth() / 2f - (count - 1) * step / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * step, y, mRadius, mPaint);
        }
    }
}
