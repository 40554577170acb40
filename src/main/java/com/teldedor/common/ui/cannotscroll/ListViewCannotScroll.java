package com.teldedor.common.ui.cannotscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView measured at the full height of its rows, for use inside a ScrollView, so the page
 * scrolls as a whole instead of the list.
 */
public class ListViewCannotScroll extends ListView {

    public ListViewCannotScroll(Context context) {
        super(context);
    }

    public ListViewCannotScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCannotScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
