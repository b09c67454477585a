/*
 * User profile response. ProfileController parses the cached USER_INFO JSON into this class and
 * reads only user_name and user_image from data.info[0].
 */
package com.brireto.lvye.bean;

public class UserInfoBean extends BaseBean {

	public UserInfoDataBean data;
	
	public class UserInfoDataBean{
		public UserInfoDataInfoBean[] info;
	}
	
	public class UserInfoDataInfoBean{
		public String user_image;
		public String user_phone;
		public String user_name;
		public String user_mail;
		public String company_logo;
		public String company_name;
		public String image;
		public int subscribe_topic;
		public int subscribe_data;
		public int usermember;
	}
}
