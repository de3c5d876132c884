/*
 * Turns the inherited result code into a fixed message; the two overrides only delegate to Result.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

public class SaveHomeworkResult extends Result {
	/**
	 * 0:布置作业成功 ；1：数据已提交 ；2：数据已提交；3：布置作业失败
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
		// The default repeats the text of 1 and 2; a fresh object, whose result is still 0, gets
		// code 0's text.
		switch (this.getResult()) {
		case 0:
			msg = "布置作业成功";
			break;
		case 1:
			msg = "数据已提交";
			break;
		case 2:
			msg = "数据已提交";
			break;
		case 3:
			msg = "布置作业失败";
			break;
		default:
			msg = "数据已提交";
		}
		return msg;
	}
}
