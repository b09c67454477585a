/* Stand-in for AChartEngine's BarChart (a renderer): only its Type names. */
package org.achartengine.chart;

public class BarChart {

    /**
     * Only DEFAULT; AChartEngine also has STACKED.
     */
    public enum Type {
        DEFAULT
    }
}
