/*
 * Plays a student's recorded sentences one after another, downloading each sentence's audio
 * through VoiceDownloader and playing it with a MediaPlayer. The data comes from a serialized
 * voice result (offline, view-only) or from a homework report, which is looked up in the local
 * cache before being loaded. The onClick handlers start playback, and each finished download is
 * announced by a broadcast. The receiver records it in mVoiceDone and may start playback;
 * onCompletion then advances to the next position while playVoice prefetches the one after.
 * Collecting chains the downloads of every sentence through the same receiver before saving a
 * record, and a background task posts a teacher remark about the student.
 */
package com.dorvizo.teachertools_shuzhou.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvizo.teachertools_shuzhou.ProgressView;
import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCacheDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkReport;
import com.dorvizo.teachertools_shuzhou.common.data.model.voice.VoiceItem;
import com.dorvizo.teachertools_shuzhou.common.data.model.voice.VoiceResultCollection;
import com.dorvizo.teachertools_shuzhou.common.data.result.Result;
import com.dorvizo.teachertools_shuzhou.common.data.result.SendRemarkResult;
import com.dorvizo.teachertools_shuzhou.common.data.result.VoiceResult;
import com.dorvizo.teachertools_shuzhou.common.http.BaseAsyncTask;
import com.dorvizo.teachertools_shuzhou.common.http.HttpRequestManager;
import com.dorvizo.teachertools_shuzhou.common.utils.AsyncTaskUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.VoiceDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 播放详情界面
 */
public class PlayActivity extends BaseViewActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, CompoundButton.OnCheckedChangeListener {
	
	
	/**
	 * Opened only long enough to hand its file descriptor to the player, then closed.
	 */
	private FileInputStream mFileInputStream;

	private ImageView mStudentIcon;
	private TextView mStudentName;
	private TextView mStudentPtime;
	private TextView mStudentBname;
	private TextView mStudentLname;
	private TextView mPlaySentence;
	private Button btnMessage;
	private Button mBtnPlay;
	private Button mBtnRetry;

	private ProgressView mProgressView;

	private String mUid;
	private VoiceDownloader mVoiceDownloader;
	private ProgressDialog mCollectionProgressDialog;

	/**
	 * True while a collect chain is downloading; it switches the receiver from playback to
	 * fetching the next sentence, and it blocks a second chain.
	 */
	private boolean mIsCollectionVoice;
	/**
	 * True when opened with a serialized voice result; no homework report exists then, and the
	 * remark and collect controls are not set up.
	 */
	private boolean mIsOffLineMode;
	/**
	 * True only between a successful start() and completion, error or reset; it keeps the receiver
	 * from auto-playing over current audio.
	 */
	private boolean mIsPlaying;
	// Set by the pause button: a sentence whose download finishes then waits for play.
	private boolean mIsPaused;

	private VoiceResultCacheDao mVoiceResultCacheDao;
	private MediaPlayer mMediaPlayer;
	/**
	 * Number of sentences in the loaded result; position mTotalSentences - 1 is the last one,
	 * which gets no prefetch.
	 */
	private int mTotalSentences;
	/**
	 * List position of the sentence now playing; -1 means none, and playVoice/playVoid increment
	 * it before playing.
	 */
	private int mCurrentSentence = -1;
	private List<VoiceItem> mVoiceItems = new ArrayList<VoiceItem>();
	/**
	 * Keyed by each item's own index value, not by its list position, so lookups by position go
	 * through getIndexByPosition.
	 */
	private SparseArray<VoiceItem> mVoiceDone; // 下载完成的句子。
	private HomeWorkReport mHomeWorkReport;
	/**
	 * Receives download results; the broadcast carries the item's index, which findPositionByIndex
	 * maps back to a list position (-1 if unknown, which skips all handling).
	 */
	private BroadcastReceiver mLoadVoiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.e("teacher", "on receive action " + action);
			if (action.equalsIgnoreCase("notify_voice_done")) {
				final int index = intent.getIntExtra("voice_index", -1);
				int mVoiceItemsIndex = findPositionByIndex(index);
				if (mVoiceItems != null && mVoiceItems.size() > 0 && mVoiceItemsIndex >= 0
						&& mVoiceItemsIndex < mVoiceItems.size()) {
					mVoiceDone.put(index, mVoiceItems.get(mVoiceItemsIndex));
					if (!mIsCollectionVoice) {
						// 无需收藏音频
						if (!mIsPlaying && !mIsPaused) {
							// Auto-plays the downloaded sentence after 700 ms, but only when
							// nothing is playing and the user has not paused. The delayed lookup
							// uses the index captured at receipt.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									playVoice(mVoiceDone.get(index));
								}
							}, 700);

						}
					} else {
						// Collect mode fetches sentences strictly one at a time: each completed
						// download starts the next position until the last one, e.g. with 4
						// sentences the download of position 3 ends the chain.
						int position = findPositionByIndex(index);
						if (position != mTotalSentences - 1) {
							// 收藏还没有结束
							mVoiceDownloader.setShowProgress(false);
							mVoiceDownloader.start(mVoiceItems.get(position + 1), mUid, mIsOffLineMode, false);
						} else {
							// 通知收藏成功
							mIsCollectionVoice = false;
							// The collect record uses the same domain, teacher and last-read id as
							// the cache keys, and it stores the whole voice result.
							VoiceResultCollection voiceResultCollection = new VoiceResultCollection();
							voiceResultCollection.setCtime(System.currentTimeMillis());
							voiceResultCollection.setDomain(mTTApplication.getSchoolBackupedData("id_"));
							voiceResultCollection.setTeacherId(mTTApplication.getUserInfo("user_id"));
							voiceResultCollection.setLastReadId(mHomeWorkReport.getLastReadId()+"");
							voiceResultCollection.setResult(mVoiceResult);
							VoiceResultCollectionDao.getInstance().insertCollection(db,voiceResultCollection);
							dismissCollectionProgressDialog();
							MiscUtil.toastShortShow(PlayActivity.this, "收藏成功");
						}
					}
				}
			} else if (action.equalsIgnoreCase("notify_voice_cancel")) {
				// 取消下载时不做处理
			} else if (action.equalsIgnoreCase("notify_voice_fail")) {
				// 音频下载失败，这里要根据实际情况处理了，分播放和收藏来判断
				if (mIsCollectionVoice) {
					// Clearing the flag lets the collect action start a fresh chain from the first
					// sentence later.
					mIsCollectionVoice = false;
					dismissCollectionProgressDialog();
					MiscUtil.toastShortShow(PlayActivity.this, "收藏失败，音频下载不完全，请检查网络");
				}

			}
		}
	};
	private CheckBox mSecretCheckBox;
	private EditText mHWRemarkEditText;
	private Button mBtnSubmitRemark;
	private LinearLayout mHWRemarkLayout;
	private SubmitHWRemarkTask mSubmitHWRemarkTask;
	private String voicePath;
	private Handler mHandler = new Handler();
	/**
	 * Position to resume from; playVoice and playVoid set it to the sentence just started, and it
	 * returns to 0 after the last sentence ends.
	 */
	private int mPause = 0;



	/**
	 * The "view" extra selects offline mode with a ready voice result; otherwise a homework report
	 * is required. Missing data finishes at once, after the receiver is already registered, so
	 * onDestroy can still unregister it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerLoadVoiceReceiver();
		if (getIntent().getBooleanExtra("view", false)) {
			mVoiceResult = (VoiceResult) getIntent().getSerializableExtra("voice_result");
			if (null == mVoiceResult) {
				finish();
				return;
			}

			mIsOffLineMode = true;
		} else {
			mHomeWorkReport = (HomeWorkReport) getIntent().getSerializableExtra("homework_report");

			if (null == mHomeWorkReport) {
				finish();
				return;
			}

			mIsOffLineMode = false;
		}

		initActivity();
	}

	/**
	 * findView and initView must run first: initView creates the cache DAO and sets mUid, both
	 * needed for the cache lookup below.
	 */
	private void initActivity() {
		setContentView(R.layout.activity_play);
		setCurrentActivityMode(5);
		getWindow().setGravity(Gravity.BOTTOM);
		findView();
		initView();
		if (!mIsOffLineMode) {
			// Cache rows are keyed by domain, teacher id, student uid and last-read id. On a miss
			// any stale row is deleted before a fresh load by last-read id and read type.
			String[] args = getVoiceDBWhereArgs();
			mVoiceResult = mVoiceResultCacheDao.getVoice(db, getVoiceDBWhereArgs());
			if (mVoiceResult == null) {
				mVoiceResultCacheDao.delete(db, args);
				loadVoices(new String[] { mHomeWorkReport.getLastReadId() + "",
						mHomeWorkReport.getReadType() + "" });
			} else {
				onDataLoad();
			}
		} else {
			onDataLoad();
		}
	}

	private void registerLoadVoiceReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("notify_voice_done");
		filter.addAction("notify_voice_cancel");
		filter.addAction("notify_voice_fail");
		registerReceiver(mLoadVoiceReceiver, filter);
	}

	/**
	 * Leaving the screen stops and releases the player and rewinds the display to the first
	 * sentence with progress 0.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		resetMediaPlayer(false, 0, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mLoadVoiceReceiver);
	}

	private void findView() {
		mStudentIcon = (ImageView) findViewById(R.id.iv_student_icon);
		mStudentName = (TextView) findViewById(R.id.tv_student_name);
		mStudentPtime = (TextView) findViewById(R.id.tv_student_ptime);
		mStudentBname = (TextView) findViewById(R.id.tv_student_bname);
		mStudentLname = (TextView) findViewById(R.id.tv_student_lname);
		mPlaySentence = (TextView) findViewById(R.id.tv_play_sentence);
		btnMessage = (Button) findViewById(R.id.btn_message);
		mProgressView = (ProgressView) findViewById(R.id.sentence_indexview);
		// The remark views are only looked up online, so in offline mode they stay null.
		if (!mIsOffLineMode) {
			mHWRemarkLayout = (LinearLayout) findViewById(R.id.ll_hw_remark);
			mHWRemarkEditText = (EditText) findViewById(R.id.et_hw_remark);
			mSecretCheckBox = (CheckBox) findViewById(R.id.cb_secret);
			mBtnSubmitRemark = (Button) findViewById(R.id.btn_submit_hw_remark);
			btnMessage.setVisibility(View.VISIBLE);
			mBtnSubmitRemark.setOnClickListener(this);
			mSecretCheckBox.setOnCheckedChangeListener(this);
		}

		mBtnPlay = (Button) findViewById(R.id.btn_play);
		mBtnRetry = (Button) findViewById(R.id.btn_play_bg);
		btnMessage = (Button) findViewById(R.id.btn_message);
		mBtnCollection = (Button) findViewById(R.id.btn_collection);

	}

	private void initView() {
		if (mVoiceDownloader == null) {
			mVoiceDownloader = new VoiceDownloader(this);
		}
		mVoiceResultCacheDao = VoiceResultCacheDao.getInstance();
		mStudentIcon.setBackgroundResource(R.drawable.iv_student_bg);
		mBtnPlay.setOnClickListener(this);
		mBtnRetry.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		mBtnCollection.setOnClickListener(this);
		if (mIsOffLineMode) {
			mUid = String.valueOf(mVoiceResult.getUid());
			mStudentName.setText(mVoiceResult.getName());
			mBtnCollection.setVisibility(View.GONE);
		} else {
			mUid = String.valueOf(mHomeWorkReport.getUid());
			mStudentName.setText(mHomeWorkReport.getName());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * On the play button, a playing sentence is released rather than paused in place. Pressing
	 * again restarts sentence mPause from its beginning, or downloads it with progress shown if it
	 * is not yet in mVoiceDone.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_play:

			if (!MiscUtil.isSDCardAvailable()) {
				Toast.makeText(PlayActivity.this, "SD卡不存在,该功能无法使用。", Toast.LENGTH_SHORT).show();
				break;
			} else {

				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					resetMediaPlayerPause(false, mPause, false);
					// Blocks the download receiver from auto-starting playback while the user has
					// paused.
					mIsPaused = true;
				} else {
					mIsPaused = false;
					if (mVoiceItems != null && mVoiceItems.size() > 0 && mPause >= 0
							&& mPause < mVoiceItems.size()) {
						// playVoice adds 1, so sentence mPause plays at its own position.
						mCurrentSentence = mPause - 1;
						int indexTemp = mVoiceItems.get(mPause).getIndex();
						VoiceItem item = mVoiceDone.get(indexTemp);
						if (item != null) {
							playVoice(item); // 播放句子
						}
						// 未下载好
						else {
							mVoiceDownloader.setShowProgress(true);
							mVoiceDownloader.start(mVoiceItems.get(mPause), mUid, mIsOffLineMode, true);
						}
					}
				}

			}

			break;
		// Restarts from the first sentence: the counter goes to -1 so playVoice lands on position
		// 0, and a first sentence not yet downloaded is fetched with progress shown.
		case R.id.btn_play_bg:
			mIsPaused = false;
			resetMediaPlayer(true, 0, true);
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				resetMediaPlayer(false, 0, true);
			} else {
				mCurrentSentence = -1;
				VoiceItem item = mVoiceDone.get(mVoiceItems.get(0).getIndex());
				if (item != null) {
					playVoice(item); // 播放句子
				}
				// 未下载好
				else {
					mVoiceDownloader.setShowProgress(true);
					mVoiceDownloader.start(mVoiceItems.get(0), mUid, mIsOffLineMode, true);
				}
			}
			break;
		case R.id.btn_message:
			boolean isVisible = mHWRemarkLayout.getVisibility() == View.VISIBLE ? true : false;
			if (isVisible) {
				mHWRemarkLayout.setVisibility(View.GONE);
			} else {
				mHWRemarkLayout.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.btn_submit_hw_remark:
			String content = mHWRemarkEditText.getText().toString();

			if (TextUtils.isEmpty(content)) {
				MiscUtil.toastShortShow(this, R.string.hint_hw_remark);
			} else {
				// A second tap while a submission is still running cancels that task instead of
				// starting another.
				if (AsyncTaskUtil.isAsyncTaskFinished(mSubmitHWRemarkTask)) {
					mSubmitHWRemarkTask = new SubmitHWRemarkTask(this);
					mSubmitHWRemarkTask.setLoadingStr("提交留言中...");
					mSubmitHWRemarkTask.setShowProgress(true);
					mSubmitHWRemarkTask.setCancelAble(false);
					mSubmitHWRemarkTask.execute();
				} else {
					mSubmitHWRemarkTask.cancel(true);
				}
			}
			break;
		}
	}

	/**
	 * mUid must already be set, and mHomeWorkReport must be present, so this applies only online.
	 */
	private String[] getVoiceDBWhereArgs() {
		String domain = mTTApplication.getSchoolBackupedData("id_");
		String teacherId = mTTApplication.getUserInfo("user_id");
		String uid = mUid;
		String lastreadId = mHomeWorkReport.getLastReadId() + "";
		return new String[] { domain, teacherId, uid, lastreadId };
	}

	/**
	 * 加载音频数据失败回调
	 */
	@Override
	protected void onDataFail() {
		// A failed load closes the screen after a 500 ms delay.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();

			}
		}, 500);
	}

	/**
	 * Stores the freshly loaded online result, so reopening the same report is served from the
	 * cache in initActivity.
	 */
	private void cacheVoiceResult() {
		VoiceResultCollection collection = new VoiceResultCollection();
		collection.setDomain(mTTApplication.getSchoolBackupedData("id_"));
		collection.setTeacherId(mTTApplication.getUserInfo("user_id"));
		collection.setLastReadId(String.valueOf(mHomeWorkReport.getLastReadId()));
		collection.setResult(mVoiceResult);
		VoiceResultCacheDao.getInstance().cache(db, collection);
	}

	/**
	 * 音频数据加载回调
	 */
	@Override
	protected void onDataLoad() {
		// The level name shows '@' as an apostrophe. A result with no sentences closes the screen;
		// otherwise the sentence count sizes mVoiceDone and the progress view, and the first
		// sentence text is shown.
		mStudentName.setText(mVoiceResult.getName());
		mStudentPtime.setText(mVoiceResult.getTime());
		mStudentBname.setText(mVoiceResult.getBname());
		mStudentLname.setText(mVoiceResult.getLname().replace("@", "'"));
		if (mVoiceResult.getInfo() == null || mVoiceResult.getInfo().size() == 0) {
			MiscUtil.toastShortShow(PlayActivity.this, "没有音频路径");
			finish();// 退出
		} else {

			mUid = String.valueOf(mVoiceResult.getUid());
			mTotalSentences = mVoiceResult.getInfo().size();
			mVoiceItems = mVoiceResult.getInfo();
			mVoiceDone = new SparseArray<VoiceItem>(mTotalSentences);
			mPlaySentence.setText(mVoiceItems.get(0).getTxt());
			mProgressView.setTotalSize(mTotalSentences);
			if (!mIsOffLineMode) {
				LogUtils.i("play activity", "在非测试模式，在线模式下，缓存练习记录");
				cacheVoiceResult();
			}
		}
	}

	private void showCollectionProgressDialog() {
		if (mCollectionProgressDialog == null) {
			mCollectionProgressDialog = new ProgressDialog(PlayActivity.this);
			mCollectionProgressDialog.setCancelable(false);
		}

		mCollectionProgressDialog.setMessage("下载收藏声音中,请耐心等待...");
		mCollectionProgressDialog.show();
	}

	private void dismissCollectionProgressDialog() {
		if (mCollectionProgressDialog != null) {
			mCollectionProgressDialog.dismiss();
			mCollectionProgressDialog = null;
		}
	}

	/**
	 * 收藏练习记录
	 */
	@Override
	protected void CollectionRecord() {
		// Starts the collect chain at the first sentence with the downloader's progress hidden;
		// the receiver drives the rest and dismisses the dialog on success or failure.
		if (!mIsCollectionVoice) {
			mIsCollectionVoice = true;
			mVoiceDownloader.setShowProgress(false);
			mVoiceDownloader.start(mVoiceItems.get(0), mUid, mIsOffLineMode, false);
			showCollectionProgressDialog();
		}
	}

	/**
	 * Plays the next position if its audio is in mVoiceDone, after a 500 ms gap. Otherwise it
	 * plays blank audio and shows or restarts the download. After the last sentence, e.g. position
	 * 4 of 5, the progress bar is set full and mPause returns to 0 so the next press starts over.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mIsPlaying = false;

		if (mCurrentSentence < mTotalSentences - 1) {
			
			final VoiceItem item = mVoiceDone.get(getIndexByPosition(mCurrentSentence + 1));
			System.out.println("item:" + item);
			if (item != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if("http://kouyu100.com/appFiles/blank.wav".equals(item.getUrl())){
							System.out.println("item::2:" + String.valueOf(item));
						}
						playVoice(item);
					}
				}, 500);

			} else {
				playVoid();
				if (mVoiceDownloader.isDownloading()) {
					mVoiceDownloader.setShowProgress(true); // 展示进度
					mVoiceDownloader.showProgress(mVoiceDownloader.getCurrentProgress());
				} else {
					// 重新启动(断点下载)
					mVoiceDownloader.setShowProgress(true);
					mVoiceDownloader.start(mVoiceItems.get(mPause), mUid, mIsOffLineMode, true);
				}
			}
		} else {
			resetMediaPlayer(false, mTotalSentences, false);
			mPause = 0;
		}
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		resetMediaPlayer(false, 0, true);
		return true;
	}

	/**
	 * Always stops and releases any current player. With reCreate a fresh player is left ready for
	 * playback; otherwise the UI returns to idle with the play icon, no current sentence and the
	 * given progress, and optionally the first sentence's text.
	 */
	private void resetMediaPlayer(boolean reCreate, int progressPosition, boolean resetPlaySentence) {
		mIsPlaying = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (reCreate) {
			mMediaPlayer = new MediaPlayer();
		} else {
			if (resetPlaySentence) {
				if (mVoiceItems == null || mVoiceItems.size() == 0) {
					mPlaySentence.setText("");// 空
				} else {
					mPlaySentence.setText(mVoiceItems.get(0).getTxt());
				}

			}
			mBtnPlay.setBackgroundResource(R.drawable.btn_start);
			mCurrentSentence = -1;
			mProgressView.setPosition(progressPosition);
		}
	}

	/**
	 * 播放空白音频，同时下载下一句
	 */
	public void playVoid() {
		// Plays blank audio as a filler while the next sentence is still missing. It advances
		// mCurrentSentence and mPause like playVoice but leaves the sentence text unchanged.
		String PATH="file:///android_asset/blank.wav";
		String voicePath = VoiceDownloader.getVoicePath(mUid, PATH);
		try {
			resetMediaPlayer(true, mPause, false); // 重置播放器
			mCurrentSentence = mCurrentSentence + 1; // 正在播放的句子
			mPause = mCurrentSentence;
			mProgressView.setPosition(mCurrentSentence);
			File mediaFile = new File(voicePath);
			mFileInputStream = new FileInputStream(mediaFile);
			mMediaPlayer.setDataSource(mFileInputStream.getFD());
			mFileInputStream.close();
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setLooping(false);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mIsPlaying = true;
			mBtnPlay.setBackgroundResource(R.drawable.pause);
			// Prefetches the following sentence in the background unless this is the last
			// position.
			if (mCurrentSentence != mTotalSentences - 1) { // 下载下一个音频
				mVoiceDownloader.setShowProgress(false);
				mVoiceDownloader.start(mVoiceItems.get(mCurrentSentence + 1), mUid,
						mIsOffLineMode, false);
			}

		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			MiscUtil.toastShortShow(this, "未找到音频文件");
			resetMediaPlayer(false, 0, true);
		}
		catch (final IOException e) {
			e.printStackTrace();
			MiscUtil.toastShortShow(this, "音频播放出错");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 播放音频
	 */
	public void playVoice(VoiceItem item) {
		// Order matters: the player is recreated, the counters advance, then the data source and
		// listeners are set before prepare and start. For example, with mCurrentSentence 1 and 4
		// sentences, position 2 plays and position 3 is prefetched.
		String voicePath = VoiceDownloader.getVoicePath(mUid, item.getUrl());
		System.out.println("声音url:"+voicePath);
		try {
			resetMediaPlayer(true, mPause, false); // 重置播放器
			mCurrentSentence = mCurrentSentence + 1; // 正在播放的句子
			mPause = mCurrentSentence;
			// 设置播放的语音的句子
			mPlaySentence.setText(item.getTxt());
			mProgressView.setPosition(mCurrentSentence);
			File mediaFile = new File(voicePath);
			mFileInputStream = new FileInputStream(mediaFile);
			mMediaPlayer.setDataSource(mFileInputStream.getFD());
			mFileInputStream.close();
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setLooping(false);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mIsPlaying = true;
			mBtnPlay.setBackgroundResource(R.drawable.pause);
			if (mCurrentSentence != mTotalSentences - 1) { // 下载下一个音频
				mVoiceDownloader.setShowProgress(false);
				mVoiceDownloader.start(mVoiceItems.get(mCurrentSentence + 1), mUid,
						mIsOffLineMode, false);
			}

		} catch (final FileNotFoundException e) {
			// A missing file returns the screen to its idle first-sentence state.
			e.printStackTrace();
			MiscUtil.toastShortShow(this, "未找到音频文件");
			resetMediaPlayer(false, 0, true);
		}
		catch (final IOException e) {
			e.printStackTrace();
			MiscUtil.toastShortShow(this, "音频播放出错");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan from the front: returns the first matching position or -1, e.g. indices [3,5,8]
	 * and index 5 give 1.
	 */
	private int findPositionByIndex(int index) {
		int position = 0;
		for (VoiceItem mi : mVoiceItems) {
			if (mi.getIndex() == index) {
				return position;
			}
			position++;
		}
		return -1;
	}

	/**
	 * Throws if the position is outside the list, so callers keep it below mTotalSentences.
	 */
	private int getIndexByPosition(int position) {
		return mVoiceItems.get(position).getIndex();
	}
	
	
	/**
	 * Unlike resetMediaPlayer, mCurrentSentence is kept, and the progress bar stays at the given
	 * paused position.
	 */
	private void resetMediaPlayerPause(boolean reCreate, int progressPosition,
			boolean resetPlaySentence) {
		mIsPlaying = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (reCreate) {
			mMediaPlayer = new MediaPlayer();
		} else {
			if (resetPlaySentence) {
				if (mVoiceItems == null || mVoiceItems.size() == 0) {
					mPlaySentence.setText("");// 空
				} else {
					mPlaySentence.setText(mVoiceItems.get(0).getTxt());
				}

			}
			mBtnPlay.setBackgroundResource(R.drawable.btn_start);
			mProgressView.setPosition(progressPosition);
		}
	}

	/**
	 * Posts the remark text and the secret flag for the current student as the logged-in teacher.
	 */
	class SubmitHWRemarkTask extends BaseAsyncTask {

		private boolean isCheck;
		private String text;

		public SubmitHWRemarkTask(Context context) {
			super(context);
		}

		/**
		 * Reads the checkbox and text on the UI thread, because doInBackground runs on a worker
		 * thread.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isCheck = mSecretCheckBox.isChecked();
			text = mHWRemarkEditText.getText().toString();
		}

		/**
		 * The raw response is parsed as SendRemarkResult. A connection timeout maps to the timeout
		 * result, and any other exception, parse errors included, maps to the host-error result.
		 */
		@Override
		protected Result doInBackground(Void... arg0) {
			Result result = Result.httpUnknowError;
			try {
				String response = HttpRequestManager.getInstance().saveUserMessage(
						mTTApplication.getUserInfo("user_id"), mUid, isCheck, text);
                result= mGson.fromJson(response, SendRemarkResult.class);
				 System.out.println("response???>SendRemarkResult>>"+response);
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
			 SendRemarkResult sendRemarkResult = (SendRemarkResult)result;
             
			// A result code of 0 clears the form; the server's message is shown either way.
			if (sendRemarkResult.getResult() == 0 ) {
				mSecretCheckBox.setChecked(false);
				mHWRemarkEditText.setText("");
			} 
			MiscUtil.toastShortShow(PlayActivity.this, sendRemarkResult.getMesssage());
		}

		@Override
		protected void onTaskFail() {
		}

		@Override
		protected void onTaskFinished() {
		}

	}

}
