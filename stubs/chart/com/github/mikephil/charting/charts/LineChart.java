/*
 * Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart is not served by
 * Maven Central). A plain View: the app only binds it from its layout and hides it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View that draws nothing, unlike MPAndroidChart's LineChart, a ViewGroup that draws a
 * line chart from the data set on it.
 */
public class LineChart extends View {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
