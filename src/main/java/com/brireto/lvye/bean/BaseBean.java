/*
 * Status fields shared by the response beans that extend this class.
 */
package com.brireto.lvye.bean;

public class BaseBean {
	public int ret;
	public int seqid;
	public int errcode;
	public String msg;
}
