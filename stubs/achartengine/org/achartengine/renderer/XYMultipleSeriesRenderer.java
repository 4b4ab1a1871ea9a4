// Stand-in for the AChartEngine charting library, written for this project: only what it calls.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AChartEngine's renderer applies these settings when drawing and when handling zoom, pan and
 * clicks, but every setter here only stores its value. Only the x text labels and the series
 * renderers are ever read back.
 */
public class XYMultipleSeriesRenderer {

    /**
     * AChartEngine also has VERTICAL, but this stub has only HORIZONTAL.
     */
    public enum Orientation { HORIZONTAL }

    private Orientation orientation;
    private int xLabels;
    private float chartTitleTextSize;
    private float axisTitleTextSize;
    private float labelsTextSize;
    private boolean zoomButtonsVisible;
    private boolean clickEnabled;
    private boolean zoomEnabled;
    private boolean showGridY;
    private boolean showGridX;
    private boolean fitLegend;
    private boolean showGrid;
    private boolean externalZoomEnabled;
    private boolean antialiasing;
    private boolean inScroll;
    private int legendHeight;
    private Paint.Align xLabelsAlign;
    private Paint.Align yLabelsAlign;
    private int yLabels;
    private double yAxisMin;
    private double xAxisMin;
    private double xAxisMax;
    private double barSpacing;
    private int backgroundColor;
    private int marginsColor;
    private boolean applyBackgroundColor;
    private float yLabelsPadding;
    private int xLabelsColor;
    private int xAxisColor;
    private int yAxisColor;
    private int gridColor;
    private int[] margins;
    private boolean panXEnabled;
    private boolean panYEnabled;
    private boolean zoomXEnabled;
    private boolean zoomYEnabled;
    private String textTypefaceName;
    private int textTypefaceStyle;
    private final Map<Integer, Integer> yLabelsColors = new HashMap<>();
    private final Map<Double, String> xTextLabels = new HashMap<>();
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public void setChartTitleTextSize(float chartTitleTextSize) {
        this.chartTitleTextSize = chartTitleTextSize;
    }

    public void setAxisTitleTextSize(float axisTitleTextSize) {
        this.axisTitleTextSize = axisTitleTextSize;
    }

    public void setLabelsTextSize(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }

    public void setZoomButtonsVisible(boolean zoomButtonsVisible) {
        this.zoomButtonsVisible = zoomButtonsVisible;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setShowGridY(boolean showGridY) {
        this.showGridY = showGridY;
    }

    public void setShowGridX(boolean showGridX) {
        this.showGridX = showGridX;
    }

    public void setFitLegend(boolean fitLegend) {
        this.fitLegend = fitLegend;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setExternalZoomEnabled(boolean externalZoomEnabled) {
        this.externalZoomEnabled = externalZoomEnabled;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }

    public void setLegendHeight(int legendHeight) {
        this.legendHeight = legendHeight;
    }

    public void setXLabelsAlign(Paint.Align xLabelsAlign) {
        this.xLabelsAlign = xLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align yLabelsAlign) {
        this.yLabelsAlign = yLabelsAlign;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public void setYAxisMin(double yAxisMin) {
        this.yAxisMin = yAxisMin;
    }

    public void setXAxisMin(double xAxisMin) {
        this.xAxisMin = xAxisMin;
    }

    public void setXAxisMax(double xAxisMax) {
        this.xAxisMax = xAxisMax;
    }

    public void setBarSpacing(double barSpacing) {
        this.barSpacing = barSpacing;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setMarginsColor(int marginsColor) {
        this.marginsColor = marginsColor;
    }

    public void setApplyBackgroundColor(boolean applyBackgroundColor) {
        this.applyBackgroundColor = applyBackgroundColor;
    }

    public void setYLabelsPadding(float yLabelsPadding) {
        this.yLabelsPadding = yLabelsPadding;
    }

    public void setXLabelsColor(int xLabelsColor) {
        this.xLabelsColor = xLabelsColor;
    }

    public void setXAxisColor(int xAxisColor) {
        this.xAxisColor = xAxisColor;
    }

    public void setYAxisColor(int yAxisColor) {
        this.yAxisColor = yAxisColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setPanEnabled(boolean panXEnabled, boolean panYEnabled) {
        this.panXEnabled = panXEnabled;
        this.panYEnabled = panYEnabled;
    }

    public void setZoomEnabled(boolean zoomXEnabled, boolean zoomYEnabled) {
        this.zoomXEnabled = zoomXEnabled;
        this.zoomYEnabled = zoomYEnabled;
    }

    public void setTextTypeface(String textTypefaceName, int textTypefaceStyle) {
        this.textTypefaceName = textTypefaceName;
        this.textTypefaceStyle = textTypefaceStyle;
    }

    public void setYLabelsColor(int scale, int color) {
        yLabelsColors.put(scale, color);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public String getXTextLabel(double x) {
        return xTextLabels.get(x);
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }
}
