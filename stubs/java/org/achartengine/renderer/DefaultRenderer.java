/* Stand-in for AChartEngine's DefaultRenderer: keeps the chart settings and series renderers it is given. */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * These settings are only stored and never read; in AChartEngine they steer drawing, legend and
 * touch handling.
 */
public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private boolean clickEnabled;
    private boolean panEnabled;
    private boolean zoomEnabled;
    private boolean showLegend;
    private int labelsColor;
    private float labelsTextSize;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeAllRenderers() {
        renderers.clear();
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setLabelsColor(int labelsColor) {
        this.labelsColor = labelsColor;
    }

    public void setLabelsTextSize(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }
}
