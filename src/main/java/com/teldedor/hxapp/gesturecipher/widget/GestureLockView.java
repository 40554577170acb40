package com.teldedor.hxapp.gesturecipher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teldedor.hxapp.gesturecipher.common.Constants;

import java.util.Arrays;

/**
 * A square 3x3 grid of gesture points. Dragging over the points selects them in order; on release
 * the listener receives the drawn sequence as the point indexes (0-8, row by row), e.g. "0148".
 * Each point is drawn by its state from Constants: normal grey, selected blue, wrong red.
 */
public class GestureLockView extends View {

    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_WRONG = 0xFFE53935;

    /**
     * Receives the drawn sequence when the finger is lifted.
     */
    public interface OnGestureListener {
        void onGestureFinished(String sequence);
    }

    private final int[] states = new int[9];
    private final StringBuilder sequence = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cellSize;
    private float radius;
    private float touchX;
    private float touchY;
    private boolean drawing;
    private OnGestureListener listener;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Arrays.fill(states, Constants.POINT_STATE_NORMAL);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the drawn points as wrong, then clears them after a moment.
     */
    public void showWrong() {
        for (int i = 0; i < sequence.length(); i++) {
            states[sequence.charAt(i) - '0'] = Constants.POINT_STATE_WRONG;
        }
        invalidate();
        postDelayed(clearRunnable, 800);
    }

    /**
     * Puts every point back to normal.
     */
    public void clear() {
        removeCallbacks(clearRunnable);
        sequence.setLength(0);
        Arrays.fill(states, Constants.POINT_STATE_NORMAL);
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cellSize = Math.min(w, h) / 3f;
        radius = cellSize / 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clear();
                drawing = true;
                select(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    select(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return true;
                }
                drawing = false;
                invalidate();
                if (sequence.length() > 0 && listener != null) {
                    listener.onGestureFinished(sequence.toString());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clear();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adds the point under (x, y), if any and not yet drawn, and follows the finger.
     */
    private void select(float x, float y) {
        touchX = x;
        touchY = y;
        int col = (int) (x / cellSize);
        int row = (int) (y / cellSize);
        if (col >= 0 && col < 3 && row >= 0 && row < 3) {
            int index = row * 3 + col;
            float dx = x - centre(col);
            float dy = y - centre(row);
            if (states[index] == Constants.POINT_STATE_NORMAL && dx * dx + dy * dy <= 4 * radius * radius) {
                states[index] = Constants.POINT_STATE_SELECTED;
                sequence.append(index);
            }
        }
        invalidate();
    }

    private float centre(int cell) {
        return cellSize * cell + cellSize / 2;
    }

    private int colorOf(int state) {
        if (state == Constants.POINT_STATE_WRONG) {
            return COLOR_WRONG;
        }
        return state == Constants.POINT_STATE_SELECTED ? COLOR_SELECTED : COLOR_NORMAL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lines between the drawn points, and from the last one to the finger while drawing.
        if (sequence.length() > 0) {
            int first = sequence.charAt(0) - '0';
            paint.setColor(colorOf(states[first]));
            paint.setStyle(Paint.Style.STROKE);
            float lastX = centre(first % 3);
            float lastY = centre(first / 3);
            for (int i = 1; i < sequence.length(); i++) {
                int index = sequence.charAt(i) - '0';
                float x = centre(index % 3);
                float y = centre(index / 3);
                canvas.drawLine(lastX, lastY, x, y, paint);
                lastX = x;
                lastY = y;
            }
            if (drawing) {
                canvas.drawLine(lastX, lastY, touchX, touchY, paint);
            }
        }
        // The points: a ring, with a filled dot when selected or wrong.
        for (int i = 0; i < states.length; i++) {
            float x = centre(i % 3);
            float y = centre(i / 3);
            paint.setColor(colorOf(states[i]));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(x, y, radius, paint);
            if (states[i] != Constants.POINT_STATE_NORMAL) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, radius / 3, paint);
            }
        }
    }
}
