/*
 * Shows the signed-in user's course books and opens a chosen book's lessons. On creation it sends
 * a getMyCourse request with the school id, user name and password. On success, saveData merges
 * the returned JSON into the local book table, stores the reply's book ids as a listed-id string
 * and deletes local books the reply no longer lists. packLocalBooksMy then loads local books,
 * keeps only listed ones, sorts them and fills the list. On network error the list is built from
 * local data alone. The fields lid and lessonStatus carry state from needShowGetNull into
 * saveData's lesson building.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.base.BookAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.model.BookFeed;
import com.dorvizo.teachertools_shuzhou.common.data.model.TestVoiceBook;
import com.dorvizo.teachertools_shuzhou.common.data.model.TestVoiceLesson;
import com.dorvizo.teachertools_shuzhou.common.task.OnTaskFinishListener;
import com.dorvizo.teachertools_shuzhou.common.task.PackBooksTask;
import com.dorvizo.teachertools_shuzhou.common.utils.DatabaseUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ShowDialogUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheTextVoiceActivity extends BaseViewActivity {

	private ListView ll_thetextvoice;
	private BookAdapter bookAdapter;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thetextvoiceactivity);
		// findView must run before initView, because initView attaches the click listener to the
		// ListView that findView looks up.
		findView();
		initView();
		initData();
	}

	private void initData() {
		Log.e("wxt", "课文领读：" + mTTApplication.getSchoolBackupedData("id_")
				+ "*****" + mTTApplication.getUserInfo("user_name"));
		getHttpRequest(
				"getMyCourse",
				"正在获取数据...",
				new String[] {
						mTTApplication.getSchoolBackupedData("id_"),
						mTTApplication.getUserInfo("user_name"),
						mTTApplication.getUserInfo("user_pwd") }, null);
	}

	private void initView() {
		ll_thetextvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// bookAdapter is set only in packLocalBooksMy's finish callback, so rows exist
				// only after the adapter has been assigned.
				turnToLessonActivity(bookAdapter.getItem(position));
				
			}
		});
	}

	private void findView() {
		initTitleBar("选择课文", false, false);
		ll_thetextvoice = (ListView) findViewById(R.id.lv_thetextvoice);
	}

	
	@Override
	public void onNetSuccess(String urlTag, String value, Object arg) {
		System.out.println("获得的数据"+value);
		// saveData runs first so the pack task reads the updated book table and the new listed-id
		// string.
		saveData(value);
		packLocalBooksMy();
		super.onNetSuccess(urlTag, value, arg);
	}

	@Override
	public void onNetError(String urlTag, HttpException exception, String value) {
		// On failure nothing is saved, and the list shows whatever the database already holds,
		// filtered by the last stored listed-id string.
		packLocalBooksMy();
		super.onNetError(urlTag, exception, value);
	}

	protected void packLocalBooksMy() {
		PackBooksTask packBooksTask = new PackBooksTask(this,
				new OnTaskFinishListener() {

					@Override
					protected void onPackBooksFinish(List<TestVoiceBook> result) {
						List<TestVoiceBook> newResult = new ArrayList<TestVoiceBook>();
						String bookListedID = TTApplication
								.getBookListedID(getApplicationContext());
						// The stored string is a List.toString() written by saveData, such as "[3,
						// 7]". Length above 2 means it holds at least one id. "[]" or an empty
						// string skips filtering and keeps every book.
						if (bookListedID.length() > 2) {
							// Strips the brackets and splits on ", ", so "[3, 7]" becomes {"3",
							// "7"}. Ids are then matched as strings against each book's id.
							String[] bookIdArray = bookListedID.substring(1,
									bookListedID.length() - 1).split(", ");
							List<String> bookIdList = new ArrayList<String>();
							for (int i = 0; i < bookIdArray.length; i++) {
								bookIdList.add(bookIdArray[i]);
							}
							for (int i = 0; i < result.size(); i++) {
								if (bookIdList.contains(result.get(i).id + "")) {
									newResult.add(result.get(i));
								}
							}
							result.clear();
							result.addAll(newResult);
							bookIdList.clear();
							newResult.clear();
						}
						// Last practised book first, then books with downloaded lessons,
						// then books with bought lessons, then by name
						Collections.sort(result, new Comparator<TestVoiceBook>() {

							@Override
							public int compare(TestVoiceBook booka,
									TestVoiceBook bookb) {
								// If booka is not the last practised book and the two differ in
								// download or bought state in booka's favour, the -1 default keeps
								// booka first.
								int compareResult = -1;
								
								long lastPraticeBookId = TTApplication
										.getBookID(TheTextVoiceActivity.this);
								// Each comparison queries the database for both books and reads
								// the last practised id again.
								boolean hasBoughtLessons1 = DatabaseUtil
										.checkBuyLessonsInBook(helper.getDB(),
												booka.id);
								boolean hasBoughtLessons2 = DatabaseUtil
										.checkBuyLessonsInBook(helper.getDB(),
												bookb.id);
								boolean hasDownLoadLessons1 = DatabaseUtil
										.checkDownloadLessonsOfBook(helper.getDB(), booka.id);
								boolean hasDownLoadLessons2 = DatabaseUtil
										.checkDownloadLessonsOfBook(helper.getDB(), bookb.id);
								if (booka.id == lastPraticeBookId) {
									compareResult = -1;
								} else if (bookb.id == lastPraticeBookId) {
									compareResult = 1;
								} else if ((hasDownLoadLessons1 && hasDownLoadLessons2)
										|| (!hasDownLoadLessons1 && !hasDownLoadLessons2)) {
									if ((hasBoughtLessons1 && hasBoughtLessons2)
											|| (!hasBoughtLessons1 && !hasBoughtLessons2)) {
										compareResult = booka.name
												.compareTo(bookb.name);
									} else if (!hasBoughtLessons1) {
										compareResult = 1;
									}
								} else if (!hasDownLoadLessons1) {
									compareResult = 1;
								}
								return compareResult;
							}
						});
						bookAdapter = new BookAdapter(TheTextVoiceActivity.this, result);
						ll_thetextvoice.setAdapter(bookAdapter);
						// Closes the progress dialog once the adapter is set.
						ShowDialogUtil.closeProgress();

					}

				}, helper.getDB());
		packBooksTask.execute();
	}
	
	/**
	 * Any missing key throws JSONException, which is caught, and the list comes back holding only
	 * the books parsed before the bad entry. A null list is replaced with a new one.
	 */
	public static List<TestVoiceBook> parseBooksJsonStringMyBooks(List<TestVoiceBook> books, String jsonString) {
		try {
			if (books == null) {
				books = new ArrayList<TestVoiceBook>();
			}

			JSONArray ja = new JSONArray(jsonString);

			for (int i = 0; i < ja.length(); i++) {
				JSONObject job = ja.getJSONObject(i);
				TestVoiceBook sb = new TestVoiceBook();
				sb.id = job.getLong("bookIndexInSeries");
				// Entries with id 0 are dropped before any other field is read.
				if(sb.id==0){
					continue;
				}
				sb.name = job.getString("bookName");
				sb.description = job.getString("intro");
				sb.countLessons = job.getInt("countLesson");
				sb.payModel = job.getInt("payModel");
				sb.prefix = job.getString("prefix");
				sb.image = job.getString("img");
				sb.isProduct = 1;
				sb.lessons = new ArrayList<TestVoiceLesson>();
				JSONArray step = job.getJSONArray("step");
				for (int k = 0; k < step.length(); k++) {
					int stepId = step.getInt(k);
					sb.step.add(stepId);
				}

				JSONArray stepAll = job.getJSONArray("stepAll");
				for (int k = 0; k < stepAll.length(); k++) {
					int stepId = stepAll.getInt(k);
					sb.stepAll.add(stepId);
				}
				books.add(sb);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return books;
	}

	private void saveData(String url) {
		// An empty reply walks every local book from last row to first through needShowGetNull,
		// which may delete it. Because "[]" is non-blank, the merge below still runs and removes
		// local books not in the reply.
		if (url.equalsIgnoreCase("[]")) {
			List<TestVoiceBook> books = new ArrayList<TestVoiceBook>();
			books.clear();
			Cursor c = helper.getDB().query("book",
					null, null, null, null, null, null);
			c.moveToLast();
			while (!c.isBeforeFirst()) {
				long book_id = c.getLong(c
						.getColumnIndex("book_id"));
				needShowGetNull(book_id);
				c.moveToPrevious();
			}
			c.close();

		}

		// Local book ids are collected first so the loop can add only books not already stored and
		// later find stored books missing from the reply.
		if (url != null && url.trim().length() > 0) {
			Cursor c = helper.getDB().query("book",
					null, null, null, null, null, null);
			List<Long> localBookids = new ArrayList<Long>();
			c.moveToLast();

			while (!c.isBeforeFirst()) {
				localBookids.add(c.getLong(c
						.getColumnIndex("book_id")));
				c.moveToPrevious();
			}
			c.close();

			List<Long> localBookids2 = new ArrayList<Long>();
			List<Long> localBookids3 = new ArrayList<Long>();
			List<String> netWorkids3 = new ArrayList<String>();
			try {
				JSONArray ja = new JSONArray(url);
				BookFeed mBookFeed = new BookFeed();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject job = ja.getJSONObject(i);
					TestVoiceBook sb = new TestVoiceBook();
					if (!job.isNull("bookIndexInSeries")) {
						sb.id = job.optLong("bookIndexInSeries");
						// netWorkids3 gets every non-null id, 0 included, and it becomes the
						// listed-id string. localBookids2 gets only non-zero ids.
						netWorkids3.add(sb.id + "");
					}
					if (sb.id == 0) {
						continue;
					}
					localBookids2.add(sb.id);
					if (!localBookids.contains(sb.id)) {
						List<TestVoiceLesson> mLessonsList = new ArrayList<TestVoiceLesson>();
						mLessonsList.clear();
						sb.name = job.optString("bookName");
						// '@' in a book name is turned into an apostrophe before saving.
						if(sb.name.contains("@")){
							sb.name = sb.name.replace("@", "'");
						}
						sb.description = job.optString("intro");
						sb.countLessons = job.optInt("countLesson");
						sb.payModel = job.optInt("payModel");
						sb.prefix = job.optString("prefix");
						sb.image = job.optString("img");
						sb.isProduct = 1;
						sb.lessons = new ArrayList<TestVoiceLesson>();
						JSONArray step = job.getJSONArray("step");
						for (int k = 0; k < step.length(); k++) {
							int stepId = step.getInt(k);
							sb.step.add(stepId);
						}
						JSONArray stepAll = job.getJSONArray("stepAll");
						for (int k = 0; k < stepAll.length(); k++) {
							int stepId = stepAll.getInt(k);
							sb.stepAll.add(stepId);
						}
						
						String payStauts = job.getString("payStauts");
						// payStauts is split on literal dots, and each part yields one lesson. The
						// lesson's status comes from the lessonStatus field left by the last
						// needShowGetNull call, not from the part. Only lessons given status 2 are
						// added.
						String[] parts = payStauts.split("[.]");
						List<TestVoiceLesson> lessons = new ArrayList<TestVoiceLesson>();
						for (int n = 0; n < parts.length; n++) {
							TestVoiceLesson lesson = new TestVoiceLesson();
							lesson.bookId = sb.id;
							lesson.name = "";
							lesson.packagePath = "";
							if (lessonStatus == 1) {
								lesson.status = -1;
							} else if (lessonStatus == -1) {
								lesson.status = -1;
							} else {
								lesson.status = 2;
								lessons.add(lesson);
							}

						}

						sb.lessons = lessons;
						mBookFeed.addBook(sb);
					}
					TTApplication.setPayState(context, false);
				}
				// Stores the ids as List.toString(), for example "[3, 7]", which packLocalBooksMy
				// parses back.
				TTApplication.setBookListedID(getApplicationContext(),
						netWorkids3.toString());
				DatabaseUtil.saveAllBooks(helper.getDB(), mBookFeed);
				String bidStr = "";
				// Builds a comma-separated list of stored ids absent from the reply. For example,
				// stored {3, 4, 9} with reply {3} gives "4,9" once the trailing comma is cut. The
				// string may be empty when nothing is missing.
				for (Long bid : localBookids) {
					if (!localBookids2.contains(bid)) {
						localBookids3.add(bid);
						bidStr += bid + ",";
					}
				}
				if (bidStr.length() > 0) {

					bidStr = bidStr.substring(0, bidStr.length() - 1);
				}
				DatabaseUtil.deleteBookNew2(helper.getDB(), bidStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * lid and lessonStatus hold the last lesson examined by needShowGetNull and are read later by
	 * saveData.
	 */
	long lid;
	int lessonStatus;

	/**
	 * Scans the book's lessons in order and returns true on the first lesson that makes the book
	 * keep. That happens for book 59, for status 1, or for lesson id 1 or 2 with status -1. A book
	 * with no lesson rows returns false and is not deleted.
	 */
	protected boolean needShowGetNull(long bookid) {

		Cursor c1 = helper.getDB().query("lesson",
				null, "book_id="+bookid, null, null, null, null);
		boolean res = false;
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			lid = c1.getLong(c1
					.getColumnIndex("lesson_id"));
			lessonStatus = DatabaseUtil.getLessonStatus(helper.getDB(), lid,
					bookid);

			if (bookid == 59) {
				res = true;
				break;
			}

			if (lessonStatus == 1) {
				res = true;
				break;
			} else if ((lid == 1 || lid == 2) && lessonStatus == -1) {
				res = true;
				break;
			}
			// The book is deleted only when its last lesson has failed the test too.
			if (c1.isLast()) {
				DatabaseUtil.deleteBook(helper.getDB(), bookid);
			}
			c1.moveToNext();
		}
		c1.close();
		return res;
	}

	protected void turnToLessonActivity(TestVoiceBook book) {
		Intent in = new Intent(this, LessonAcitivity.class);
		Bundle b = new Bundle();
		// The book travels as a Serializable extra under the key "book".
		b.putSerializable("book", book);
		in.putExtras(b);
		startActivity(in);

	}
}
