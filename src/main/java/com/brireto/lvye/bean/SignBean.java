/*
 * Response whose data.info is a plain array of strings.
 */
package com.brireto.lvye.bean;

public class SignBean extends BaseBean{
	public SignDataBean data;
	
	public class  SignDataBean{
		public String[] info;
	}
}
