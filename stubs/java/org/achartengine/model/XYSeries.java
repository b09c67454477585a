/* Stand-in for AChartEngine's XYSeries: a titled list of (x, y) points. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final String title;
    private final int scaleNumber;
    private final List<double[]> points = new ArrayList<double[]>();

    public XYSeries(String title, int scaleNumber) {
        this.title = title;
        this.scaleNumber = scaleNumber;
    }

    /**
     * Kept in insertion order; AChartEngine keeps points sorted by x.
     */
    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public String getTitle() {
        return title;
    }

    public List<double[]> getPoints() {
        return points;
    }
}
