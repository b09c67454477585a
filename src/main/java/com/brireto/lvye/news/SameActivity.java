/*
 * Shows a list of related news items that arrives as JSON in the "tong_data" extra, each row
 * giving title, time and source. onCreate runs initView, which sets the layout, adapter and click
 * handler, and then initData, which parses the extra into dataArray; the adapter reads that array
 * directly. Tapping a row records its id with CommentTools, redraws the list and opens
 * InformationNewsDetailActivity with the item serialized back to JSON and the news type forwarded.
 */
package com.brireto.lvye.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brireto.lvye.R;
import com.brireto.lvye.activity.BaseActivity;
import com.brireto.lvye.bean.InformationBean;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.DataUtils;

import java.text.ParseException;

public class SameActivity extends BaseActivity {

    private ListView listView;
    private SameNewsAdapter sameNewsAdapter;
    private InformationBean.InformationTongBean[] dataArray;
    private InformationBean.InformationDataInfoBean informationBean;
    /**
     * The "industry" default is always overwritten in initView, with null when the intent lacks
     * "newstype".
     */
    private String newsType = "industry";
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        newsType = getIntent().getStringExtra("newstype");
        setContentView(R.layout.activity_same);
        listView = (ListView) findViewById(R.id.same_listview);
        ((TextView)findViewById(R.id.nav_title)).setText("传播清单");
        sameNewsAdapter = new SameNewsAdapter();
        // The adapter is attached before initData fills dataArray; getCount returns 0 while the
        // array is null.
        listView.setAdapter(sameNewsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are looked up in dataArray by position because getItem returns null.
                InformationBean.InformationTongBean infoBean = dataArray[position];
                CommentTools.savenewsID(String.valueOf(infoBean.id), SameActivity.this);
                // Redraws the rows after the tapped id is saved.
                sameNewsAdapter.notifyDataSetChanged();
                Intent newsDetail = new Intent(SameActivity.this, InformationNewsDetailActivity.class);
                String jsonString = gson.toJson(infoBean);
                newsDetail.putExtra("news_type",newsType);
                newsDetail.putExtra("jsonString", jsonString);
                startActivity(newsDetail);
            }
        });
    }

    private void initData() {
        informationBean = gson.fromJson(getIntent().getStringExtra("tong_data"), InformationBean.InformationDataInfoBean.class);
        // If the parsed bean has no samecontent, dataArray stays null and the list shows nothing.
        dataArray = informationBean.samecontent;

    }

    private void initEvent() {

    }

    /**
     * Closes the screen; the public View-taking signature is the form Android needs for a layout
     * onClick handler.
     */
    public void leftBtnClick(View view) {
        finish();
    }

    private class SameNewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataArray != null ? dataArray.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument in the click listener carries no
            // information.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SameActivity.this, R.layout.controller_information_same_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.same_title);
                holder.time= (TextView) convertView.findViewById(R.id.same_time);
                holder.source = (TextView) convertView.findViewById(R.id.same_source);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InformationBean.InformationTongBean tongBean = dataArray[position];
            // Titles may contain HTML markup, which Html.fromHtml renders as styled text.
            holder.title.setText(Html.fromHtml(tongBean.title));
            try {
                // If DataUtils.toToday cannot parse the time, characters 10 to 15 are shown
                // instead; for a "YYYY-MM-DD HH:MM:SS" string that is " HH:MM", and strings
                // shorter than 16 characters throw.
                holder.time.setText(DataUtils.toToday(tongBean.time));
            } catch (ParseException e) {
                holder.time.setText(tongBean.time.subSequence(10, 16));
            }
            holder.source.setText(tongBean.site);
            return convertView;
        }

    }

    private class ViewHolder {
        TextView title;
        TextView time;
        TextView source;
    }
}
