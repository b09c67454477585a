/*
 * Upload response whose info is a single object holding an image string, not an array.
 */
package com.brireto.lvye.bean;

public class UserUploadBean extends BaseBean {
	public UserUploadinfoBean info;
	public class UserUploadinfoBean{
		public String image;
	}
}
