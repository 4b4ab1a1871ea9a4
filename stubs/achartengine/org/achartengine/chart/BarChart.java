// Stand-in for the AChartEngine charting library, written for this project: only what it calls.
package org.achartengine.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Draws one bar per value of each series, scaled to the largest value, with the x text labels under the bars. */
public class BarChart extends View {

    /**
     * AChartEngine also offers STACKED, but this stub has only DEFAULT.
     */
    public enum Type { DEFAULT }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Type type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.type = type;
    }

    /**
     * AChartEngine's bar chart is not itself a View but is wrapped in a GraphicalView, and it also
     * draws axes, grid and legend; this stub draws only bars and x text labels and never reads
     * type.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int seriesCount = dataset.getSeriesCount();
        int slots = 0;
        double max = 0;
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            slots = Math.max(slots, series.getItemCount());
            for (int i = 0; i < series.getItemCount(); i++) {
                max = Math.max(max, series.getY(i));
            }
        }
        if (slots == 0) {
            return;
        }
        float labelHeight = paint.getTextSize() * 1.5f;
        float chartHeight = getHeight() - labelHeight;
        float slotWidth = (float) getWidth() / slots;
        float barWidth = slotWidth / (seriesCount + 1);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            for (int i = 0; i < series.getItemCount(); i++) {
                float barHeight = max > 0 ? (float) (Math.max(0, series.getY(i)) / max * chartHeight) : 0;
                float left = i * slotWidth + barWidth / 2 + s * barWidth;
                canvas.drawRect(left, chartHeight - barHeight, left + barWidth, chartHeight, paint);
            }
        }
        paint.setColor(0xFF000000);
        paint.setTextAlign(Paint.Align.CENTER);
        XYSeries first = dataset.getSeriesAt(0);
        for (int i = 0; i < first.getItemCount(); i++) {
            String label = renderer.getXTextLabel(first.getX(i));
            if (label != null) {
                canvas.drawText(label, i * slotWidth + slotWidth / 2, getHeight() - paint.descent(), paint);
            }
        }
    }
}
