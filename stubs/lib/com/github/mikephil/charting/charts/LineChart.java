/*
 * Unlike MPAndroidChart, which draws a legend and a description label on a line chart by default,
 * this stub never draws either.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart's LineChart: keeps the data it is given and draws it plainly, as a
 * polyline (or smooth curve) per data set between a bottom x axis and a left (and right) y axis.
 * It can be zoomed by code and panned by dragging; a tap selects the nearest point and shows the
 * marker there.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDrawGridBackground = false;
    private final DecimalFormat mValueFormat = new DecimalFormat("0.##");
    private final RectF mContent = new RectF();
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * @param enabled true to pan the chart by dragging
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Kept only: the stand-in has no pinch zoom, it zooms by code.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * Kept only: the stand-in has no pinch zoom, it zooms by code.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /**
     * @param enabled true to fill the drawing area with light grey
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * The chart is never zoomed out below these scales.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        mViewPortHandler.setMinimumScaleX(scaleX);
        mViewPortHandler.setMinimumScaleY(scaleY);
    }

    /**
     * Zooms in by the given factors around the given point of the drawing area (in pixels).
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        m.postScale(scaleX, scaleY, x, y);
        mViewPortHandler.refresh(m, this, true);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRanges();
        Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float offset = dp(8f);

        // The drawing area leaves room for the axis labels.
        float leftRoom = mAxisLeft.isEnabled() ? widestLabel(mAxisLeft, axisPaint) + offset : 0f;
        float rightRoom = mAxisRight.isEnabled() ? widestLabel(mAxisRight, axisPaint) + offset : 0f;
        axisPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = axisPaint.getFontSpacing();
        // The x axis is always laid out and drawn below the drawing area. MPAndroidChart's XAxis
        // defaults to the top position and lets it be moved.
        float bottomRoom = mXAxis.isEnabled() ? xLabelHeight + offset : 0f;
        mContent.set(getPaddingLeft() + offset + leftRoom, getPaddingTop() + offset,
                getWidth() - getPaddingRight() - offset - rightRoom,
                getHeight() - getPaddingBottom() - offset - bottomRoom);
        mViewPortHandler.setContentRect(mContent);

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            drawYAxis(canvas, mAxisLeft, axisPaint, true);
        }
        if (mAxisRight.isEnabled()) {
            drawYAxis(canvas, mAxisRight, axisPaint, false);
        }
        if (mXAxis.isEnabled()) {
            drawXAxis(canvas, axisPaint, xLabelHeight);
        }

        int saveId = canvas.save();
        canvas.clipRect(mContent);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            drawDataSet(canvas, mData.getDataSetByIndex(i), i);
        }
        canvas.restoreToCount(saveId);

        if (mMarker != null && mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                if (h.getDataSetIndex() >= mData.getDataSetCount()) {
                    continue;
                }
                // Only the marker is drawn at a selected point. MPAndroidChart also draws the
                // highlight indicator lines through that point unless a data set turns them off.
                Entry e = mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForXValue(h.getX());
                if (e == null) {
                    continue;
                }
                mMarker.refreshContent(e, h);
                mMarker.draw(canvas, pixelX(e.getX()), pixelY(e.getY()));
            }
        }
    }

    /**
     * The x range is the data's; the y range is the data's with a tenth of room above and below,
     * or starts at the left axis' fixed minimum.
     */
    private void computeRanges() {
        mXMin = mData.getXMin();
        float xMax = mData.getXMax();
        if (xMax == mXMin) {
            mXMin -= 0.5f;
            xMax += 0.5f;
        }
        mXRange = xMax - mXMin;

        float yMin = mData.getYMin();
        float yMax = mData.getYMax();
        float span = yMax - yMin == 0f ? 1f : yMax - yMin;
        yMax += span * 0.1f;
        // Both y axes use this single range, taken from the left axis, so a fixed minimum set on
        // the right axis is ignored. In MPAndroidChart, each axis keeps its own range.
        yMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : yMin - span * 0.1f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        mYMin = yMin;
        mYRange = yMax - yMin;
    }

    private float pixelX(float x) {
        return mContent.left + mViewPortHandler.getTransX()
                + (x - mXMin) / mXRange * mContent.width() * mViewPortHandler.getScaleX();
    }

    private float pixelY(float y) {
        return mContent.top + mViewPortHandler.getTransY()
                + (1f - (y - mYMin) / mYRange) * mContent.height() * mViewPortHandler.getScaleY();
    }

    /**
     * The axis values of the labels: count values evenly from the range's start to its end.
     */
    private static float[] labelValues(AxisBase axis, float min, float range) {
        // The labels are spread exactly evenly from the range's start to its end. For example,
        // count 5 over 0 to 100 gives 0, 25, 50, 75 and 100. MPAndroidChart instead rounds the
        // step to a readable interval unless the label count is forced.
        int count = Math.max(1, axis.getLabelCount());
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = count == 1 ? min : min + range * i / (count - 1);
        }
        return values;
    }

    private float widestLabel(YAxis axis, Paint paint) {
        paint.setTextSize(dp(axis.getTextSize()));
        float widest = 0f;
        for (float v : labelValues(axis, mYMin, mYRange)) {
            widest = Math.max(widest, paint.measureText(axis.getFormattedLabel(v)));
        }
        return widest;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Paint paint, boolean left) {
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setColor(axis.getTextColor());
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float lineX = left ? mContent.left : mContent.right;
        float textX = left ? lineX - dp(4f) : lineX + dp(4f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (float v : labelValues(axis, mYMin, mYRange)) {
            float y = pixelY(v);
            if (y < mContent.top - 1f || y > mContent.bottom + 1f) {
                continue;
            }
            canvas.drawText(axis.getFormattedLabel(v), textX, y - (fm.ascent + fm.descent) / 2f, paint);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mContent.left, y, mContent.right, y, gridPaint());
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(lineX, mContent.top, lineX, mContent.bottom, axisLinePaint());
        }
    }

    private void drawXAxis(Canvas canvas, Paint paint, float labelHeight) {
        paint.setTextSize(dp(mXAxis.getTextSize()));
        paint.setColor(mXAxis.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        float baseline = mContent.bottom + dp(4f) - paint.getFontMetrics().ascent;
        for (float v : labelValues(mXAxis, mXMin, mXRange)) {
            float x = pixelX(v);
            if (x < mContent.left - 1f || x > mContent.right + 1f) {
                continue;
            }
            String label = mXAxis.getFormattedLabel(v);
            float textX = x;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = paint.measureText(label) / 2f;
                textX = Math.max(half, Math.min(textX, getWidth() - half));
            }
            canvas.drawText(label, textX, baseline, paint);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, mContent.top, x, mContent.bottom, gridPaint());
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, axisLinePaint());
        }
    }

    private Paint gridPaint() {
        Paint p = new Paint();
        p.setColor(Color.GRAY);
        p.setStrokeWidth(1f);
        return p;
    }

    private Paint axisLinePaint() {
        Paint p = new Paint();
        p.setColor(Color.GRAY);
        p.setStrokeWidth(dp(1f));
        return p;
    }

    /**
     * Draws the line, its fill, its dots and its values, up to the share of the points the
     * animation has reached.
     */
    private void drawDataSet(Canvas canvas, LineDataSet set, int setIndex) {
        int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
        if (count == 0) {
            return;
        }
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = pixelX(set.getEntryForIndex(i).getX());
            ys[i] = pixelY(set.getEntryForIndex(i).getY());
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // The control points sit at the horizontal midpoint between neighbours.
                // MPAndroidChart's cubic mode instead shapes the curve from the neighbouring
                // points, scaled by the data set's cubic intensity.
                float midX = (xs[i - 1] + xs[i]) / 2f;
                path.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }

        if (set.isDrawFilledEnabled() && count > 1) {
            Path fill = new Path(path);
            fill.lineTo(xs[count - 1], mContent.bottom);
            fill.lineTo(xs[0], mContent.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mPaint);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        canvas.drawPath(path, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        float circle = dp(set.getCircleRadius());
        float hole = dp(set.getCircleHoleRadius());
        for (int i = 0; i < count; i++) {
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(xs[i], ys[i], circle, mPaint);
            if (hole > 0f) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(xs[i], ys[i], hole, mPaint);
            }
        }

        if (set.isDrawValuesEnabled()) {
            IValueFormatter formatter = mData.getValueFormatter();
            mPaint.setColor(mData.getValueTextColor());
            mPaint.setTextSize(dp(mData.getValueTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                String text = formatter != null ? formatter.getFormattedValue(e.getY(), e, setIndex, mViewPortHandler)
                        : mValueFormat.format(e.getY());
                canvas.drawText(text, xs[i], ys[i] - circle - dp(4f), mPaint);
            }
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                if (mDragEnabled && mViewPortHandler.getScaleX() > 1f && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragEnabled) {
                    Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
                    m.postTranslate(x - mLastX, y - mLastY);
                    mViewPortHandler.refresh(m, this, true);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(x - mDownX) < slop && Math.abs(y - mDownY) < slop) {
                    if (mHighlightPerTapEnabled) {
                        highlightNearest(x, y);
                    }
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Selects the point nearest the tap, or clears the selection when that point is already
     * selected.
     */
    private void highlightNearest(float x, float y) {
        Highlight nearest = null;
        float best = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            for (Entry e : set.getValues()) {
                float dx = pixelX(e.getX()) - x;
                float dy = pixelY(e.getY()) - y;
                float d = dx * dx + dy * dy;
                if (d < best) {
                    best = d;
                    nearest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        if (nearest == null || (mIndicesToHighlight != null && mIndicesToHighlight.length == 1
                && nearest.equalTo(mIndicesToHighlight[0]))) {
            highlightValues(null);
        } else {
            highlightValues(new Highlight[]{nearest});
        }
    }
}
