/* Stand-in for AChartEngine's MultipleCategorySeries: categories, each a list of titled values. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps added titles and values arrays as pairs, indexed by order of adding.
 */
public class MultipleCategorySeries {

    private final String title;
    private final List<String[]> titles = new ArrayList<String[]>();
    private final List<double[]> values = new ArrayList<double[]>();

    public MultipleCategorySeries(String title) {
        this.title = title;
    }

    public void add(String[] titles, double[] values) {
        this.titles.add(titles);
        this.values.add(values);
    }

    public int getCategoriesCount() {
        return titles.size();
    }

    public String[] getTitles(int category) {
        return titles.get(category);
    }

    public double[] getValues(int category) {
        return values.get(category);
    }
}
