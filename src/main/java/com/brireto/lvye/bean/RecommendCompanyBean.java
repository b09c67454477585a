/*
 * Recommended-company response; each data.info entry has a string id, name and image plus two type
 * strings.
 */
package com.brireto.lvye.bean;

public class RecommendCompanyBean extends BaseBean{
	public RecommendCompanyDataBean data;
	
	public class RecommendCompanyDataBean{
		public RecommendCompanyDataInfo[] info;
	}
	
	public class RecommendCompanyDataInfo{
		public String id;
		public String name;
		public String image;
		public String firsttype;
		public String secondtype;
	}
}
