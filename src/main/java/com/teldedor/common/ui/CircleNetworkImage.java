/*
 * Draws a Volley network image clipped to the largest circle centred in the view, then may stroke
 * a ring on top. onDraw rebuilds the clip path from the current size on every draw and lets
 * NetworkImageView paint inside it. It then restores the canvas and strokes the border only when
 * borderColor has non-zero alpha. setBorderColor invalidates the view so the next draw picks up
 * the new colour.
 */
package com.teldedor.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView drawn clipped to a circle, with a ring around it once a visible border colour
 * is set.
 */
public class CircleNetworkImage extends NetworkImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;
    private int borderColor = Color.TRANSPARENT;

    public CircleNetworkImage(Context context) {
        super(context);
        init();
    }

    public CircleNetworkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleNetworkImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The stroke is 2dp wide; onDraw insets the ring by half of that so the whole stroke lies
        // inside the circle.
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Colour of the ring, as ARGB: a colour with zero alpha draws no ring.
     */
    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Using the smaller side keeps the circle inside a non-square view: a 100x60 view gets
        // radius 30, centred at (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring here ends the clip, so the ring below is drawn on the unclipped canvas.
        canvas.restoreToCount(saveCount);
        if (Color.alpha(borderColor) != 0) {
            borderPaint.setColor(borderColor);
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
