/*
 * Response whose data.info entries hold firsttype and secondtype strings plus an int id.
 */
package com.brireto.lvye.bean;

public class UserIndustryBean extends BaseBean{

	public UserIndustryDataBean data;
	
	public class  UserIndustryDataBean{
		public UserIndustryDataInfoBean[] info;
	}
	
	public class UserIndustryDataInfoBean{
		public int id;
		public String firsttype;
		public String secondtype;
	}
	
}
