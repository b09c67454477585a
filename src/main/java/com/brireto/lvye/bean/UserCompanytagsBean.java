/*
 * Response whose data.info entries each wrap a single tag string.
 */
package com.brireto.lvye.bean;

public class UserCompanytagsBean extends BaseBean{
	public UserCompanytagsDataBean data;
	public class UserCompanytagsDataBean{
		public UserCompanytagsInfo[] info;
	}
	
	public class UserCompanytagsInfo{
		public String tag;
	}
	
}
