/*
 * Base for the response classes: error state, a code and message, update and count fields, and a
 * result code that subclasses turn into messages. Static instances with codes 995 to 999 stand for
 * the http host, timeout, unknown, login and cached-data cases, each built with only a code and
 * message.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

public class Result {

	public static final int SUCC = 0;
	public static final int FAIL = 1;

	/**
	 * Starts at -1, outside SUCC (0) and FAIL (1), so an object whose error was never set matches
	 * neither.
	 */
	private int error = -1;
	private int errorCode;
	private String errorMsg;
	private int isUpdated;
	private int totalCount;
	private int result;

	public static final int ERR_CODE_FAIL_LOGIN = 996;
	public static final String ERR_STR_FAIL_LOGIN = "login faild";
	public static final int ERR_CODE_HTTP_HOST = 999;
	public static final String ERR_STR_HTTP_HOST = "http host exception";
	/**
	 * Public, non-final and shared: every use of httpHostError is the same object, so calling a
	 * setter on it changes it for every holder.
	 */
	public static Result httpHostError = new Result(Result.ERR_CODE_HTTP_HOST,
			Result.ERR_STR_HTTP_HOST);
	public static final int ERR_CODE_HTTP_TIMEOUT = 998;
	public static final String ERR_STR_HTTP_TIMEOUT = "http timeout exception";
	public static Result httpTimeOutError = new Result(
			Result.ERR_CODE_HTTP_TIMEOUT, Result.ERR_STR_HTTP_TIMEOUT);
	public static final int ERR_CODE_HTTP_UNKNOW = 997;
	public static final String ERR_STR_HTTP_UNKNOW = "http unknow exception";
	public static Result httpUnknowError = new Result(
			Result.ERR_CODE_HTTP_UNKNOW, Result.ERR_STR_HTTP_UNKNOW);
	public static Result loginError = new Result(
			Result.ERR_CODE_FAIL_LOGIN, Result.ERR_STR_FAIL_LOGIN);
	public static final int ERR_CODE_HTTP_ERR_HAS_CACHE = 995;
	public static final String ERR_STR_HTTP_ERR_HAS_CACHE = "http err but has cache";
	public static Result httpErrHasCache = new Result(Result.ERR_CODE_HTTP_ERR_HAS_CACHE, Result.ERR_STR_HTTP_ERR_HAS_CACHE);
	
	public Result() {
	}

	/**
	 * Sets only the code and message; error keeps its -1 default and the other ints stay 0.
	 */
	public Result(int errCode, String errmsg) {
		this.errorCode = errCode;
		this.errorMsg = errmsg;
	}

	public int getError() {
		return error;
	}

	public void setError(int e) {
		this.error = e;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return this.errorMsg;
	}

	public void setErrorMessage(String s) {
		this.errorMsg = s;
	}

	/**
	 * Only the value 1 counts as updated; 0, 2 or any other number gives false.
	 */
	public boolean isUpdated() {
		return this.isUpdated == 1;
	}

	public void setIsUpdated(int isUpdated) {
		this.isUpdated = isUpdated;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
