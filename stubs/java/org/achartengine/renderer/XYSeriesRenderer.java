/* Stand-in for AChartEngine's XYSeriesRenderer: keeps the line settings it is given. */
package org.achartengine.renderer;

/**
 * Stored only; AChartEngine draws lines and points with these.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private boolean fillPoints;
    private float lineWidth;

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
