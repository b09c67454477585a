/*
 * Response whose data.info entries each hold one score, typed as String.
 */
package com.brireto.lvye.bean;

public class UserScoreBean extends BaseBean{

	public UserScoreDataBean data;
	
	public class UserScoreDataBean{
		public UserScoreInfo[] info;
	}
	
	public class UserScoreInfo{
		public String score;
	}
	
}
