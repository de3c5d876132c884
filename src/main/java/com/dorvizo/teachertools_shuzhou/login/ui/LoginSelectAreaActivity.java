/*
 * Picks a school by drilling down from provinces through cities and districts to a district's
 * schools, or by searching names page by page, where an empty search shows the user's saved
 * searches. Every list comes from an AreaTask whose onTaskSuccess stores the result for its level
 * and calls showList, which sets mLevel and rebuilds mNames and the adapter. A tap's position
 * indexes the same result the names came from, and mRegionLevel remembers the last region list for
 * back.
 */
package com.dorvizo.teachertools_shuzhou.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.common.data.model.City;
import com.dorvizo.teachertools_shuzhou.common.data.result.Area;
import com.dorvizo.teachertools_shuzhou.common.data.result.AreaResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.CityResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.Result;
import com.dorvizo.teachertools_shuzhou.common.data.result.SchoolResult;
import com.dorvizo.teachertools_shuzhou.common.database.UserSearchSchoolDBManage;
import com.dorvizo.teachertools_shuzhou.common.http.BaseAsyncTask;
import com.dorvizo.teachertools_shuzhou.common.utils.AsyncTaskUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;
import com.dorvizo.teachertools_shuzhou.login.bean.School;

import org.apache.http.conn.ConnectTimeoutException;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校: province, city, district and school one list after the other, or a school found by
 * name (an empty search shows the recent searches). The chosen school goes back as the "school"
 * extra with result code 1003.
 */
public class LoginSelectAreaActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {

	/**
	 * Levels 0 to 3 are the region lists in drill-down order, and the code depends on it: back
	 * shows level - 1, level <= LEVEL_SCHOOL marks a region list, and getPath adds one name per
	 * level above 0. Search and history sit above them.
	 */
	private static final int LEVEL_PROVINCE = 0;
	private static final int LEVEL_CITY = 1;
	private static final int LEVEL_DISTRICT = 2;
	private static final int LEVEL_SCHOOL = 3;
	private static final int LEVEL_SEARCH = 4;
	private static final int LEVEL_HISTORY = 5;
	/**
	 * A search page that comes back full means more may follow, so showList then offers the
	 * footer.
	 */
	private static final int SEARCH_PAGE_SIZE = 10;
	private static final int HISTORY_SIZE = 10;

	private EditText mSearchEditText;
	private TextView mPathTextView;

	/**
	 * The school passed in as "mSchool"; may be null, and is shown only above the province list.
	 */
	private School mCurrentSchool;
	private int mLevel;
	private int mRegionLevel;
	/**
	 * Names on screen; position i matches element i of the result or of mSchools they were built
	 * from.
	 */
	private String[] mNames = new String[0];
	/**
	 * Kept while other lists show, since back returns to it; null while the province list has not
	 * loaded, and back then leaves.
	 */
	private CityResult mProvinceResult;
	private City mProvince;
	private City mCity;
	private Area mDistrict;
	/** Schools of the search pages loaded so far, or of the search history. */
	private List<School> mSchools = new ArrayList<School>();
	private String mSearchName;
	/**
	 * Last search page loaded, counted from 0; it moves only when a page arrives.
	 */
	private int mSearchPage;
	private AreaTask mAreaTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_select_area);
		initTitleBar("选择学校", false, false);

		mSearchEditText = (EditText) findViewById(R.id.et_search_school);
		mPathTextView = (TextView) findViewById(R.id.tv_area_path);
		mListView = (ListView) findViewById(R.id.lv_area);
		mListView.setOnItemClickListener(this);
		findViewById(R.id.btn_search_school).setOnClickListener(this);

		mCurrentSchool = (School) getIntent().getSerializableExtra("mSchool");
		load(LEVEL_PROVINCE, "0");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search_school) {
			MiscUtil.hideInputMethdView(this, mSearchEditText);
			mSearchName = mSearchEditText.getText().toString().trim();
			if (TextUtils.isEmpty(mSearchName)) {
				// History replaces mSchools with no network call, read for the current user id.
				mSchools = UserSearchSchoolDBManage.getInstance(this)
						.getSearchSchoolHistoryByUserId(mTTApplication.getUserInfo("user_id"), HISTORY_SIZE);
				mPathTextView.setText("最近搜索");
				showList(LEVEL_HISTORY);
			} else {
				mSearchPage = 0;
				load(LEVEL_SEARCH, mSearchName, "0");
			}
		} else {
			super.onClick(v);
		}
	}

	/**
	 * The footer's "more" loads the next search page.
	 */
	@Override
	protected void showMore() {
		// After page 0 this asks for page 1; because mSearchPage moves only on success, a failed
		// page is asked for again next time.
		load(LEVEL_SEARCH, mSearchName, "" + (mSearchPage + 1));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row has a position after the names.
		if (position >= mNames.length) {
			return;
		}
		switch (mLevel) {
		case LEVEL_PROVINCE:
			mProvince = mProvinceResult.getCity(position);
			load(LEVEL_CITY, mProvince.getId());
			break;
		case LEVEL_CITY:
			mCity = mCityResult.getCity(position);
			load(LEVEL_DISTRICT, mCity.getId());
			break;
		case LEVEL_DISTRICT:
			mDistrict = mAreaResult.getCity(position);
			load(LEVEL_SCHOOL, mCity.getId(), mDistrict.getId());
			break;
		case LEVEL_SCHOOL:
			School school = mSchoolResult.getSchool(position);
			// Region ids and names go onto the school only here; Integer.parseInt needs the ids to
			// be numeric strings.
			school.setProvinceId(Integer.parseInt(mProvince.getId()));
			school.setProvinceName(mProvince.getName());
			school.setCityId(Integer.parseInt(mCity.getId()));
			school.setCityName(mCity.getName());
			school.setDistrictId(Integer.parseInt(mDistrict.getId()));
			school.setDistrictName(mDistrict.getName());
			selectSchool(school);
			break;
		case LEVEL_SEARCH:
			UserSearchSchoolDBManage searchHistory = UserSearchSchoolDBManage.getInstance(this);
			// A search choice is saved to the user's history, then deleteSearchHistory is called
			// with HISTORY_SIZE; a history choice is not saved again.
			searchHistory.saveSchool(mSchools.get(position), mTTApplication.getUserInfo("user_id"));
			searchHistory.deleteSearchHistory(HISTORY_SIZE);
			selectSchool(mSchools.get(position));
			break;
		case LEVEL_HISTORY:
			selectSchool(mSchools.get(position));
			break;
		}
	}

	private void selectSchool(School school) {
		mTTApplication.saveLoginSchoolInfo(this, school);
		Intent intent = new Intent();
		intent.putExtra("school", school);
		setResult(1003, intent);
		finish();
	}

	/**
	 * Back goes up one list (from a search to the list before it) and leaves from the provinces.
	 */
	@Override
	public void onBackPressed() {
		if (mLevel > LEVEL_PROVINCE && mProvinceResult != null) {
			// Search and history return to the last region list, a region list to the one above:
			// from a search with mRegionLevel 2 back shows districts, from cities it shows
			// provinces.
			showList(mLevel > LEVEL_SCHOOL ? mRegionLevel : mLevel - 1);
		} else {
			super.onBackPressed();
		}
	}

	private void load(int level, String... args) {
		// A new task starts only when AsyncTaskUtil reports the previous one finished; otherwise
		// the request is dropped, not queued.
		if (AsyncTaskUtil.isAsyncTaskFinished(mAreaTask)) {
			mAreaTask = new AreaTask(this, level, args);
			mAreaTask.setLoadingStr("加载中..");
			mAreaTask.setShowProgress(true);
			mAreaTask.setCancelAble(true);
			mAreaTask.execute();
		}
	}

	private void showList(int level) {
		mLevel = level;
		switch (level) {
		case LEVEL_PROVINCE:
			mNames = mProvinceResult.getCityNames();
			break;
		case LEVEL_CITY:
			mNames = mCityResult.getCityNames();
			break;
		case LEVEL_DISTRICT:
			mNames = mAreaResult.getAreaNames();
			break;
		case LEVEL_SCHOOL:
			mNames = mSchoolResult.getSchollNames();
			break;
		default:
			mNames = new String[mSchools.size()];
			for (int i = 0; i < mNames.length; i++) {
				mNames[i] = mSchools.get(i).getName();
			}
			break;
		}
		// Only region lists move mRegionLevel and the path line; a search sets its own path on
		// success and the history sets it in onClick.
		if (level <= LEVEL_SCHOOL) {
			mRegionLevel = level;
			mPathTextView.setText(getPath(level));
		}
		removeFooterView();
		// The footer shows only when every loaded page was full: with page 1 loaded, 20 schools
		// show it and 17 do not.
		if (level == LEVEL_SEARCH && mSchools.size() == (mSearchPage + 1) * SEARCH_PAGE_SIZE) {
			addFooterView();
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames));
		if (mNames.length == 0) {
			MiscUtil.toastShortShow(this, level == LEVEL_HISTORY ? "暂无搜索记录" : "暂无数据");
		}
	}

	private String getPath(int level) {
		// At the province level the caller's current school, when given, replaces the prompt.
		if (level == LEVEL_PROVINCE && mCurrentSchool != null) {
			return "当前学校：" + mCurrentSchool.getName();
		}
		StringBuilder path = new StringBuilder("请选择");
		// Each level above provinces adds one more region name, so the school list shows province
		// > city > district after the prompt.
		if (level > LEVEL_PROVINCE) {
			path.append("：").append(mProvince.getName());
		}
		if (level > LEVEL_CITY) {
			path.append(" > ").append(mCity.getName());
		}
		if (level > LEVEL_DISTRICT) {
			path.append(" > ").append(mDistrict.getName());
		}
		return path.toString();
	}

	/**
	 * Loads one list from the estore server: the provinces (the cities of "0"), the cities of a
	 * province, the districts of a city, the schools of a district, or one page of a school search.
	 */
	class AreaTask extends BaseAsyncTask {

		/**
		 * Level to load and its arguments: the parent id for provinces and cities, the city id for
		 * districts, city and district ids for schools, and name and page for a search.
		 */
		private int level;
		private String[] args;

		public AreaTask(Context context, int level, String[] args) {
			super(context);
			this.level = level;
			this.args = args;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result;
			try {
				switch (level) {
				case LEVEL_PROVINCE:
				case LEVEL_CITY:
					result = mGson.fromJson(mHttpRequestManager.getCities(args[0]), CityResult.class);
					break;
				case LEVEL_DISTRICT:
					result = mGson.fromJson(mHttpRequestManager.getArea(args[0]), AreaResult.class);
					break;
				case LEVEL_SCHOOL:
					result = mGson.fromJson(mHttpRequestManager.getSchools(args[0], args[1]), SchoolResult.class);
					break;
				default:
					result = mGson.fromJson(mHttpRequestManager.searchSchool(args[0], Integer.parseInt(args[1])),
							SchoolResult.class);
					break;
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				result = Result.httpTimeOutError;
			} catch (Exception e) {
				e.printStackTrace();
				result = Result.httpHostError;
			}
			return result;
		}

		@Override
		protected void onTaskSuccess(Result result) {
			switch (level) {
			case LEVEL_PROVINCE:
				mProvinceResult = (CityResult) result;
				break;
			case LEVEL_CITY:
				mCityResult = (CityResult) result;
				break;
			case LEVEL_DISTRICT:
				mAreaResult = (AreaResult) result;
				break;
			case LEVEL_SCHOOL:
				mSchoolResult = (SchoolResult) result;
				break;
			default:
				// The page comes from the task's own arguments; page 0 starts a new list and later
				// pages append to it.
				mSearchPage = Integer.parseInt(args[1]);
				if (mSearchPage == 0) {
					mSchools = new ArrayList<School>();
				}
				mSchools.addAll(((SchoolResult) result).getSchools());
				mPathTextView.setText("搜索：" + args[0]);
				break;
			}
			showList(level);
		}

		@Override
		protected void onTaskFail() {
		}

		@Override
		protected void onTaskFinished() {
		}
	}
}
