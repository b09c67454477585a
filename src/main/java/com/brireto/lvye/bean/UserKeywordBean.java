/*
 * Response whose data.info maps each string key to a list of untyped values.
 */
package com.brireto.lvye.bean;

import java.util.HashMap;
import java.util.List;

public class UserKeywordBean extends BaseBean{
	public UserKeywordDataBean data;
	
	public class UserKeywordDataBean{
		public HashMap<String, List<Object>> info;
	}
	
}
