/*
 * Builds a horizontal row of five tappable star images and remembers how many are selected. Each
 * star's click listener stores that star's 1-based position in countSelected and then calls
 * showStars. showStars repaints every child as selected or normal by comparing its index to that
 * count, and getCountSelected reports the value.
 */
package com.teldedor.common.XLHRatingBar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldedor.hxapp.R;

/**
 * A row of stars. Tapping a star selects it and every star before it.
 */
public class XLHRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private int countSelected;

    public XLHRatingBar(Context context) {
        super(context);
        init();
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Each star is a 28dp square converted to pixels; at density 3 that is 84 px, which makes
        // the gap 21 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                getResources().getDisplayMetrics());
        int gap = size / 4;
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = gap;
            // Captured per iteration, so tapping the third star (i = 2) sets countSelected to 3
            // and lights stars 0 to 2.
            final int count = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    countSelected = count;
                    showStars();
                }
            });
            addView(star, params);
        }
        // Paints the starting state, all normal because countSelected is still 0; until this runs
        // the ImageViews have no image.
        showStars();
    }

    private void showStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(
                    i < countSelected ? R.drawable.xlh_star_selected : R.drawable.xlh_star_normal);
        }
    }

    /**
     * Number of selected stars, 0 until the user taps one.
     */
    public int getCountSelected() {
        return countSelected;
    }
}
