/*
 * Holds a token-check reply: a return code and description, plus nested data giving active status,
 * expiration and username.
 */
package com.dorvizo.teachertools_shuzhou.net.yijia.bean;

public class CheckTokenResponse {
	/**
	 * retCode : 0
	 * retDesc : req_submit_ok
	 */

	public String retCode;
	public String retDesc;
	public DataBean data;

	public static class DataBean {
		/**
		 * active : true
		 */

		public boolean active;
		public String expiration;
		public String username;

	}
}
