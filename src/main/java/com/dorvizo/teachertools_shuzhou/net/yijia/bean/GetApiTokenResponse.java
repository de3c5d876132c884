/*
 * Holds a reply that carries a return code, a description and a nested API token string.
 */
package com.dorvizo.teachertools_shuzhou.net.yijia.bean;

public class GetApiTokenResponse {
	/**
	 * retCode : 0
	 * retDesc : req_submit_ok
	 */

	public String retCode;
	public String retDesc;
	public DataBean data;

	public static class DataBean {
		public String apiToken;
	}
}
