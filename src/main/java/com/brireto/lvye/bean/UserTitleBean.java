/*
 * One title entry. It extends BaseBean, so each list element also carries the status fields.
 */
package com.brireto.lvye.bean;

public class UserTitleBean extends BaseBean{
	public int id;
	public String titleString;
	public String type;
	public String firsttype;
	public String secondtype;
	public String keywordCategary;
}
