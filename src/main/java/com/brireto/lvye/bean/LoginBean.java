/*
 * Login response that adds only an accesstoken string to the shared status fields.
 */
package com.brireto.lvye.bean;

public class LoginBean extends BaseBean {
	public String accesstoken;
}
