/*
 * Wraps a list of Book items and derives display names, single books and string ids by list
 * position.
 */
package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.Book;

import java.util.ArrayList;
import java.util.List;

public class BookResult extends Result {
	private List<Book> info;

	public List<Book> getBooks() {
		return info;
	}

	public void setBooks(List<Book> books) {
		this.info = books;
	}

	public String[] getBookNames() {
		// Books with a null cname are skipped, so with [A, null, C] the names are [A, C] and index
		// 1 no longer matches getBook(1).
		List<String> nameArr = new ArrayList<String>();
		for (Book b : info) {
			if(b.getCname()==null)continue;
			nameArr.add(b.getCname());
		}
		String[] names = new String[nameArr.size()];
		names = nameArr.toArray(names);
		return names;
	}

	public Book getBook(int position) {
		return info.get(position);
	}

	public String getBookId(int position) {
		return String.valueOf(info.get(position).getId());
	}

	@Override
	public String toString() {
		return "BookResult [info=" + info + "]";
	}
}
