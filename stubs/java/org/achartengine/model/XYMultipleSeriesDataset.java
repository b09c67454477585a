/* Stand-in for AChartEngine's XYMultipleSeriesDataset: the series of one XY chart. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries series) {
        this.series.add(series);
    }

    /**
     * Live list here; AChartEngine returns an XYSeries array.
     */
    public List<XYSeries> getSeries() {
        return series;
    }
}
