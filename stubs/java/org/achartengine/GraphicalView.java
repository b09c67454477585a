/* Stand-in for AChartEngine's GraphicalView (a renderer): draws each series' title and values as black text lines, which getContentDescription also gives. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

public class GraphicalView extends View {

    private final MultipleCategorySeries categories;
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    /**
     * Package-private and given the data itself; AChartEngine's public constructor takes an
     * AbstractChart.
     */
    GraphicalView(Context context, MultipleCategorySeries categories, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.categories = categories;
        this.dataset = dataset;
        this.renderer = renderer;
    }

    private List<String> lines() {
        List<String> lines = new ArrayList<String>();
        for (int c = 0; categories != null && c < categories.getCategoriesCount(); c++) {
            for (int i = 0; i < categories.getTitles(c).length; i++) {
                lines.add(categories.getTitles(c)[i] + ": " + number(categories.getValues(c)[i]));
            }
        }
        for (int s = 0; dataset != null && s < dataset.getSeries().size(); s++) {
            XYSeries series = dataset.getSeries().get(s);
            List<String> points = new ArrayList<String>();
            for (double[] p : series.getPoints()) {
                // Only the renderer's x text labels are read; colours and other settings have no
                // effect, unlike in AChartEngine.
                String label = renderer.getXTextLabel(p[0]);
                points.add((label != null ? label : number(p[0])) + " " + number(p[1]));
            }
            lines.add(series.getTitle() + ": " + TextUtils.join(", ", points));
        }
        return lines;
    }

    private static String number(double v) {
        return v == (long) v ? Long.toString((long) v) : Double.toString(v);
    }

    @Override
    public CharSequence getContentDescription() {
        return TextUtils.join("\n", lines());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        float size = 14 * getResources().getDisplayMetrics().density;
        paint.setTextSize(size);
        float y = 0;
        for (String line : lines()) {
            y += size * 1.5f;
            canvas.drawText(line, size / 2, y, paint);
        }
    }
}
