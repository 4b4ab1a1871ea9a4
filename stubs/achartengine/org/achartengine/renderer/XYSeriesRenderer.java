// Stand-in for the AChartEngine charting library, written for this project: only what it calls.
package org.achartengine.renderer;

/**
 * Only the colour is ever read back, whereas AChartEngine also uses the other settings when
 * drawing.
 */
public class XYSeriesRenderer {

    private int color;
    private boolean fillPoints;
    private float lineWidth;
    private boolean displayChartValues;
    private int displayChartValuesDistance;
    private float chartValuesTextSize;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public void setDisplayChartValuesDistance(int displayChartValuesDistance) {
        this.displayChartValuesDistance = displayChartValuesDistance;
    }

    public void setChartValuesTextSize(float chartValuesTextSize) {
        this.chartValuesTextSize = chartValuesTextSize;
    }
}
