/* Stand-in for AChartEngine's SimpleSeriesRenderer: keeps the colour it is given. */
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

    private int color;

    /**
     * Never read; AChartEngine paints the series in it.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
