/*
 * Full-text response: data.info is a single string, and data.related is an array of linked items
 * with id, title, site, time and url.
 */
package com.brireto.lvye.bean;

public class NewsFulltextBean extends BaseBean {
	public NewsFulltextDataBean data;
	
	public class NewsFulltextDataBean {
		public String info;
		public NewsFulltextSame[] related;
	}
	
	public class NewsFulltextSame {
		public int id;
		public String title;
		public String site;
		public String time;
		public String url;
	}
}
