/*
 * Shows the lessons of one book and lets the user download, install, delete and open them. The
 * book arrives as an Intent extra. Its lesson titles come from a server request, are saved to the
 * local database, and fall back to the saved copy when the request or its parsing fails. Each
 * row's look and click behaviour follow a per-lesson status read from the database: -2 hides the
 * row, -1 and 2 offer a download, and 1 offers deletion and opening. A download runs in
 * DownLoadFileTask, which reports progress to `handler` (drawn on a per-row bar in
 * `progressBarMap`) and its result to a listener that either retries, shows an error dialog, or
 * unpacks the package into the database.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.TestPracitceVoice;
import com.dorvizo.teachertools_shuzhou.common.data.model.BookFeed;
import com.dorvizo.teachertools_shuzhou.common.data.model.LessonTitle;
import com.dorvizo.teachertools_shuzhou.common.data.model.Sentence;
import com.dorvizo.teachertools_shuzhou.common.data.model.TestVoiceBook;
import com.dorvizo.teachertools_shuzhou.common.data.model.TestVoiceLesson;
import com.dorvizo.teachertools_shuzhou.common.task.DownLoadFileTask;
import com.dorvizo.teachertools_shuzhou.common.task.OnTaskFinishListener;
import com.dorvizo.teachertools_shuzhou.common.utils.CommConstants;
import com.dorvizo.teachertools_shuzhou.common.utils.CommonUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.DatabaseUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.FileOperateUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.ShowDialogUtil;
import com.arivoc.dorvizo2.view.pullrefresh.MyListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonAcitivity extends BaseViewActivity {

	/**
	 * The current title list. Both adapters read it on every getCount and getView, so after it is
	 * replaced a new adapter is set or notifyDataSetChanged is called.
	 */
	private LessonTitle titles;
	private MyListView mLessonsList;
	private LessonListAdapter mLessonAdapter;
	private TestVoiceBook selectBook;
	private TextView title;
	/**
	 * At most one task is kept; downloadPackage cancels the previous one before creating a new
	 * one.
	 */
	private DownLoadFileTask mDownLoadFileTask;
	/**
	 * Counts automatic retries of a failed download. It is reset to 0 once it reaches 3, on
	 * success and on a storage error.
	 */
	private int retryTimes;
	private String fromActivity;
	/**
	 * Each message counts one retry and restarts the download for the same downLessonId, so it
	 * must be set before the first attempt.
	 */
	private Handler retryDownloadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			retryTimes++;
			downloadPackage();
		};
	};


	/**
	 * Passed to DownLoadFileTask as its progress sink. It drives the progress bar of the clicked
	 * row.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Fallback row for START_DOWNLOAD when no row was clicked. It is homewid minus one,
			// with 0 kept at 0; for example, homewid 3 gives row 2.
			int indexId = 0;
			if (homewid == 0) {
				indexId = 0;
			} else {
				indexId = (int) (homewid - 1);
			}
			switch (msg.what) {
			case CommConstants.UPDATE_DOWNLOAD_PROGRESS:
				// 重定义进度条
				if (msg.arg2 != 0) {
					progressBarMap.get(getOnClickItemPosition())
							.setVisibility(View.VISIBLE);
					progressBarMap.get(getOnClickItemPosition())
							.setProgress(
									((msg.arg1) * 100 / msg.arg2) + 5);
					// The map holds the bar last bound to this position, and list rows are
					// recycled. While the row is scrolled outside the visible range its bar is
					// hidden.
					int position = getOnClickItemPosition();
					int begin = mLessonsList.getFirstVisiblePosition();
					int off = mLessonsList.getLastVisiblePosition();
					if (position >= begin && position <= off) {
						progressBarMap.get(position).setVisibility(
								View.VISIBLE);
					} else {
						progressBarMap.get(position).setVisibility(View.GONE);
					}
				}
				break;
			case CommConstants.START_DOWNLOAD:
				// -1 means the adapter being shown has no clicked row, so the indexId row gets the
				// bar.
				if (getOnClickItemPosition() == -1) {
					progressBarMap.get(indexId).setVisibility(View.VISIBLE);
					// 5 is the same starting offset that UPDATE_DOWNLOAD_PROGRESS adds, so the bar does not jump
					// back when real progress begins.
					progressBarMap.get(indexId).setProgress(5);
				} else {
					progressBarMap.get(getOnClickItemPosition())
							.setVisibility(View.VISIBLE);
					progressBarMap.get(getOnClickItemPosition())
							.setProgress(5);
				}
				break;
			case CommConstants.CLOSE_PROGRESSDIALOG:
				closeProgress();
				break;
			}

		}
	};
	/**
	 * Only chooses row colours and icons. installNewLesson clears it after installing a lesson
	 * into a book whose id is neither 1 nor 2.
	 */
	private boolean canUseTimeCard;
	/**
	 * Built by paraData, and null after a parse failure.
	 */
	private LessonTitle lessonTitle = null;
	/**
	 * When true, createDialog shows nothing and installNewLesson takes its branch without progress
	 * dialog or list refresh.
	 */
	private boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_lessons);
		// findView must run first, because initData writes into the title view it looks up.
		findView();
		initData();
	}

	/**
	 * Reads the extras "book", "ls" and "from". A missing "book" extra makes selectBook null, and
	 * title.setText then throws. A known book loads its saved titles first, and an unknown one is
	 * written to the book table. Both paths then ask the server for fresh titles.
	 */
	private void initData() {

		selectBook = (TestVoiceBook) getIntent().getSerializableExtra("book");
		ls = (String) getIntent().getSerializableExtra("ls");
		fromActivity = getIntent().getStringExtra("from");
		title.setText(selectBook.name);
		if (DatabaseUtil.isBookExist(helper.getDB(), selectBook.id)) {
			titles = DatabaseUtil.getLessonsTitlesOfBook(helper.getDB(),
					selectBook.id);
			getTitlesTask();
		} else {
			DatabaseUtil.updateBookTable(helper.getDB(), selectBook);
			getTitlesTask();
		}
	}

	private void getTitlesTask() {
		// Parameters in order: school id, user name, password and book id.
		getHttpRequest("getLessonsByBookId2", "正在获取数据",
				new String[] { mTTApplication.getSchoolBackupedData("id_"),
						mTTApplication.getUserInfo("user_name"),
						mTTApplication.getUserInfo("user_pwd"),
						"" + selectBook.id }, null);
	}

	private void findView() {
		mLessonsList = (MyListView) findViewById(R.id.lessons_list);
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.back_imgView).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}

	@Override
	public void onNetSuccess(String urlTag, String value, Object obj) {
		System.out.println("获得的课程id" + value);
		// The parsed titles are shown and saved before the base class handles the reply.
		showData(paraData(value));
		super.onNetSuccess(urlTag, value, obj);
	}

	@Override
	public void onNetError(String urlTag, HttpException error, String msg) {
		// A failed request falls back to the saved titles, but here the online adapter is used
		// rather than the offline one that showData picks.
		titles = DatabaseUtil.getLessonsTitlesOfBook(helper.getDB(),
				selectBook.id);
		// A first entry with an empty name is dropped. The isEmpty check keeps get(0) from failing
		// on an empty list.
		if (!titles.titles.isEmpty() && titles.titles.get(0).name.equals("")) {
			titles.titles.remove(0);
		}
		if (titles.getCount() == 0) {
			createDialog(CommConstants.GET_TITTLE_ERROR);
		} else {
			mLessonAdapter = new LessonListAdapter();
			mLessonsList.setAdapter(mLessonAdapter);
		}
		super.onNetError(urlTag, error, msg);
	}

	/**
	 * A null or empty result means parsing failed or the server listed nothing. The saved titles
	 * are then shown through the offline adapter, or a retry dialog appears if there are none.
	 * Otherwise the new titles are saved and shown through the online adapter.
	 */
	private void showData(LessonTitle title) {
		titles = title;
		if (titles == null || (titles != null && titles.getCount() == 0)) {
			titles = DatabaseUtil.getLessonsTitlesOfBook(helper.getDB(),
					selectBook.id);
			if (titles.getCount() == 0) {
				createDialog(CommConstants.GET_TITTLE_ERROR);
			} else {
				mLessonAdapterOff = new LessonListAdapterOff();
				mLessonsList.setAdapter(mLessonAdapterOff);
			}
			return;
		}
		TestVoiceBook book = DatabaseUtil.getBook(helper.getDB(), this,
				selectBook.id);
		
		DatabaseUtil.insertLessonTitleOfBook(helper.getDB(), selectBook.id,
				titles);
		// Lessons the book counts but the server no longer lists are hidden. For example, with
		// countLessons 10 and 8 titles, lessons 9 and 10 become -2 if their status is 0, and
		// getView then returns an empty view for them.
		if (book.countLessons > titles.getCount()) {
			for (int lessonid = titles.getCount() + 1; lessonid <= book
					.countLessons; lessonid++) {
				if (DatabaseUtil.getLessonStatus(helper.getDB(), lessonid,
						book.id) == 0) {
					DatabaseUtil.updateLessonStatus(helper.getDB(), lessonid,
							book.id, -2);
				}
			}
		}
		mLessonAdapter = new LessonListAdapter();
		mLessonsList.setAdapter(mLessonAdapter);
	}

	/**
	 * Lesson ids are 1-based list positions, not server ids; the server's lessonId goes into
	 * logid. Every "@" in a name becomes an apostrophe.
	 */
	private LessonTitle paraData(String response) {
		try {
			JSONObject data = new JSONObject(response);
			// A missing or empty payCenter is stored as "0".
			String payCenter = data.optString("payCenter");
			if (TextUtils.isEmpty(payCenter)) {
				payCenter = "0";
			}
			TTApplication.setPayOfSchool(this, payCenter);
			// The value is discarded, but a missing "pay" key throws, so the whole result becomes
			// null after payCenter has already been stored.
			data.getString("pay");
			JSONArray lessonsJson = data.getJSONArray("lessons");
			lessonTitle = new LessonTitle();
			for (int i = 0; i < lessonsJson.length(); i++) {
				JSONObject lessonJson = lessonsJson.getJSONObject(i);
				TestVoiceLesson lesson = new TestVoiceLesson();
				lesson.uploadid = i + 1;
				lesson.id = i + 1;
				lesson.name = lessonJson.getString("lessonName").replace("@", "'");
				lesson.logid = lessonJson.getInt("lessonId");
				lessonTitle.addLesson(lesson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			lessonTitle = null;
		}
		// After a JSONException this returns null, so showData falls back to the cached titles
		// instead of saving a partly filled list over them.
		return lessonTitle;
	}

	private String ls;
	private long homewid;

	/**
	 * Maps a code to an alert. Each show is skipped while the activity is finishing. Codes not
	 * listed here show nothing.
	 */
	private void createDialog(int resId) {
		if (!isFinish) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			switch (resId) {
			case CommConstants.NO_SDCARD:
				builder.setTitle(R.string.error_title);
				builder.setMessage(R.string.lesson_notice6);
				builder.setPositiveButton(R.string.ok, null);
				if(!isFinishing())
				builder.show();
				break;
			case CommConstants.STORAGE_NOT_ENOUGH:
				builder.setTitle(R.string.error_title);
				builder.setMessage(R.string.lesson_notice7);
				builder.setPositiveButton(R.string.ok, null);
				if(!isFinishing())
				builder.show();
				break;
			case CommConstants.GET_TITTLE_ERROR:

				// Only a list of 0 or 1 titles gets the dialog. OK repeats the request, and Cancel
				// reloads the saved titles and closes the screen if there are still none.
				if (titles.getCount() == 0 || titles.getCount() < 2) {
					builder.setTitle(R.string.error_title);
					builder.setMessage(R.string.lesson_notice8);
					builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									getTitlesTask();
								}
							});
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									titles = DatabaseUtil
											.getLessonsTitlesOfBook(
													helper.getDB(),
													selectBook.id);
									if (titles.getCount() == 0) {
										finish();
									}
								}
							});
					if(!isFinishing())
					builder.show();
				}
				break;
			// Code 0 is the download result that the task listener turns into this dialog after
			// three failed retries. OK tries again.
			case 0:
				builder.setTitle(R.string.error_title);
				builder.setMessage(R.string.lesson_notice9);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								downloadPackage();
							}
						});
				builder.setNegativeButton(R.string.cancel, null);
			if(!isFinishing())
				builder.show();
				break;
			case CommConstants.DOWN_FILE_ERROR:
				builder.setTitle(R.string.error_title);
				builder.setMessage(R.string.lesson_notice10);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								downloadPackage();
							}
						});
				builder.setNegativeButton(R.string.cancel, null);
				if(!isFinishing())
				builder.show();
				break;
			case CommConstants.DOWNLOAD_PREINSTALL_PACKAGE:
				builder.setTitle(R.string.notice);
				// downLessonId is 1-based and getTitle takes an index, so lesson 3 shows title 2.
				builder.setMessage(getString(R.string.lesson_notice11)
						+ titles.getTitle(downLessonId - 1) + "!");
				// OK does nothing here, so the lesson is not downloaded.
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.setNegativeButton(R.string.cancel, null);
			if(!isFinishing())
				builder.show();
				break;
			case CommConstants.CHECK_DOWNLOAD:
				builder.setTitle(R.string.notice);
				builder.setMessage(getString(R.string.lesson_notice11)
						+ titles.getTitle(downLessonId - 1) + "!");
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								downloadPackage();
							}
						});
				builder.setNegativeButton(R.string.cancel, null);
			if(!isFinishing())
				builder.show();
				break;
			}

		}
	}

	/**
	 * Stores the chosen book and lesson in application settings, sets result 7 and opens the
	 * practice screen above this one. The online adapter passes true and the lesson's own id. The
	 * offline adapter passes false, so the id is taken as position + 1.
	 */
	private void showPracticeDialogD(TestVoiceLesson curLesson, int position,
			boolean isGoPractice) {
		setResult(7);
		if (isGoPractice) {

			TTApplication.setBookID(this, selectBook.id);

			TTApplication.setLessonID(this, curLesson.id);

			TTApplication.setLessonName(this, titles.getTitle(position));

			TTApplication.setBookName(this, selectBook.name);

		} else {
			TTApplication.setBookID(this, selectBook.id);

			TTApplication.setLessonID(this, position + 1);

			TTApplication.setLessonName(this, titles.getTitle(position));

			TTApplication.setBookName(this, selectBook.name);

		}
		Intent intent = new Intent(LessonAcitivity.this,
				TestPracitceVoice.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The status is re-read from the database in every getView. A -2 row returns a bare View
	 * without a tag, which is why reuse also checks the tag.
	 */
	class LessonListAdapter extends BaseAdapter {

		View.OnClickListener clickOnLessonListener;
		/**
		 * Stays -1 until a row's button is clicked while no download runs. The progress code reads
		 * it to find which bar to move.
		 */
		int onClickItemPosition = -1;

		@Override
		public int getCount() {
			return titles.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return -1;
		}

		public int getOnClickItemPosition() {
			return onClickItemPosition;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final TestVoiceLesson curLesson = titles.getLesson(position);
			final int status = DatabaseUtil.getLessonStatus(helper.getDB(),
					curLesson.id, selectBook.id);
			if (status == -2) {
				return new View(LessonAcitivity.this);
			}
			// A bare View from a hidden row has no tag and cannot be reused as a holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(LessonAcitivity.this)
						.inflate(R.layout.activity_course_download_item, parent,
								false);
				holder = new ViewHolder();
				holder.lesson_info = (TextView) convertView
						.findViewById(R.id.lesson_item_text);
				holder.button = (Button) convertView
						.findViewById(R.id.btn_lesson_items);
				holder.line_belowText = convertView
						.findViewById(R.id.line_belowText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.lesson_info.setText((curLesson.id) + ".  "
					+ titles.getTitle(position));
			ProgressBar pbProcessBar = (ProgressBar) convertView
					.findViewById(R.id.course_download_pb_process);
			// The position key is overwritten on every bind, so it points to the bar now showing
			// that position.
			progressBarMap.put(position, pbProcessBar);
			switch (status) {
			case -1:// 未安装
				holder.lesson_info.setTextColor(Color.GRAY);
				if (curLesson.id != 1 && curLesson.id != 2) {
					holder.button
							.setBackgroundResource(R.drawable.course_download_icon);
				} else {
					holder.button
							.setBackgroundResource(R.drawable.course_download_icon);
				}
				break;
			case 0:// 下载未解压或解压失败
				if (canUseTimeCard) {
					holder.lesson_info.setTextColor(Color.GRAY);
					if (curLesson.id != 1 && curLesson.id != 2) {
						holder.button
								.setBackgroundResource(R.drawable.course_download_icon);
					} else {
						holder.button
								.setBackgroundResource(R.drawable.course_download_icon);
					}
				} else {
					holder.lesson_info.setTextColor(Color.GRAY);
					holder.button
							.setBackgroundResource(R.drawable.course_download_icon);
				}
				break;
			case 1:// 可删除
				holder.lesson_info.setTextColor(Color.BLACK);
				holder.button.setBackgroundResource(R.drawable.curse_delet);
				break;
			case 2:// 暂停下载
				holder.lesson_info.setTextColor(Color.GRAY);
				if (curLesson.id != 1 && curLesson.id != 2) {
					holder.button
							.setBackgroundResource(R.drawable.course_download_icon);
				} else {
					holder.button
							.setBackgroundResource(R.drawable.course_download_icon);
				}
				break;
			}
			// The listener captures position, curLesson and status as they were at bind time. The
			// delete and install paths call notifyDataSetChanged so that rows rebind with the new
			// status.
			clickOnLessonListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_lesson_items: {
						System.out.println("教师工具点击"+isdownLoading);
						// isdownLoading stays true from downloadPackage until the task listener
						// runs. The clicked row is left unchanged, so progress keeps going to the
						// row that is downloading.
						if (isdownLoading) {
							Toast.makeText(getApplicationContext(),
									"正在下载中...", Toast.LENGTH_SHORT).show();
						} else {
							// This must be set before the download so that the handler moves this
							// row's bar.
							onClickItemPosition = position;
							switch (status) {
							// Not-installed and paused lessons both start a download. Status 0
							// falls to default and does nothing.
							case -1:
							case 2:
								downLessonId = (int) curLesson.id;
								if (FileOperateUtils.hasSdcard()) {
									System.out.println("文件存在，开始进行下载.........");
									downloadPackage();
								} else {
									System.out.println("文件不存在，开始进行下载.........");
									createDialog(CommConstants.NO_SDCARD);
								}
								break;
							case 1:
								showDeleteDialog(curLesson);
								break;
							default:
								break;
							}
						}
					}
						break;
					case R.id.lesson_item_text:
						// Only installed lessons open. When opened from "practice", the lesson is
						// stored, result 7 is returned and the screen closes; otherwise the
						// practice screen starts.
						if (status == 1) {
							if (fromActivity != null
									&& fromActivity.equalsIgnoreCase("practice")) {
								TTApplication.setLessonID(LessonAcitivity.this, curLesson.id);
								TTApplication.setLessonName(LessonAcitivity.this, titles.getTitle(position));
								setResult(7);
								finish();
							} else {
								showPracticeDialogD(curLesson, position, true);
							}
						}
						break;
					}
				}
			};
			holder.button.setOnClickListener(clickOnLessonListener);
			holder.lesson_info.setOnClickListener(clickOnLessonListener);
			return convertView;
		}

		class ViewHolder {
			Button button;
			TextView lesson_info;
			ProgressBar pbProcessBar;
			TextView button_dic;
			View line_belowText;
		}

		ViewHolder holder;
	}

	/**
	 * Keyed by list position and filled by both adapters' getView. HashMap.get returns null for a
	 * position never bound, so the clicked row must have been bound before progress or
	 * closeProgress touch its bar.
	 */
	private HashMap<Integer, ProgressBar> progressBarMap = new HashMap<Integer, ProgressBar>();

	/**
	 * Used when the saved titles are shown after a failed fetch. It differs from the online
	 * adapter in three ways: it takes lesson ids from position + 1, it checks for a partial
	 * download before downloading, and it deletes lessons itself.
	 */
	class LessonListAdapterOff extends BaseAdapter {
		View.OnClickListener clickOnLessonListener;
		int onClickItemPosition = -1;

		@Override
		public int getCount() {

			return titles.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return -1;
		}

		public int getOnClickItemPosition() {
			return onClickItemPosition;
		}

		/**
		 * Shared across all rows and overwritten on each bind, so after binding it holds the last
		 * row bound, not the row clicked.
		 */
		private TestVoiceLesson curLessonOff;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			curLessonOff = titles.getLesson(position);
			final int status = DatabaseUtil.getLessonStatus(helper.getDB(),
					curLessonOff.id, selectBook.id);
			if (status == -2) {
				return new View(LessonAcitivity.this);
			}
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(LessonAcitivity.this)
						.inflate(R.layout.activity_course_download_item, parent,
								false);
				holder = new ViewHolder();
				holder.line_belowText = convertView
						.findViewById(R.id.line_belowText);
				holder.lesson_info = (TextView) convertView
						.findViewById(R.id.lesson_item_text);
				holder.button = (Button) convertView
						.findViewById(R.id.btn_lesson_items);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProgressBar pbProcessBar = (ProgressBar) convertView
					.findViewById(R.id.course_download_pb_process);
			progressBarMap.put(position, pbProcessBar);
			holder.lesson_info.setText((curLessonOff.id) + ".  "
					+ titles.getTitle(position));
			switch (status) {
			case -1:// 未安装
				holder.lesson_info.setTextColor(Color.GRAY);
				if (curLessonOff.id != 1 && curLessonOff.id != 2) {
					holder.button
							.setBackgroundResource(R.drawable.course_download_icon);
				} else {
					holder.button
							.setBackgroundResource(R.drawable.course_download_icon);
				}
				break;
			case 0:// 下载未解压或解压失败
				if (canUseTimeCard) {
					holder.lesson_info.setTextColor(Color.GRAY);
					if (curLessonOff.id != 1 && curLessonOff.id != 2) {
						holder.button
								.setBackgroundResource(R.drawable.course_download_icon);
					} else {
						holder.button
								.setBackgroundResource(R.drawable.course_download_icon);
					}
				} else {
					holder.lesson_info.setTextColor(Color.GRAY);
					holder.button
							.setBackgroundResource(R.drawable.course_download_icon);
				}
				break;
			case 1:// 可删除
				holder.lesson_info.setTextColor(Color.BLACK);
				holder.button.setBackgroundResource(R.drawable.curse_delet);

				break;
			case 2:// 暂停下载
				holder.lesson_info.setTextColor(Color.GRAY);
				if (curLessonOff.id != 1 && curLessonOff.id != 2) {
					holder.button
							.setBackgroundResource(R.drawable.course_download_icon);
				} else {
					holder.button
							.setBackgroundResource(R.drawable.course_download_icon);
				}
				break;
			}

			clickOnLessonListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_lesson_items: {
						if (isdownLoading) {
							Toast.makeText(LessonAcitivity.this,
									"正在下载中...", Toast.LENGTH_SHORT)
									.show();
						} else {
							onClickItemPosition = position;
							switch (status) {
							case -1:
							case 2:
								// The lesson is read again by the captured position, because
								// curLessonOff may already belong to another row.
								downLessonId = (int) titles.getLesson(position).id;
								if (FileOperateUtils.hasSdcard()) {
									// For book 59, lesson 1 only gets a notice whose OK does
									// nothing, so no download starts.
									if (selectBook.id == 59&&downLessonId==1) {
										createDialog(CommConstants.DOWNLOAD_PREINSTALL_PACKAGE);
									}else{
									// When a partial download record exists for this file name and
									// directory, the user confirms through CHECK_DOWNLOAD first;
									// otherwise the download starts at once. This check uses the
									// application's database object rather than helper.
									if (DatabaseUtil
											.checkBreakPointStatus(
													((TTApplication) getApplication())
															.getSQLiteDatabase(),
													getDownFileName(),
													CommonUtil.SDCARD_PACKAGE_DIC)) {
										createDialog(CommConstants.CHECK_DOWNLOAD);
									} else {
										downloadPackage();
									}
									}
								} else {
									createDialog(CommConstants.NO_SDCARD);
								}
								break;
							case 1:
								AlertDialog.Builder builder = new AlertDialog.Builder(
										LessonAcitivity.this);
								builder.setIcon(R.drawable.ic_launcher);
								builder.setMessage(R.string.lesson_notice1);
								builder.setPositiveButton(
										R.string.ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Deletes lesson position + 1. In book 59 the first
												// row is refused with a toast, and the list
												// refreshes either way.
												if (selectBook.id != 59) {
													DatabaseUtil
															.deleteLesson(
																	helper.getDB(),
																	position + 1,
																	selectBook.id);
												} else {
													if (position == 0) {
														Toast.makeText(
																LessonAcitivity.this,
																"请不要删除预装课！",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														DatabaseUtil
																.deleteLesson(
																		helper.getDB(),
																		position + 1,
																		selectBook.id);
													}
												}
												mLessonAdapterOff
														.notifyDataSetChanged();
											}
										});
								builder.setNegativeButton(R.string.cancel, null);
							if(!isFinishing())
								builder.show();
								break;
							default:
								break;
							}
						}
						break;
					}
					case R.id.lesson_item_text:

						if (status == 1) {
							if (fromActivity != null
									&& fromActivity.equalsIgnoreCase("practice")) {
								TTApplication.setLessonID(LessonAcitivity.this, position + 1);
								TTApplication.setLessonName(LessonAcitivity.this, titles.getTitle(position));
								setResult(7);
								finish();
							} else {
								// Passing false makes showPracticeDialogD use position + 1 rather
								// than curLessonOff's id.
								showPracticeDialogD(curLessonOff, position,
										false);
							}
						}
						break;
					}
				}
			};
			holder.button.setOnClickListener(clickOnLessonListener);
			holder.lesson_info.setOnClickListener(clickOnLessonListener);
			return convertView;
		}

		class ViewHolder {
			Button button;
			TextView lesson_info;
			ProgressBar pbProcessBar;
			TextView button_dic;
			View line_belowText;
		}

		ViewHolder holder;
	}

	private LessonListAdapterOff mLessonAdapterOff;

	/**
	 * The row clicked last in the lesson list shown, the online or the offline one.
	 */
	private int getOnClickItemPosition() {
		return mLessonsList.getAdapter() == mLessonAdapterOff ? mLessonAdapterOff
				.getOnClickItemPosition() : mLessonAdapter.getOnClickItemPosition();
	}

	/**
	 * Hides the bar of the clicked row in whichever adapter is shown.
	 */
	public void closeProgress() {
		progressBarMap.get(getOnClickItemPosition())
				.setVisibility(View.GONE);
	}

	/**
	 * On OK the lesson is deleted, except lesson 1 of book 59 or 424. That lesson is set back to
	 * -1 instead, so its row offers a download again.
	 */
	private void showDeleteDialog(final TestVoiceLesson curLesson) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage(R.string.lesson_notice1);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (curLesson.id != 1
								|| (selectBook.id != 59 && selectBook.id != 424)) {
							DatabaseUtil.deleteLesson(helper.getDB(),
									curLesson.id, selectBook.id);
						} else {
							DatabaseUtil.updateLessonStatus(helper.getDB(),
									curLesson.id, selectBook.id, -1);
						}
						mLessonAdapter.notifyDataSetChanged();
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		if(!isFinishing())
		builder.show();
	}

	/**
	 * Unpacks the downloaded file, sets the book id to selectBook.id and both the id of each
	 * lesson and the lesson id of each sentence to downLessonId, saves it and marks the lesson
	 * installed (status 1). The isFinish branch does the same without UI, but sends lesson 1 of
	 * book 59 or 424 to preInstallPackage instead.
	 */
	private void installNewLesson() {
		if (!isFinish) {
			ShowDialogUtil.showProress(this, getString(R.string.lesson_notice3));
			BookFeed mBookFeed = new BookFeed();
			TestVoiceBook book = DatabaseUtil.unpackPackage(
					CommonUtil.SDCARD_PACKAGE_DIC, getDownFileName(), null);
			if (book != null) {
				book.id = selectBook.id;
				// Every lesson found in the package gets the same id, the one being downloaded.
				for (TestVoiceLesson lesson : book.lessons) {
					lesson.bookId = book.id;
					lesson.id = downLessonId;
					for (Sentence sentence : lesson.sentences) {
						sentence.bookId = book.id;
						sentence.lessonId = lesson.id;
					}
				}
				mBookFeed.addBook(book);
				DatabaseUtil.saveAllBooks(helper.getDB(), mBookFeed);

				DatabaseUtil.updateLessonStatus(helper.getDB(), downLessonId,
						book.id, 1);
				if (book.id != 1 && book.id != 2 && canUseTimeCard) {
					canUseTimeCard = false;
				}
				((BaseAdapter) mLessonsList.getAdapter()).notifyDataSetChanged();
				// Stores the installed lesson as the current one; no dialog is shown.
				showPracticeDialog();
			} else {
				// A null book means the package could not be unpacked, so only an error dialog is
				// shown and the status stays unchanged.
				ShowDialogUtil.showDialog(this,
						getString(R.string.lesson_notice5));
			}
			ShowDialogUtil.closeProgress();

		} else {
			BookFeed mBookFeed = new BookFeed();
			if ((selectBook.id == 59 || selectBook.id == 424)
					&& downLessonId == 1) {
				DatabaseUtil.preInstallPackage(helper.getDB(),
						CommonUtil.SDCARD_PACKAGE_DIC, getDownFileName(),
						selectBook.id, downLessonId);
				DatabaseUtil.updateLessonStatus(helper.getDB(), downLessonId,
						selectBook.id, 1);
			} else {
				TestVoiceBook book = DatabaseUtil.unpackPackage(
						CommonUtil.SDCARD_PACKAGE_DIC, getDownFileName(), null);
				if (book != null) {
					book.id = selectBook.id;
					for (TestVoiceLesson lesson : book.lessons) {
						lesson.bookId = book.id;
						lesson.id = downLessonId;
						for (Sentence sentence : lesson.sentences) {
							sentence.bookId = book.id;
							sentence.lessonId = lesson.id;
						}
					}
					mBookFeed.addBook(book);
					DatabaseUtil.saveAllBooks(helper.getDB(), mBookFeed);
					DatabaseUtil.updateLessonStatus(helper.getDB(),
							downLessonId, book.id, 1);
					if (book.id != 1 && book.id != 2 && canUseTimeCard) {
						canUseTimeCard = false;
					}
				}
			}
		}
	}

	/**
	 * getTitle takes a 0-based index, hence downLessonId - 1.
	 */
	private void showPracticeDialog() {
		TTApplication.setLessonID(this, downLessonId);
		TTApplication.setBookID(this, selectBook.id);
		TTApplication.setLessonName(this,
				titles.getTitle(downLessonId - 1));
		TTApplication.setBookName(this, selectBook.name);
	}

	private String getDownFileName() {
		// Book and lesson ids are zero-padded to three digits: book 59, lesson 3 gives
		// "all059003". An id above 999 keeps all its digits, so the name gets longer.
		return String.format("all%03d%03d", selectBook.id, downLessonId);
	}

	private int downLessonId;
	private boolean isdownLoading = false;

	/**
	 * Needs downLessonId to be set. It cancels any earlier task, stores the lesson id in the
	 * application, then starts a task that sends progress to handler and results to the listener
	 * below.
	 */
	private void downloadPackage() {
		if (mDownLoadFileTask != null) {
			mDownLoadFileTask.cancel(true);
		}
		TTApplication.setLessonIDL(this, downLessonId);
		mDownLoadFileTask = new DownLoadFileTask(handler, this,
				new OnTaskFinishListener() {
					@Override
					protected void checkDownloadFile(int keyCode) {
						// Error results (DOWN_FILE_ERROR or 0) are retried 500 ms later until
						// retryTimes reaches 3, which gives four attempts in all. For example,
						// failures at counts 0, 1 and 2 each schedule a retry, and a failure at
						// count 3 resets the count and shows the dialog.
						if (keyCode == CommConstants.DOWN_FILE_ERROR) {
							if (retryTimes == 3) {
								retryTimes = 0;
								closeProgress();
								createDialog(CommConstants.DOWN_FILE_ERROR);
							} else {
								retryDownloadHandler.sendEmptyMessageDelayed(0,
										500);
							}
						} else if (keyCode == 0) {
							if (retryTimes == 3) {
								retryTimes = 0;
								closeProgress();
								createDialog(0);
							} else {
								retryDownloadHandler.sendEmptyMessageDelayed(0,
										500);
							}

						} else if (keyCode == CommConstants.STORAGE_NOT_ENOUGH) {
							closeProgress();
							retryTimes = 0;
							createDialog(CommConstants.STORAGE_NOT_ENOUGH);
						} else if (keyCode == CommConstants.DOWN_FILE_DONE) {
							closeProgress();
							retryTimes = 0;
							// DOWN_FILE_DONE means the file arrived, so it is unpacked and installed
							// right away.
							installNewLesson();
						}
						// Cleared for every result, including those that schedule a retry.
						isdownLoading = false;
					}
				}, helper.getDB());
		// The lesson's stored log id is sent to the task as a string, along with the target
		// directory and file name.
		long downid = DatabaseUtil.getLessonLogId(helper.getDB(), downLessonId,
				selectBook.id);

		mDownLoadFileTask.execute(downid + "",
				CommonUtil.SDCARD_PACKAGE_DIC, getDownFileName());
		isdownLoading = true;

	}

}
