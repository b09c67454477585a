/*
 * Two-level industry list: data.info holds industries, each with an id, a name and a secondList of
 * categories carrying logo and selectlogo strings. data also has hasnext and totalnum.
 */
package com.brireto.lvye.bean;

public class IndustryBean extends BaseBean{

	public industryDataBean data;

	public class industryDataBean {
		public IndustryDataInfoBean[] info;
		public boolean hasnext;
		public int totalnum;
	}

	public class IndustryDataInfoBean {
		public int id;
		public String industry;
		public SecondListBean[] secondList;
	}

	public class SecondListBean {
		public String category;
		public int id;
		public String logo;
		public String selectlogo;

	}
}
