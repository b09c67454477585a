/* Stand-in for AChartEngine's CategorySeries: named values, one per category. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps names and values in parallel lists; an unnamed value is named by its 1-based position.
 */
public class CategorySeries {

    private final String title;
    private final List<String> categories = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public void add(double value) {
        add(String.valueOf(values.size() + 1), value);
    }

    public void clear() {
        categories.clear();
        values.clear();
    }

    public int getItemCount() {
        return values.size();
    }

    /** The values as points (1, v1), (2, v2), ... */
    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(title, 0);
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i));
        }
        return series;
    }
}
