/*
 * Holds a homework report response: the counts and score summaries described below plus a list of
 * HomeWorkReport rows, with a toString that prints every field.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkReport;

import java.io.Serializable;
import java.util.List;

public class HomeWorkResult extends Result implements Serializable {
	/**
	 * A fixed id for Java serialization; it equals DirectResult's value, which is allowed because
	 * the id is checked per class.
	 */
	private static final long serialVersionUID = 8297416145900588369L;
	/**
	 * total 有效数据 read_avg/read_max/read_min 阅读测试 平均分/最大分/最小分
	 * listen_avg/listen_max/listen_min 听力测试 平均分/最大分/最小分 info 学生成绩
	 */
	private int total;
	/**
	 * A plain int like total; unlike Result.isUpdated it is handed out as the raw number, not
	 * turned into a boolean.
	 */
	private int ischecked;
	/**
	 * Score summaries are kept as strings exactly as set, so no number parsing happens here and an
	 * empty or non-numeric value passes through unchanged.
	 */
	private String read_avg;
	private String read_max;
	private String read_min;
	private String listen_avg;
	private String listen_max;

	private String listen_min;
	private List<HomeWorkReport> info;

	public String getRead_avg() {
		return read_avg;
	}

	public void setRead_avg(String read_avg) {
		this.read_avg = read_avg;
	}

	public String getRead_max() {
		return read_max;
	}

	public void setRead_max(String read_max) {
		this.read_max = read_max;
	}

	public String getRead_min() {
		return read_min;
	}

	public void setRead_min(String read_min) {
		this.read_min = read_min;
	}

	public String getListen_avg() {
		return listen_avg;
	}

	public void setListen_avg(String listen_avg) {
		this.listen_avg = listen_avg;
	}

	public String getListen_max() {
		return listen_max;
	}

	public void setListen_max(String listen_max) {
		this.listen_max = listen_max;
	}

	public String getListen_min() {
		return listen_min;
	}

	public void setListen_min(String listen_min) {
		this.listen_min = listen_min;
	}

	public List<HomeWorkReport> getInfo() {
		return info;
	}

	public void setInfo(List<HomeWorkReport> info) {
		this.info = info;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getIschecked() {
		return ischecked;
	}

	public void setIschecked(int ischecked) {
		this.ischecked = ischecked;
	}

	/**
	 * Concatenates every field; info is printed through the list's own toString, which uses each
	 * HomeWorkReport's toString, and null fields print as null.
	 */
	@Override
	public String toString() {
		return "HomeWorkResult [total=" + total + ", ischecked=" + ischecked
				+ ", read_avg=" + read_avg + ", read_max=" + read_max
				+ ", read_min=" + read_min + ", listen_avg=" + listen_avg
				+ ", listen_max=" + listen_max + ", listen_min=" + listen_min
				+ ", info=" + info + "]";
	}

}
