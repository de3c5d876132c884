/*
 * Holds a direct homework report response: a total, an ischecked flag, the read and listen avg,
 * max and min values kept as strings, and the list of DirectReport rows. All of these are plain
 * fields with get and set access.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.DirectReport;

import java.io.Serializable;
import java.util.List;

public class DirectResult extends Result implements Serializable {
	/**
	 * Shares its serialVersionUID value with HomeWorkResult; the id only has to match within one
	 * class, so this does not tie the two classes together.
	 */
	private static final long serialVersionUID = 8297416145900588369L;
	private int total;
	private String read_avg;
	private String read_max;
	private String read_min;
	private String listen_avg;
	private String listen_max;
	private String listen_min;
	private List<DirectReport> info;
	private int ischecked;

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

	public List<DirectReport> getInfo() {
		return info;
	}

	public void setInfo(List<DirectReport> info) {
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
	 * Returns the uid of the report at position as a string; info must be set and position must
	 * lie within 0..size-1, or List.get throws.
	 */
	public String getDId(int position) {
		return String.valueOf(info.get(position).getUid());
	}
}
