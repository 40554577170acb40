package com.teldedor.hxapp.utils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.teldedor.hxapp.R;

import java.text.DecimalFormat;

/**
 * Bubble shown above a tapped point of a line chart: the point's x label (month or date) and its
 * value. The entries' x values are indices into xLabels.
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;
    private final String[] xLabels;
    private final DecimalFormat format = new DecimalFormat("0.##");

    public MyMarkerView(Context context, int layoutResource, String[] xLabels) {
        super(context, layoutResource);
        this.xLabels = xLabels;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(xLabels[(int) e.getX()] + "\n" + format.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    /**
     * Centres the bubble horizontally over the point and puts it just above.
     */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
