/* Stand-in for AChartEngine's XYMultipleSeriesRenderer: keeps the XY chart settings and x labels it is given. */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the x text labels are ever read back, by GraphicalView; every other setting is stored
 * unused, while AChartEngine draws the chart with them.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private final Map<Double, String> xTextLabels = new HashMap<Double, String>();
    private Orientation orientation = Orientation.HORIZONTAL;
    private int[] margins;
    private int marginsColor;
    private int xLabels;
    private float legendTextSize;
    private float axisTitleTextSize;
    private boolean showLabels;
    private Paint.Align yLabelsAlign;
    private float barWidth;
    private double xAxisMin;
    private double xAxisMax;

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public String getXTextLabel(double x) {
        return xTextLabels.get(x);
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setMarginsColor(int marginsColor) {
        this.marginsColor = marginsColor;
    }

    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public void setLegendTextSize(float legendTextSize) {
        this.legendTextSize = legendTextSize;
    }

    public void setAxisTitleTextSize(float axisTitleTextSize) {
        this.axisTitleTextSize = axisTitleTextSize;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setYLabelsAlign(Paint.Align yLabelsAlign) {
        this.yLabelsAlign = yLabelsAlign;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setXAxisMin(double xAxisMin) {
        this.xAxisMin = xAxisMin;
    }

    public void setXAxisMax(double xAxisMax) {
        this.xAxisMax = xAxisMax;
    }
}
