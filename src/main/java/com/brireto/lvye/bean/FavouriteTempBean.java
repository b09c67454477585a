/*
 * Holds a list of InformationBean items placed directly on the bean, not under a data object.
 */
package com.brireto.lvye.bean;

import java.util.List;

public class FavouriteTempBean extends BaseBean {

	public List<InformationBean.InformationDataInfoBean> info;

}
