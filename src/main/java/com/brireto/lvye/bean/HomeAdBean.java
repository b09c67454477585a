/*
 * Home ad response: data.info is an array of entries, each with an image, a url, three type
 * strings and an int second.
 */
package com.brireto.lvye.bean;

public class HomeAdBean extends BaseBean {

	public HomeDataBean data;

	public class HomeDataBean {
		public HomeAddInfo[] info;
	}

	public class HomeAddInfo {
		public String id;
		public String image;
		public String url;
		public String firsttype;
		public String secondtype;
		public String thirdtype;
		public int second;
	}
}
