// Stand-in for the AChartEngine charting library, written for this project: only what it calls.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    public static View getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                       XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new BarChart(context, dataset, renderer, type);
    }
}
