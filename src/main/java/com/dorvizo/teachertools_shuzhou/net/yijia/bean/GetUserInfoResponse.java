/*
 * Holds a user-info reply: a return code, a description and nested contact and identity fields,
 * including an untyped extend value.
 */
package com.dorvizo.teachertools_shuzhou.net.yijia.bean;

public class GetUserInfoResponse {
	/**
	 * retCode : 0
	 * retDesc : req_submit_ok
	 */

	public String retCode;
	public String retDesc;
	public DataBean data;

	public static class DataBean {
		/**
		 * extend : null
		 */

		public String email;
		public String id;
		public String mobile;
		public String truename;
		public String username;
		public Object extend;
	}
}
