/*
 * Stand-in for MPAndroidChart's BarChart (the library is not served here): a plain view that draws
 * one bar per entry of its data, scaled to the highest value.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class BarChart extends View {

    private final Paint paint = new Paint();
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(30, 136, 229));
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getYMax() <= 0) {
            return;
        }
        // Only the first data set is drawn, without axes, unlike MPAndroidChart, which draws every
        // data set with axes.
        BarDataSet set = data.getDataSetByIndex(0);
        float slot = (float) getWidth() / set.getEntryCount();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float top = getHeight() * (1 - set.getEntryForIndex(i).getY() / data.getYMax());
            canvas.drawRect(i * slot + slot / 4, top, (i + 1) * slot - slot / 4, getHeight(), paint);
        }
    }
}
