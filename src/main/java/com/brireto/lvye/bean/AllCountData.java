/*
 * Response whose data.info is a list of free-form string maps rather than fixed fields.
 */
package com.brireto.lvye.bean;

import java.util.HashMap;
import java.util.List;

public class AllCountData extends BaseBean {
	public Data data;
	public class Data{
		public List<HashMap<String, String>> info;
	}
}
