/*
 * Turns the inherited result code into a fixed message; the two overrides only delegate to Result.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

public class SaveHWResult extends Result {
	/**
	 * 0-提交数据失败 1-提交数据成功 2-数据异常 3-提交数据失败
	 */
	@Override
	public int getResult() {
		return super.getResult();
	}

	@Override
	public void setResult(int result) {
		super.setResult(result);
	}

	public String getMesssage() {
		String msg = "";
		// Same mapping as SaveDirectHWResult: 0 and 3 share a text, and 2 matches the default.
		switch (this.getResult()) {
		case 0:
			msg = "提交数据失败";
			break;
		case 1:
			msg = "提交数据成功";
			break;
		case 2:
			msg = "数据异常";
			break;
		case 3:
			msg = "提交数据失败";
			break;
		default:
			msg = "数据异常";
		}
		return msg;
	}
}
