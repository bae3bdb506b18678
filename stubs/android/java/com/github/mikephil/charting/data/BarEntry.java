/*
 * Stand-in for MPAndroidChart's BarEntry (the library is not served here): one bar and its value
 * (the chart places the bars in order, so the x position is not kept).
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float y;

    public BarEntry(float x, float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
