/*
 * Lists a teacher's class "串烧" items page by page and plays a chosen item in a
 * ChuanShaoPopupWindow. Tapping the class name either fetches the class list (mDataType 0) or
 * reuses the cached mClassResult. A single-choice dialog then picks a class, switches mDataType to
 * 1 and requests page 0; pulling from the end of the list requests the next page for the same
 * class. onNetSuccess tells the two kinds of response apart only by mDataType, and it grows or
 * clears the ChuanShaoAdapter while mCurrentPager counts the pages received. Audio focus is
 * requested in onCreate and abandoned in onDestroy; the focus listener, onPause and onResume all
 * act on the same popup.
 */
package com.dorvizo.teachertools_shuzhou.activity.online;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.TTApplication;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.ChuanShaoAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.model.EveryThingTabooModel;
import com.dorvizo.teachertools_shuzhou.common.data.result.MyClassResult;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ShowDialogUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.dorvizo.teachertools_shuzhou.common.view.ChuanShaoPopupWindow;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

public class EveryThingTaboo extends BaseViewActivity implements
		View.OnClickListener, ChuanShaoAdapter.PlayCallBack {
	private Context context;
	private TextView mClassesName;
	private PullToRefreshListView mLoadMoreList;
	/**
	 * Class names in the same order as mClassResult, so one dialog index selects both the label
	 * and the request ids.
	 */
	private String[] classes;
	private ChuanShaoAdapter mCSAdapter;
	/**
	 * 当前点击的班级索引
	 */
	private int mCurrentClassIndex;

	/**
	 * 当前页码
	 */
	private int mCurrentPager = 0;

	/**
	 * Page size, sent as the fourth request parameter.
	 */
	private int mDataCount = 15;

	/**
	 * 网络请求类型
	 */
	private int mDataType = 0;

	/**
	 * Holds only the page parsed most recently; the adapter keeps the accumulated list.
	 */
	private List<EveryThingTabooModel> mChuanShaoes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyting_tooba);
		context = this;
		findView();
		getMediaFocus();
	}

	private void findView() {
		initTitleBar("串烧展示", false, false);
		mClassesName = (TextView) findViewById(R.id.choose_classes);
		mLoadMoreList = (PullToRefreshListView) findViewById(R.id.chuan_shao_list);
		mClassesName.setOnClickListener(this);
		// Pulling stays off until the first list response switches it to PULL_FROM_END.
		mLoadMoreList.setMode(PullToRefreshBase.Mode.DISABLED);
		mLoadMoreList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (MiscUtil.isNetworkEnable(EveryThingTaboo.this)) {
							// Requests the page numbered mCurrentPager for the current class.
							// After pages 0 and 1 have arrived, mCurrentPager is 2, so "2" and
							// "15" are sent.
							getHttpRequest(
									"getListenSoundList",
									"正在获取串烧数据...",
									new String[] {
											mClassResult
													.getClassId(mCurrentClassIndex),
											mClassResult
													.getClassType(mCurrentClassIndex),
											"" + mCurrentPager,
											"" + mDataCount }, null);
						} else {
							ToastUtils.show(EveryThingTaboo.this, "网络连接异常,请检查网络");
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.choose_classes:
			getClassesData();
			break;
		}
	}

	private void getClassesData() {
		if (mClassResult == null) {
			if (MiscUtil.isNetworkEnable(EveryThingTaboo.this)) {
				getHttpRequest("getClassesByTeacher", "正在获取班级列表...",
						new String[] { mTTApplication.getUserInfo("user_id") },
						MyClassResult.class);
			} else {
				ToastUtils.show(this, "网络连接异常,请检查网络");
			}
		} else {
			// Once the class list is cached it is reused, so only the first tap goes to the
			// network.
			classes = mClassResult.getMyClassName();
			showClassesDialog();
		}
	}

	private void showClassesDialog() {
		// dialog参数设置
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setTitle("请选择");
		// The pre-checked item is the index saved by the last choice in the application object;
		// mCurrentClassIndex changes only when an item is clicked.
		build.setSingleChoiceItems(classes, TTApplication.getInstance()
				.getBackupCSClassIndex(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCurrentClassIndex = which;
						mClassesName.setText(classes[which]);
						// Every later response is read as item data, and the page count starts
						// over for the new class.
						mDataType = 1;
						mCurrentPager = 0;
						if (MiscUtil.isNetworkEnable(EveryThingTaboo.this)) {
							getHttpRequest(
									"getListenSoundList",
									"正在获取串烧数据...",
									new String[] {
											mClassResult.getClassId(which),
											mClassResult.getClassType(which),
											"" + mCurrentPager,
											"" + mDataCount }, null);
						} else {
							ToastUtils.show(EveryThingTaboo.this, "网络连接异常,请检查网络");
						}
					 
						// With the adapter null, the next successful list response builds a new
						// adapter for this class instead of appending to the previous class's
						// items.
						mCSAdapter = null;
						TTApplication.getInstance().putBackupCSClassIndex(which);
						dialog.dismiss();
					}
				});
		build.show();

	}

	@Override
	public void onNetSuccess(String urlTag, String value, Object obj) {
		super.onNetSuccess(urlTag, value, obj);
		if (mDataType == 0) {
			mClassResult = (MyClassResult) obj;
			classes = mClassResult.getMyClassName();
			showClassesDialog();
		} else {
			// "[]" with an existing adapter on page 0 empties the old list. A fresh class whose
			// first page is "[]" takes the other branch instead: an empty adapter is created,
			// mCurrentPager becomes 1, and the size check below disables pulling and shows the
			// dialog.
			if ("[]".equals(value) && mCSAdapter != null && mCurrentPager == 0) {
				mLoadMoreList.setMode(PullToRefreshBase.Mode.DISABLED);
				mCSAdapter.clearDatas();
				mLoadMoreList.onRefreshComplete();
				showNoContentDialog();
			} else {
				mLoadMoreList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				Type type = new TypeToken<List<EveryThingTabooModel>>() {
				}.getType();
				mChuanShaoes = mGson.fromJson(
						value, type);
				// Counted before the size check, so an empty page still advances the page number.
				mCurrentPager++;
				if (mCSAdapter == null) {
					mCSAdapter = new ChuanShaoAdapter(context, mChuanShaoes);
					mCSAdapter.setPlayCallBack(EveryThingTaboo.this);
					mLoadMoreList.getRefreshableView().setAdapter(mCSAdapter);
				} else {
					mCSAdapter.addDatas(mChuanShaoes);
					mLoadMoreList.onRefreshComplete();
				}
				// An empty page ends the loading; the dialog says so only when no medley is listed.
				if (mChuanShaoes != null && mChuanShaoes.size() == 0) {
					mLoadMoreList.setMode(PullToRefreshBase.Mode.DISABLED);
					if (mCSAdapter.getCount() == 0) {
						showNoContentDialog();
					}
				}
			}
		}
	}

	private void showNoContentDialog() {
		ShowDialogUtil.showDialog(this, "该班级没有串烧");
	}

	/**
	 * Set on every pause. onResume clears it when the popup is showing, and calls startPlay then
	 * only when the pause stopped the popup's playback (wasPlaying). While it is set,
	 * AUDIOFOCUS_GAIN does not call startPlay.
	 */
	private boolean isPaused = false;
	private boolean wasPlaying = false;

	@Override
	protected void onPause() {
		super.onPause();
		// Both flags are reset on every pause, so a playback state from an earlier pause cannot
		// carry over.
		isPaused = true;
		wasPlaying = false;
		if (popup != null && popup.isShowing()) {

			// startPlay is called only on a playing popup, the same call the focus-loss cases
			// make.
			if (popup.isPlaying()) {
				wasPlaying = true;
				popup.startPlay();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When no popup is showing, isPaused stays true, and AUDIOFOCUS_GAIN keeps skipping
		// startPlay until a later resume finds the popup showing.
		if (popup != null && popup.isShowing() && isPaused) {
			isPaused = false;
			if (wasPlaying) {
				popup.startPlay();
			}
		}
	}

	@Override
	public void onNetError(String urlTag, HttpException exception, String msg) {
		super.onNetError(urlTag, exception, msg);
		ToastUtils.show(this, "数据获取失败，请检查网络");
		// onRefreshComplete is called only once a list adapter exists.
		if (mCSAdapter != null) {
			mLoadMoreList.onRefreshComplete();
		}
	}

	ChuanShaoPopupWindow popup;

	@Override
	public void OnClick(EveryThingTabooModel modle) {
		if (MiscUtil.isNetworkEnable(EveryThingTaboo.this)) {
			// The popup gets the tapped item, the current class name and the base activity's
			// helper, and opens at the bottom centre over the list.
			popup = new ChuanShaoPopupWindow(this, modle,
					classes[mCurrentClassIndex], helper, true);
			popup.showAtLocation((View) findViewById(R.id.chuan_shao_list),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			ToastUtils.show(this, "网络连接异常,请检查网络");
		}
	}

	AudioManager audioManager = null;

	private void getMediaFocus() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Asks for lasting focus on the music stream; the listener below reacts to later changes
		// until onDestroy abandons the focus.
		audioManager.requestAudioFocus(mAudioFocusListener,
				// Use the music stream.
				AudioManager.STREAM_MUSIC,
				// Request permanent focus.
				AudioManager.AUDIOFOCUS_GAIN);

	}

	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			// The three loss cases share one rule: startPlay is called only while the popup is
			// playing.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (popup != null && popup.isShowing()) {

					if (popup.isPlaying()) {
						popup.startPlay();
					}
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (popup != null && popup.isShowing()) {

					if (popup.isPlaying()) {
						popup.startPlay();
					}
				}
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				// Regaining focus calls startPlay only for a showing popup that is not playing,
				// and never while isPaused is set.
				if (popup != null && popup.isShowing() && !popup.isPlaying()
						&& !isPaused) {
					LogUtils.v("获得音频焦点。。。。");
					popup.startPlay();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				if (popup != null && popup.isShowing()) {

					if (popup.isPlaying()) {
						popup.startPlay();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the same listener that getMediaFocus registered in onCreate.
		audioManager.abandonAudioFocus(mAudioFocusListener);
		if (popup != null) {
			popup.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(popup!=null){
			popup.dismiss();
		}
	}
}
