/*
 * Wraps a list of Proposition items under book-named accessors; names come from each topic, and
 * ids are turned into strings by position.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.Proposition;

import java.util.List;

public class PropositionResult extends Result {
	private List<Proposition> info;
	private int ischecked;

	public List<Proposition> getBooks() {
		return info;
	}

	public void setPropositions(List<Proposition> books) {
		this.info = books;
	}

	public String[] getPropositionNames() {

		// Topics are copied one per item, so names[i] matches getBook(i); info must be set first.
		String[] names = new String[info.size()];
		int i = 0;
		for (Proposition b : info) {
			names[i] = b.getTopic();
			i++;
		}
		return names;
	}

	public Proposition getBook(int position) {
		return info.get(position);
	}

	public String getBookId(int position) {
		return String.valueOf(info.get(position).getId());
	}

	public int getIschecked() {
		return ischecked;
	}

	public void setIschecked(int ischecked) {
		this.ischecked = ischecked;
	}

}
