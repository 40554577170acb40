package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieChart: keeps the data it is given and draws it plainly, as
 * slices from twelve o'clock clockwise, with the hole, the centre text and the legend.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues = false;
    private boolean mDrawSliceText = true;
    private boolean mDrawHole = true;
    private float mHoleRadius = 50f;
    private int mHoleColor = Color.WHITE;
    private float mTransparentCircleRadius = 55f;
    private boolean mRotationEnabled = true;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param enabled true to write slice values as their percentage of the whole
     */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /**
     * @param enabled true to write each slice's label on it
     */
    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /**
     * @param percent hole radius as a percentage of the pie's radius
     */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /**
     * @param percent radius, as a percentage of the pie's, of the half-transparent ring drawn
     *                around the hole; it shows only when larger than the hole
     */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /**
     * Kept only: the stand-in pie does not turn under the finger.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    /**
     * @param text drawn in the middle of the pie; spans (colour, size) are honoured
     */
    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    /**
     * @param sizeDp centre text size in dp
     */
    public void setCenterTextSize(float sizeDp) {
        mCenterTextSize = sizeDp;
    }

    /**
     * The stub pie has no touch handling and ignores any selection: a tap highlights nothing, no
     * slice shifts out, and no marker is drawn. MPAndroidChart highlights a tapped slice by
     * default.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (mLegend.isEnabled()) {
            drawLegend(canvas, set, area);
        }
        float radius = Math.min(area.width(), area.height()) / 2f - dp(set.getSelectionShift());
        if (radius <= 0f) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        RectF circle = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float sum = mData.getYValueSum();

        // Slices, then the gaps between them.
        mPaint.setStyle(Paint.Style.FILL);
        float angle = 270f;
        float[] sweeps = new float[set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount(); i++) {
            sweeps[i] = sum == 0f ? 0f : set.getEntryForIndex(i).getValue() / sum * 360f * mPhaseX;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(circle, angle, sweeps[i], true, mPaint);
            angle += sweeps[i];
        }
        // The gaps are painted as lines in the hole colour. MPAndroidChart leaves real gaps
        // between slices, through which the background shows.
        if (set.getSliceSpace() > 0f && set.getEntryCount() > 1) {
            mPaint.setColor(mHoleColor);
            mPaint.setStrokeWidth(dp(set.getSliceSpace()));
            angle = 270f;
            for (float sweep : sweeps) {
                double rad = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(rad), cy + radius * (float) Math.sin(rad), mPaint);
                angle += sweep;
            }
        }

        if (mDrawHole) {
            if (mTransparentCircleRadius > mHoleRadius) {
                // The half-transparent ring takes the hole colour here. MPAndroidChart gives it
                // its own transparent-circle colour, which defaults to white.
                mPaint.setColor(mHoleColor);
                mPaint.setAlpha(100);
                canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
            }
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
        }

        drawSliceTexts(canvas, set, cx, cy, radius, sum, sweeps);

        if (mDrawCenterText && !TextUtils.isEmpty(mCenterText)) {
            float inner = mDrawHole ? radius * mHoleRadius / 100f : radius;
            int width = Math.max(1, (int) (inner * 2f * 0.9f));
            mTextPaint.setTextSize(dp(mCenterTextSize));
            mTextPaint.setColor(Color.BLACK);
            StaticLayout layout = new StaticLayout(mCenterText, mTextPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            int saveId = canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restoreToCount(saveId);
        }
    }

    /**
     * Writes labels and values at the middle of each slice, when switched on.
     */
    private void drawSliceTexts(Canvas canvas, PieDataSet set, float cx, float cy, float radius,
                                float sum, float[] sweeps) {
        boolean drawValues = set.isDrawValuesEnabled();
        if (!drawValues && !mDrawSliceText) {
            return;
        }
        IValueFormatter formatter = mData.getValueFormatter();
        float textRadius = mDrawHole ? radius * (1f + mHoleRadius / 100f) / 2f : radius * 0.7f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            double mid = Math.toRadians(angle + sweeps[i] / 2f);
            float x = cx + textRadius * (float) Math.cos(mid);
            float y = cy + textRadius * (float) Math.sin(mid);
            angle += sweeps[i];
            if (sweeps[i] == 0f) {
                continue;
            }
            if (mDrawSliceText && e.getLabel() != null) {
                mPaint.setColor(Color.WHITE);
                mPaint.setTextSize(dp(13f));
                canvas.drawText(e.getLabel(), x, y, mPaint);
                y += mPaint.getFontSpacing();
            }
            if (drawValues) {
                float value = mUsePercentValues && sum != 0f ? e.getValue() / sum * 100f : e.getValue();
                String text = formatter != null ? formatter.getFormattedValue(value, e, 0, mViewPortHandler)
                        : String.valueOf(value);
                mPaint.setColor(mData.getValueTextColor());
                mPaint.setTextSize(dp(mData.getValueTextSize()));
                canvas.drawText(text, x, y, mPaint);
            }
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Lists each slice's colour and label where the legend settings say, and takes that room
     * from the area left for the pie (unless the legend is drawn inside the chart).
     */
    private void drawLegend(Canvas canvas, PieDataSet set, RectF area) {
        float formSize = dp(8f);
        float formToText = dp(5f);
        float space = dp(6f);
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent + dp(3f);
        float maxWidth = area.width() * mLegend.getMaxSizePercent();
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;

        // Lay the entries out in lines.
        List<List<Integer>> lines = new ArrayList<>();
        List<Float> lineWidths = new ArrayList<>();
        float blockWidth = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float w = formSize + formToText + mPaint.measureText(labelOf(set, i));
            int last = lines.size() - 1;
            if (last < 0 || vertical || lineWidths.get(last) + space + w > maxWidth) {
                lines.add(new ArrayList<Integer>());
                lineWidths.add(w);
            } else {
                lineWidths.set(last, lineWidths.get(last) + space + w);
            }
            lines.get(lines.size() - 1).add(i);
            blockWidth = Math.max(blockWidth, lineWidths.get(lineWidths.size() - 1));
        }
        float blockHeight = lines.size() * lineHeight;
        boolean inside = mLegend.isDrawInsideEnabled();

        float left;
        switch (mLegend.getHorizontalAlignment()) {
            case LEFT:
                left = area.left;
                break;
            case RIGHT:
                left = area.right - blockWidth;
                break;
            default:
                left = area.centerX() - blockWidth / 2f;
                break;
        }
        float top;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                top = area.top;
                if (!inside) {
                    area.top += blockHeight + space;
                }
                break;
            case BOTTOM:
                top = area.bottom - blockHeight;
                if (!inside) {
                    area.bottom -= blockHeight + space;
                }
                break;
            default:
                // Beside the chart, vertically centred.
                top = area.centerY() - blockHeight / 2f;
                if (!inside) {
                    if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                        area.left += blockWidth + space;
                    } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                        area.right -= blockWidth + space;
                    }
                }
                break;
        }

        mPaint.setStyle(Paint.Style.FILL);
        for (int l = 0; l < lines.size(); l++) {
            float x = left;
            if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
                x += (blockWidth - lineWidths.get(l)) / 2f;
            } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT && !vertical) {
                x += blockWidth - lineWidths.get(l);
            }
            float baseline = top + l * lineHeight - fm.ascent;
            float formTop = baseline + (fm.ascent + fm.descent) / 2f - formSize / 2f;
            for (int i : lines.get(l)) {
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(x, formTop, x + formSize, formTop + formSize, mPaint);
                x += formSize + formToText;
                String label = labelOf(set, i);
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, x, baseline, mPaint);
                x += mPaint.measureText(label) + space;
            }
        }
    }

    private static String labelOf(PieDataSet set, int index) {
        String label = set.getEntryForIndex(index).getLabel();
        return label == null ? "" : label;
    }
}
