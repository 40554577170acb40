package com.teldedor.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Title bar with a left, a center and a right view and a divider line along its bottom. The
 * left and right views report their clicks through TitleClickListener.
 */
public class CustomTitleBar extends RelativeLayout {

    private View leftView;
    private View centerView;
    private View rightView;
    private View line;
    private TitleClickListener titleClickListener;

    public CustomTitleBar(Context context) {
        super(context);
        init();
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMinimumHeight(dp(48));
        // Dark by default so the white title texts stay readable; callers usually set hx_nav_bg.
        if (getBackground() == null) {
            setBackgroundColor(0xFF1E88E5);
        }
        line = new View(getContext());
        line.setBackgroundColor(0xFFDDDDDD);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(line, params);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Puts the view at the left, vertically centered, replacing any earlier left view.
     */
    public void setLeftView(View view) {
        removeIfPresent(leftView);
        leftView = view;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        addView(view, params);
        attachListener();
    }

    /**
     * Puts the view in the middle of the bar, replacing any earlier center view.
     */
    public void setCenterView(View view) {
        removeIfPresent(centerView);
        centerView = view;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
    }

    /**
     * Puts the view at the right, vertically centered, replacing any earlier right view.
     */
    public void setRightView(View view) {
        removeIfPresent(rightView);
        rightView = view;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(view, params);
        attachListener();
    }

    /**
     * Hides the divider line along the bottom of the bar.
     */
    public void setLineGone() {
        line.setVisibility(View.GONE);
    }

    /**
     * Clicks on the left view go to onLeftClick and clicks on the right view to onRightClick.
     * Views set later are wired to the same listener.
     */
    public void setOnTitleListener(TitleClickListener listener) {
        titleClickListener = listener;
        attachListener();
    }

    private void removeIfPresent(View view) {
        if (view != null) {
            removeView(view);
        }
    }

    private void attachListener() {
        if (titleClickListener == null) {
            return;
        }
        if (leftView != null) {
            leftView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleClickListener.onLeftClick(v);
                }
            });
        }
        if (rightView != null) {
            rightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleClickListener.onRightClick(v);
                }
            });
        }
    }

    /**
     * Clicks on the bar's left and right views.
     */
    public interface TitleClickListener {
        void onLeftClick(View v);

        void onRightClick(View v);
    }
}
