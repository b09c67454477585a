/*
 * Response whose data.info entries each carry only a firsttype and secondtype string pair.
 */
package com.brireto.lvye.bean;

public class UserCompanyindustryBean extends BaseBean{
	public UserCompanyindustryDataBean data;
	
	public class UserCompanyindustryDataBean{
		public UserCompanyindustryInfo[] info;
	}
	
	public class UserCompanyindustryInfo{
		public String firsttype;
		public String secondtype;
	}
}
