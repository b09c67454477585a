/*
 * Response whose data.info is a single string rather than an array.
 */
package com.brireto.lvye.bean;

public class UserOrderExpriseBean extends BaseBean{
	public UserOrderExpriseDataBean data;
	public class UserOrderExpriseDataBean{
		public String info;
	}
}
