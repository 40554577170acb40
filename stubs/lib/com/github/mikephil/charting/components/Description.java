package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description: the chart's caption. The callers only switch it off,
 * so it holds no text and the stand-in charts draw no caption.
 */
public class Description extends ComponentBase {
}
