/*
 * Article list response: data holds an array of InformationDataInfoBean items, a hasnext flag and
 * a totalnum count. Each item may nest further InformationTongBean entries in samecontent.
 */
package com.brireto.lvye.bean;

public class InformationBean extends BaseBean {
	public InformationDataBean data;
	public class InformationDataBean {
		public InformationDataInfoBean[] info;
		public boolean hasnext;
		public int totalnum;
	}

	/**
	 * This item type is also the element type of FavouriteTempBean.info, so any field change here
	 * affects both responses.
	 */
	public class InformationDataInfoBean {
		public int id;
		public String title;
		public String time;
		public String nick;
		public String url;
		public String image;
		public String secondtype;
		public String firsttype;
		public String source;
		public String content;
		public int data_id;
		public String site;
		public String contenturl;
		public String keyword;
		/** 公司名称 */
		public String company;
		/** 二供 */
		public String data_type;
		/** 标签 */
		public String tag;
		public int vtype;
		/** 资讯同类 */
		public InformationTongBean[] samecontent;
		/**行业id */
		public int industry_id;
	}

	public class InformationTongBean {
		public String content;
		public int id;
		public String image;
		public String same;
		public String site;
		public String time;
		public String title;
		public String url;
	}
}
