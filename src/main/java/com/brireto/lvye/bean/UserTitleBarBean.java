/*
 * Holds a list of UserTitleBean entries placed directly on the bean, with no data wrapper.
 */
package com.brireto.lvye.bean;

import java.util.List;

public class UserTitleBarBean extends BaseBean {

	public List<UserTitleBean> info;
	
}
