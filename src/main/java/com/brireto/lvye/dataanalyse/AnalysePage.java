/*
 * Builds a keyword analysis view that fetches mention counts per source type over the last 3 or 7
 * days and shows them as eight source tiles plus a doughnut, line or bar chart. switchPage is the
 * entry point: it stores the page index and builds POST parameters with the saved token and the
 * keyword. getData then zeroes the counters, sends the request and, on success, sums the rows by
 * their "class" value, fills the tiles and calls drawChart for the same position. The counter
 * fields and countList are shared state: the callback writes them and the draw methods read them,
 * so a chart reflects only the latest response. Tapping a tile opens AnalyseActivity with the
 * current days and page index.
 */
package com.brireto.lvye.dataanalyse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.brireto.lvye.MainActivity;
import com.brireto.lvye.R;
import com.brireto.lvye.bean.AllCountData;
import com.brireto.lvye.bean.UserTitleBean;
import com.brireto.lvye.utils.SpTools;
import com.brireto.lvye.utils.StringUtils;
import com.brireto.lvye.utils.ToastUtil;
import com.brireto.lvye.view.ProgressHUD;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AnalysePage {

    private MainActivity mainActivity;
    private GraphicalView mChartView;

    private TextView mAnaFocus;
    private LinearLayout mAnaMain;
    /**
     * Reused by every doughnut draw and cleared at its start, so entries never pile up across
     * redraws.
     */
    private CategorySeries mSeries = new CategorySeries("");
    private DefaultRenderer mRenderer = new DefaultRenderer();
    protected ProgressHUD progress;
    /**
     * Static but reassigned in initData by every new instance, so all instances share the palette
     * of the last one built; it is always indexed modulo its length.
     */
    private static int[] COLORS;
    private Gson gson;
    /**
     * Per-class totals, zeroed in getData before each request and summed in onSuccess.
     */
    protected int newsCount = 0;
    protected int weiboCount = 0;
    protected int weixinCount = 0;
    protected int appCount = 0;
    protected int blogCount = 0;
    protected int bbsCount = 0;
    protected int wenwenCount = 0;
    protected int videoCount = 0;
    protected int allCount = 0;
    /**
     * Replaced by the rows of each successful response; each row is read through the keys "class",
     * "count" and "day".
     */
    protected List<HashMap<String, String>> countList = new ArrayList<HashMap<String, String>>();
    /**
     * Only the day segments change this, to 3 or 7; it is sent both as a request parameter and as
     * an extra to the detail screen.
     */
    protected int days = 3;
    private TextView mSeg3day;
    private TextView mSeg7day;
    private XYMultipleSeriesDataset mDataset;
    private View rootView;
    private LinearLayout ll_fa;
    private TextView mAnaWeixin;
    private TextView mAnaAsk;
    private TextView mAnaBbs;
    private TextView mAnaBlog;
    private TextView mAnaWeibo;
    private TextView mAnaVideo;
    private TextView mAnaNews;
    private TextView mAnaApp;
    private String keyword;
    /**
     * 0 selects the doughnut, 1 the line chart and 2 the bar chart; it is kept so a day toggle can
     * refetch the same page.
     */
    private int pageIndex = 0;
    private LinearLayout ll_fa_line;

    /**
     * initView must run first because initData and initEvent use the views it finds. No data is
     * loaded here; the host must call switchPage.
     */
    public AnalysePage(MainActivity mainActivity, String keyword) {
        this.mainActivity = mainActivity;
        this.keyword = keyword;

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rootView = View.inflate(mainActivity, R.layout.controller_dataanalysis_analysepage, null);
        mAnaFocus = (TextView) rootView.findViewById(R.id.ana_focus);
        mAnaWeixin = (TextView) rootView.findViewById(R.id.ana_weixin);
        mAnaAsk = (TextView) rootView.findViewById(R.id.ana_ask);
        mAnaApp = (TextView) rootView.findViewById(R.id.ana_flat);
        mAnaWeibo = (TextView) rootView.findViewById(R.id.ana_weibo);
        mAnaNews = (TextView) rootView.findViewById(R.id.ana_news);
        mAnaBbs = (TextView) rootView.findViewById(R.id.ana_bbs);
        mAnaBlog = (TextView) rootView.findViewById(R.id.ana_blog);
        mAnaVideo = (TextView) rootView.findViewById(R.id.ana_video);
        mAnaMain = (LinearLayout) rootView.findViewById(R.id.ana_main);
        ll_fa = (LinearLayout) rootView.findViewById(R.id.ll_fa);
        mSeg3day = (TextView) rootView.findViewById(R.id.seg_3day);
        mSeg7day = (TextView) rootView.findViewById(R.id.seg_7day);
        ll_fa_line = (LinearLayout) rootView.findViewById(R.id.ll_fa_line);
    }

    private void initData() {
        gson = new Gson();
        // Eight chart colors read from resources; series beyond eight wrap around through the
        // modulo.
        COLORS = new int[]{
                mainActivity.getResources().getColor(R.color.chart_color_1),
                mainActivity.getResources().getColor(R.color.chart_color_2),
                mainActivity.getResources().getColor(R.color.chart_color_3),
                mainActivity.getResources().getColor(R.color.chart_color_4),
                mainActivity.getResources().getColor(R.color.chart_color_5),
                mainActivity.getResources().getColor(R.color.chart_color_6),
                mainActivity.getResources().getColor(R.color.chart_color_7),
                mainActivity.getResources().getColor(R.color.chart_color_8),
        };
        mSeg3day.setSelected(false);
        mSeg7day.setSelected(true);
    }

    private void initEvent() {
        mSeg3day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the range calls switchPage, which sends a new request, so the chart
                // redraws only after the response arrives.
                days = 3;
                mSeg3day.setSelected(false);
                mSeg7day.setSelected(true);
                switchPage(pageIndex);

            }
        });
        mSeg7day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                days = 7;
                mSeg7day.setSelected(false);
                mSeg3day.setSelected(true);
                switchPage(pageIndex);

            }
        });

        mAnaWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile logs an analytics event under its own name, then opens the detail
                // screen with its label as the title.
                jumps("微信", "weixin");
            }
        });

        mAnaAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumps("问答", "wenda");
            }
        });
        mAnaApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumps("APP", "app");
            }
        });
        mAnaWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumps("微博", "weibo");
            }
        });
        mAnaNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumps("新闻", "xinwen");
            }
        });
        mAnaBbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumps("论坛", "luntan");
            }
        });
        mAnaBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumps("博客", "boke");
            }
        });
        mAnaVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumps("视频", "shiping");
            }
        });

    }

    /**
     * Packs the keyword into a UserTitleBean with type "news" and id -100, serialized with the
     * shared Gson. Every extra is passed as a string, including the page index under "tyint".
     */
    public void jumps(String title, String umName) {
        MobclickAgent.onEvent(mainActivity, umName);
        Intent intent = new Intent(mainActivity, AnalyseActivity.class);
        UserTitleBean bean = new UserTitleBean();
        bean.titleString = keyword;
        bean.type = "news";
        bean.id = -100;
        String json = gson.toJson(bean);
        intent.putExtra("days", Integer.toString(days));
        intent.putExtra("tyint", Integer.toString(pageIndex));
        intent.putExtra("title", title);
        intent.putExtra("json", json);
        intent.putExtra("attitude", "3");
        mainActivity.startActivity(intent);
    }

    /**
     * Called from the success callback. Position 1 hides ll_fa and leaves drawLineChart to show
     * ll_fa_line. Any other position draws nothing.
     */
    public void drawChart(int position) {
        switch (position) {
            case 0:
                ll_fa.setVisibility(View.VISIBLE);
                ll_fa_line.setVisibility(View.GONE);
                drawPieChart();
                break;
            case 1:
                ll_fa.setVisibility(View.GONE);

                drawLineChart();
                break;
            case 2:
                ll_fa.setVisibility(View.VISIBLE);
                ll_fa_line.setVisibility(View.GONE);
                drawBarChart();
                break;
        }
    }

    private void drawPieChart() {
        // The order of c must match the labels in a below. It differs from the order used by the
        // bar chart.
        double[] c = {newsCount, weixinCount, appCount, weiboCount, wenwenCount, bbsCount, blogCount, videoCount};
        mSeries.clear();
        mRenderer.removeAllRenderers();
        int total = 0;
        for (int i = 0; i < c.length; i++) {
            total += c[i];
        }
        // Forcing the total to 1 avoids dividing by zero: with all counts at zero every label
        // reads 0.0%. Otherwise, a count of 30 out of 120 gives 30*100/120 = 25.0%.
        if (total <= 0) {
            total = 1;
        }
        String[] a = {"新闻", "微信", "APP", "微博", "问答", "论坛", "博客", "视频"};
        for (int i = 0; i < c.length; i++) {
            // A new Formatter is made each pass because format appends to the Formatter's buffer;
            // reusing one would join all earlier labels.
            Formatter fmt = new Formatter();
            mSeries.add(a[i] + fmt.format("%.1f%%", c[i] * 100 / total).toString(), c[i]);
            SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
            // mSeries was cleared above, so its item count minus one equals i and each slice takes
            // color i.
            renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
            mRenderer.addSeriesRenderer(renderer);
            fmt.close();
        }

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.chart);
        // getMulDataset appends the percentage to each entry of a in place. The doughnut labels
        // come from that array, not from mSeries.
        mChartView = ChartFactory.getDoughnutChartView(mainActivity, getMulDataset(a, c), mRenderer);
        mChartView.refreshDrawableState();
        mRenderer.setClickEnabled(false);
        mRenderer.setPanEnabled(false);
        mRenderer.setShowLegend(false);
        mRenderer.setLabelsColor(mainActivity.getResources().getColor(R.color.chart_label_color));
        mRenderer.setLabelsTextSize(StringUtils.dip2px(mainActivity, 12));
        mRenderer.setZoomEnabled(false);
        // Clearing the container first keeps exactly one chart in it after each draw.
        layout.removeAllViews();
        layout.addView(mChartView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Uses the same zero-total rule as the doughnut. It rewrites the caller's title array, so a
     * second call with the same array would append the percentage twice.
     */
    public MultipleCategorySeries getMulDataset(String[] title, double[] values) {
        MultipleCategorySeries series = new MultipleCategorySeries("title");
        int total = 0;
        for (int i = 0; i < values.length; i++) {
            total += values[i];
        }
        if (total <= 0) {
            total = 1;
        }
        for (int i = 0; i < values.length; i++) {
            Formatter fmt = new Formatter();
            title[i] = title[i] + fmt.format("%.1f%%", values[i] * 100 / total).toString();
            fmt.close();
        }
        series.add(title, values);
        return series;
    }

    private void drawLineChart() {
        ll_fa_line.setVisibility(View.VISIBLE);
        // These are the response "class" keys; their order fixes each series' color index and
        // drawing order.
        String[] titles = {"weixin_article", "news", "weibo", "blog", "bbs", "wenwen", "video", "appnews"};
        Map<String, String> cn = new HashMap<String, String>();
        cn.put("news", "新闻");
        cn.put("weixin_article", "微信");
        cn.put("appnews", "APP");
        cn.put("weibo", "微博");
        cn.put("blog", "博客");
        cn.put("wenwen", "问答");
        cn.put("bbs", "论坛");
        cn.put("video", "视频");


        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(COLORS[i % COLORS.length]);
            r.setFillPoints(true);
            r.setLineWidth(StringUtils.dip2px(mainActivity, 2));

            renderer.addSeriesRenderer(r);
        }
        // Maps x positions to axis text; the TreeMap hands them to the renderer in ascending
        // order.
        TreeMap<Integer, String> map = new TreeMap<Integer, String>();

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        List<int[]> x = new ArrayList<int[]>();
        List<int[]> values = new ArrayList<int[]>();
        // Same entries as countList, in reverse order
        List<HashMap<String, String>> reversedCountList = new ArrayList<HashMap<String, String>>();
        // Only the number of passes matters here: the loop variable is ignored and d counts down
        // from the last index.
        int d = countList.size() - 1;
        for (HashMap<String, String> map1 : countList) {
            reversedCountList.add(countList.get(d));
            d--;
        }
        int i = 0;
        for (i = 0; i < length; i++) {
            ArrayList<Integer> al = new ArrayList<Integer>();
            ArrayList<Integer> al2 = new ArrayList<Integer>();
            // j restarts at 1 for each class, so the nth matching row of a class lands at x = n.
            // Its "day", assumed to look like yyyy-MM-dd, becomes "MM/dd" by dropping five
            // characters. When classes disagree on the nth day, the last class in titles sets the
            // label.
            int j = 1;
            for (HashMap<String, String> e : reversedCountList) {
                if (e.get("class").equals(titles[i])) {
                    // Rows whose class is not in titles, such as "all", never match and are left
                    // out of the line chart.
                    al.add(Integer.parseInt(e.get("count")));
                    al2.add(j++);
                    map.put(j - 1, e.get("day").substring(5).replace("-", "/"));
                }
            }
            values.add(integers(al));
            x.add(integers(al2));
        }


        for (i = 0; i < length; i++) {
            // The series is named by its display label; the second argument selects scale 0.
            XYSeries series = new XYSeries(cn.get(titles[i]), 0);
            int[] xV = x.get(i);
            int[] yV = values.get(i);

            int seriesLength = xV.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series);
        }

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.chart);
        mChartView = ChartFactory.getLineChartView(mainActivity, dataset, renderer);
        mChartView.refreshDrawableState();
        renderer.setClickEnabled(false);
        renderer.setPanEnabled(false);
        renderer.setShowLegend(false);
        renderer.setMargins(new int[]{StringUtils.dip2px(mainActivity, 20), StringUtils.dip2px(mainActivity, 40), StringUtils.dip2px(mainActivity, 10),
                StringUtils.dip2px(mainActivity, 40)});
        renderer.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
        // Zero numeric x labels, so only the text labels added from map appear on the axis.
        renderer.setXLabels(0);
        renderer.setLegendTextSize(StringUtils.dip2px(mainActivity, 14));
        renderer.setAxisTitleTextSize(StringUtils.dip2px(mainActivity, 12));
        renderer.setLabelsTextSize(StringUtils.dip2px(mainActivity, 10));
        renderer.setShowLabels(true);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        // With step 1, j % step is always 0 and every point gets its day text. A larger step would
        // blank all but every step-th label.
        int step = 1;
        int j = 0;
        for (Integer key : map.keySet()) {
            if (j % step == 0) {
                renderer.addXTextLabel(key, map.get(key));
            } else {
                renderer.addXTextLabel(key, "");
            }
            j++;
        }
        renderer.setLabelsColor(mainActivity.getResources().getColor(R.color.chart_label_color));
        layout.removeAllViews();
        layout.addView(mChartView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Unboxes the list into a new primitive array of the same length and order.
     */
    public static int[] integers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) ret[i] = integers.get(i);
        return ret;
    }

    private void drawBarChart() {

        // The values in c line up with titles, and bar i is labeled at x = i + 1.
        int[] c = {newsCount, weixinCount, appCount, weiboCount, blogCount, wenwenCount, bbsCount, videoCount};
        String[] titles = {"新闻", "微信", "APP", "微博", "博客", "问答", "论坛", "视频"};
        XYMultipleSeriesRenderer barRenderer = buildBarRenderer(new int[]{mainActivity.getResources().getColor(R.color.chart_color_3)});
        barRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        barRenderer.setShowLegend(false);
        barRenderer.setMargins(new int[]{StringUtils.dip2px(mainActivity, 20), StringUtils.dip2px(mainActivity, 40), StringUtils.dip2px(mainActivity, 20),
                StringUtils.dip2px(mainActivity, 40)});
        barRenderer.setMarginsColor(Color.argb(0x00, 0xff, 0x00, 0x00));
        barRenderer.setPanEnabled(false);
        barRenderer.setBarWidth(StringUtils.dip2px(mainActivity, 15));
        // The range 0.5 to 8.5 leaves half a slot of space beyond the first and last of the eight
        // bars.
        barRenderer.setXAxisMin(0.5);
        barRenderer.setXAxisMax(8.5);
        barRenderer.setXLabels(0);
        barRenderer.setAxisTitleTextSize(StringUtils.dip2px(mainActivity, 15));
        barRenderer.setLabelsTextSize(StringUtils.dip2px(mainActivity, 15));
        barRenderer.setShowLabels(true);
        barRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        int[] vals = new int[c.length];
        for (int i = 0; i < c.length; i++) {
            vals[i] = c[i];
            barRenderer.addXTextLabel(i + 1, titles[i]);
        }
        List<int[]> valsList = new ArrayList<int[]>();
        valsList.add(vals);
        // A single series drawn in one color. Its name never shows because the legend is off.
        mDataset = buildBarDataset(new String[]{"ceshi"}, valsList);


        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.chart);
        mChartView = ChartFactory.getBarChartView(mainActivity, mDataset, barRenderer, BarChart.Type.DEFAULT);
        mChartView.setBackgroundColor(mainActivity.getResources().getColor(R.color.white));
        layout.removeAllViews();
        layout.addView(mChartView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

    }

    /**
     * Makes one renderer per color; the count must match the number of series in the dataset.
     */
    private XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(colors[i]);

            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * titles and values are parallel: series i takes its values from values.get(i).
     */
    private XYMultipleSeriesDataset buildBarDataset(String[] titles, List<int[]> values) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            CategorySeries series = new CategorySeries(titles[i]);
            int[] v = values.get(i);
            int seriesLength = v.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(v[k]);
            }
            dataset.addSeries(series.toXYSeries());
        }
        return dataset;
    }

    /**
     * The request is asynchronous, so the visibility change takes effect before drawChart runs for
     * this position.
     */
    public void switchPage(int position) {
        pageIndex = position;
        switch (position) {
            case 0:
                ll_fa.setVisibility(View.VISIBLE);
                getPictureData(true, position);
                break;
            case 1:
                getPictureData(true, position);
                ll_fa.setVisibility(View.GONE);

                break;
            case 2:
                getPictureData(false, position);
                ll_fa.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void getPictureData(boolean picture, int position) {
        RequestParams params = new RequestParams();
        // Only the bar page (picture == false) sends attitude "3"; the doughnut and line pages
        // leave it out.
        if (!picture) {
            params.addBodyParameter("attitude", "3");
        }
        // Null is the default when no token is stored.
        String token = SpTools.getString("TOKEN", null, mainActivity);
        params.addBodyParameter("accesstoken", token);
        params.addBodyParameter("days", Integer.toString(days));
        params.addBodyParameter("keyword", keyword);
        getData(position, params);
    }

    private void getData(final int position, RequestParams params) {
        // Shown before the request; both callbacks dismiss it.
        progress = ProgressHUD.show(mainActivity, "", false, false, null);
        HttpUtils httpUtils = new HttpUtils();
        // Zeroed before sending because onSuccess adds with +=. Two "news" rows of 4 and 6 in one
        // response give newsCount 10.
        newsCount = 0;
        weiboCount = 0;
        weixinCount = 0;
        appCount = 0;
        blogCount = 0;
        bbsCount = 0;
        wenwenCount = 0;
        videoCount = 0;
        allCount = 0;
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://webapi.example/allinfo/count", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String jsonData = responseInfo.result;
                AllCountData info = gson.fromJson(jsonData, AllCountData.class);
                // Kept for drawLineChart, which needs the per-day rows and not just the totals.
                countList = info.data.info;
                for (HashMap<String, String> hashMap : countList) {
                    String key = hashMap.get("class");
                    switch (key) {
                        // "all" feeds only the headline total and never the charts, so allCount
                        // need not equal the sum of the other counters.
                        case "all":
                            allCount += Integer.parseInt(hashMap.get("count"));
                            break;
                        case "news":
                            newsCount += Integer.parseInt(hashMap.get("count"));
                            break;
                        case "weibo":
                            weiboCount += Integer.parseInt(hashMap.get("count"));
                            break;
                        case "weixin_article":
                            weixinCount += Integer.parseInt(hashMap.get("count"));
                            break;
                        case "appnews":
                            appCount += Integer.parseInt(hashMap.get("count"));
                            break;
                        case "blog":
                            blogCount += Integer.parseInt(hashMap.get("count"));
                            break;
                        case "bbs":
                            bbsCount += Integer.parseInt(hashMap.get("count"));
                            break;
                        case "wenwen":
                            wenwenCount += Integer.parseInt(hashMap.get("count"));
                            break;
                        case "video":
                            videoCount += Integer.parseInt(hashMap.get("count"));
                            break;
                        default:
                            break;
                    }
                }
                // Html.fromHtml puts the count on a second line in its own color.
                mAnaFocus.setText(Html.fromHtml("数据" + "<br><font color=#a40000>" + Integer.toString(allCount) + "</font>条"));
                mAnaFocus.setTextColor(mainActivity.getResources().getColor(R.color.text_dark));
                setDataSourceCount(mAnaWeixin, "微信", weixinCount, mainActivity.getResources().getDrawable(R.drawable.data_icon_wechat_default));
                setDataSourceCount(mAnaAsk, "问答", wenwenCount, mainActivity.getResources().getDrawable(R.drawable.data_icon_wenda_default));
                setDataSourceCount(mAnaApp, "APP", appCount, mainActivity.getResources().getDrawable(R.drawable.data_icon_app_default));
                setDataSourceCount(mAnaWeibo, "微博", weiboCount, mainActivity.getResources().getDrawable(R.drawable.data_icon_weibo_default));
                setDataSourceCount(mAnaNews, "新闻", newsCount, mainActivity.getResources().getDrawable(R.drawable.data_icon_news_default));
                setDataSourceCount(mAnaBbs, "论坛", bbsCount, mainActivity.getResources().getDrawable(R.drawable.data_icon_luntan_default));
                setDataSourceCount(mAnaBlog, "博客", blogCount, mainActivity.getResources().getDrawable(R.drawable.data_icon_boke_default));
                setDataSourceCount(mAnaVideo, "视频", videoCount, mainActivity.getResources().getDrawable(R.drawable.data_icon_vedio_default));
                // Drawn only after every counter is summed, then the spinner is removed.
                drawChart(position);
                progress.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the counters stay at zero from getData and the previous chart stays
                // on screen.
                ToastUtil.showToast(mainActivity, msg);
                progress.dismiss();
            }

        });
    }

    /**
     * A positive count shows the top icon, enables the tile and writes the count in color. Zero
     * disables the tile, so its click listener does not fire, and shows plain two-line text.
     */
    @SuppressWarnings("deprecation")
    private void setDataSourceCount(TextView tView, String sourceString, int countNum, Drawable rightDrawable) {
        if (countNum > 0) {
            // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
            // first.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tView.setCompoundDrawables(null, rightDrawable, null, null);
            tView.setEnabled(true);
            tView.setTextColor(mainActivity.getResources().getColor(R.color.text_dark));
            tView.setText(Html
                    .fromHtml(sourceString + "<br>" + "<font color=#a40000>" + Integer.toString(countNum) + "</font>" + "条"));
        } else {
            tView.setEnabled(false);
            tView.setText(sourceString + "\n" + Integer.toString(countNum) + "条");
        }

    }

    /**
     * The inflated layout, for the host to attach; it holds the views found in initView.
     */
    public View getRootView() {
        return rootView;
    }
}
