/*
 * Shows a popup that plays a set of recorded audio clips for one item, either fetched from the
 * server or read from files saved earlier. Online, a webcall request returns a PlayListenSound
 * whose mp3 URLs are downloaded one after another; offline, the stored list from DBUtils is
 * filtered to files that still exist on disk. Both paths fill mFileResult with local paths and
 * mXmlInfo with each path's speaker details, then setView, initMediaPlayer and startPlay show and
 * play the clip at index. The shared index field first counts download steps and is reset to 0
 * before playback, where it becomes the current track. Dismissing releases the player and sets
 * isDismiss so late download callbacks do not start playback.
 */
package com.dorvizo.teachertools_shuzhou.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.common.Constant;
import com.dorvizo.teachertools_shuzhou.common.data.model.EveryThingTabooModel;
import com.dorvizo.teachertools_shuzhou.common.data.model.PlayListenSound;
import com.dorvizo.teachertools_shuzhou.common.data.model.XmlInfo;
import com.dorvizo.teachertools_shuzhou.common.database.DBUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ImageViewUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ShowDialogUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.ToastUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.VoiceDownloader;
import com.dorvizo.teachertools_shuzhou.common.utils.XutilsHttpUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChuanShaoPopupWindow extends PopupWindow implements Constant {
	private TextView mUserName, mClassNameTv,mCollect;
	private ImageView mPlay, mHeardIcon;


	// 播放音频的下标
	private int index = 0;
	/** 已下载音频的本地路径 */
	private List<String> mFileResult = new ArrayList<String>();
	/** 音频下载的明细文件 */
	private Map<String, XmlInfo> mXmlInfo = new HashMap<String, XmlInfo>();;
	private Context mContext;
	private PlayListenSound mPlayListenSoundModle;
	private View mPlayView;
	private MediaPlayer mediaPlayer;
	private String mClassName;
	private HttpUtils mHttpUtils;
	/** 音频下载文件的状态 */
	private boolean isloading = false;
	private DBUtils mDbUtils;
	private EveryThingTabooModel mChuanShaomodle;
	private boolean isOnLine;
	private BitmapUtils mBitmapUtils;
	/**视图被销毁的时候需要停止音频播放*/
	private boolean isDismiss=false;

	public ChuanShaoPopupWindow(Context context, EveryThingTabooModel modle,
			String className, DBUtils dbUtils, boolean isOnLine) {
		super(context);
		mContext = context;
		this.mClassName = className;
		mDbUtils = dbUtils;
		mChuanShaomodle = modle;
		this.isOnLine = isOnLine;
		// Avatar images are cached under CHUAN_SHAO_PICTURE, with 8 MB (1024*1024*8 bytes) limits
		// for the memory cache and the disk cache.
		mBitmapUtils=new BitmapUtils(mContext, CHUAN_SHAO_PICTURE, 1024*1024*8,1024*1024*8);
		initView();
		// initView must run first, because both modes write into the views it looks up.
		if (isOnLine) {
			onlineModle();
		} else {
			offlineModle();
		}
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPlayView = inflater.inflate(R.layout.chuan_shao_play_layout, null);
		mUserName = (TextView) mPlayView.findViewById(R.id.cs_user_name);//用户名称
		mClassNameTv = (TextView) mPlayView.findViewById(R.id.cs_class_name);//课程名称
		mCollect = (TextView) mPlayView.findViewById(R.id.cs_collection_voice);
		mPlay = (ImageView) mPlayView.findViewById(R.id.cs_play_mp3);
		mHeardIcon=(ImageView) mPlayView.findViewById(R.id.cs_head_icon);//用户头像
		mPlay.setOnClickListener(onClickListener);
		mCollect.setOnClickListener(onClickListener);
		mClassNameTv.setText(mClassName);
		if(!isOnLine){
			mCollect.setVisibility(View.INVISIBLE);
		}

		// 设置弹出窗体的View
		this.setContentView(mPlayView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mPlayView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mPlayView.setOnTouchListener(new View.OnTouchListener() {
			// Consumes every touch and, on release, dismisses the popup when the touch lies above
			// the top of the inner panel, that is, in the transparent area over it.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mPlayView.findViewById(R.id.inner).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		setOnDismissListener(dismissListener);
	}

	/**
	 * 在线模式
	 */
	private void onlineModle() {
		isloading = true;
		// 3000 ms timeout for the mp3 downloads only; the metadata request goes through
		// XutilsHttpUtils with its own HttpUtils.
		mHttpUtils = new HttpUtils(3000);
		XutilsHttpUtils httpUtils = new XutilsHttpUtils(mContext);
		httpUtils.getHttpRequest("playListenSound", "音频数据加载中...",
				new String[] { mChuanShaomodle.id + "" }, PlayListenSound.class);
		
		httpUtils.setHttpCallBack(new XutilsHttpUtils.HttpCallBack() {	
			@Override
			public void onNetSuccess(String urlTag, String value, Object obj) {
				// A medley without audio has nothing to download or play.
				List<String> urls = ((PlayListenSound) obj).getMp3Urls();
				if (urls == null || urls.isEmpty()) {
					onNetError(urlTag, null, value);
					return;
				}
				ShowDialogUtil.showProress(mContext,"音频文件正在下载中,请稍候...");
				mPlayListenSoundModle = (PlayListenSound) obj;
				downLoadMp3s(mPlayListenSoundModle.getMp3Urls());
			}
			
			@Override
			public void onNetError(String urlTag, HttpException exception,
					String message) {
				 // Any failure, including an empty URL list, closes the popup; nothing is retried.
				 ToastUtils.show(mContext, "数据获取失败");
				 ChuanShaoPopupWindow.this.dismiss();
				 isloading = false;
			}
		});
	}

	/**
	 * 离线模式
	 */
	private void offlineModle() {
		// Reads the list saved by the collect button; entry i of xmlInfo is paired with mp3 URL i,
		// so both lists are read with the same index.
		mPlayListenSoundModle = mDbUtils.queryCSMp3List(mChuanShaomodle.id);
		for (int i = 0; i < mPlayListenSoundModle.xmlInfo.size(); i++) {
			String localUrl = CHUAN_SHAO_VOIOCE
					+ File.separator
					+ VoiceDownloader.getFileName(mPlayListenSoundModle
							.getMp3Urls().get(i));
			// Files missing from disk are skipped, so mFileResult may be shorter than the stored
			// list or even empty, in which case initMediaPlayer closes the popup.
			File file = new File(localUrl);
			if (file.exists()) {
				mFileResult.add(localUrl);
				mXmlInfo.put(localUrl, mPlayListenSoundModle.xmlInfo.get(i));
			}
		}
		setView();
		initMediaPlayer();
		startPlay();
	}
	
	/** 设置页面属性 */
	private void setView() {
			  if (mFileResult.isEmpty()) {
				  return;
			  }
			  // Shows the speaker of the current track; with an empty list the views keep their
			  // layout defaults.
			  XmlInfo info = mXmlInfo.get(mFileResult.get(index));
			  mUserName.setText(info.userName);
			  mBitmapUtils.display(mHeardIcon,info.userImg , new BitmapLoadCallBack<View>() {
				  @Override
				public void onLoadCompleted(View v, String url, Bitmap bmp,
						BitmapDisplayConfig config, BitmapLoadFrom arg4) {
					  mHeardIcon.setImageBitmap(ImageViewUtils.toRoundBitmap(bmp));
				}
				
				@Override
				public void onLoadFailed(View v, String arg1, Drawable arg2) {
				}
			});
	}
	
	/**
	 * Downloads urls[index] into CHUAN_SHAO_VOIOCE under the name from
	 * VoiceDownloader.getFileName, with resume and auto-rename off, and calls itself from the
	 * callback for the next index, so downloads run strictly one at a time. A failed file is
	 * skipped. Example with three URLs where the second fails: mFileResult ends as [file0, file2],
	 * mapped to xmlInfo 0 and 2, and playback starts at file0.
	 */
	public void downLoadMp3s(final List<String> urls) {
		mHttpUtils.download(
				urls.get(index),
				CHUAN_SHAO_VOIOCE + File.separator
						+ VoiceDownloader.getFileName(urls.get(index)), false,
				false, new RequestCallBack<File>() {
					@Override
					public void onFailure(HttpException exception, String arg1) {
						if (index == urls.size() - 1) {
							ShowDialogUtil.closeProgress();
							index = 0;
							// Reached only after the last URL; if none of them downloaded there is
							// nothing to play.
							if (mFileResult.isEmpty()) {
								ToastUtils.show(mContext, "网络异常，音频加载失败");
								dismiss();
								isloading = false;
							} else {
								// The user may have closed the popup while the downloads were
								// running.
								if(!isDismiss){
									initMediaPlayer();
									setView();
									startPlay();
								}
							}
						} else {
							index++;
							downLoadMp3s(urls);
							isloading = true;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> result) {
						// Keyed by the saved file's path so setView can find the speaker details
						// of whichever files succeeded.
						mFileResult.add(result.result.getAbsolutePath());
						mXmlInfo.put(result.result.getAbsolutePath(),
								mPlayListenSoundModle.xmlInfo.get(index));
						if (index == urls.size() - 1) {
							
							ShowDialogUtil.closeProgress();
							isloading = false;
							// From here on index means the track being played rather than the
							// download position.
							index = 0;
							if(!isDismiss){
								setView();
								initMediaPlayer();
								startPlay();
							}
						} else {
							index++;
							downLoadMp3s(urls);
							isloading = true;
						}
					}
				});
	}

	/**
	 * Creates and synchronously prepares a player for the file at index; with an empty list it
	 * closes the popup instead.
	 */
	private void initMediaPlayer() {
		try {
			  if(mFileResult.isEmpty()){
				  ToastUtils.show(mContext, "网络异常，音频加载失败");
				  dismiss();
				  return;
			  }
			  mediaPlayer=new MediaPlayer();
			  mediaPlayer.setDataSource(mFileResult.get(index));
			  mediaPlayer.prepare();
			  mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Each track gets its own player: the finished one is released and a new one
					// built for the next file.
					mediaPlayer.release();
					index ++;
					// After the last track the index wraps to 0 and the first track is prepared
					// but not started, so the list plays once through. With two files: track 1
					// plays after track 0, then index becomes 2, equals the size, resets to 0 and
					// waits for the play button.
					if(index==mFileResult.size()){
						  index=0;
						  mPlay.setImageResource(R.drawable.cs_pause);
						  initMediaPlayer();
						  setView();
					}else{
						initMediaPlayer();
						setView();
						startPlay();
					}
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// 为弹出窗口实现监听类
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cs_play_mp3:// 播放音频
				startPlay();
				break;
			case R.id.cs_collection_voice:// 收藏音频
				mChuanShaomodle.collection_time = DateUtil.formatDate(
						System.currentTimeMillis(), DateUtil.TIME_FORMAT);
				mChuanShaomodle.class_name = mClassName;
				// A stored list for this id means the item was collected before; only the first
				// tap saves the item together with its audio list.
				if (mDbUtils
						.queryCSMp3List(mChuanShaomodle.id)
						 == null) {
					mDbUtils.insertChuanshao(mChuanShaomodle,
							 mPlayListenSoundModle);
					MiscUtil.showToast(mContext, "收藏成功");
				} else {
					MiscUtil.showToast(mContext, "已经收藏过该数据");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Toggles between pause and play on each tap; before a player exists the tap does nothing.
	 */
	public void startPlay() {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mPlay.setImageResource(R.drawable.cs_pause);
					mediaPlayer.pause();
				} else {
					mPlay.setImageResource(R.drawable.cs_play);
					mediaPlayer.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isPlaying() {
		return mediaPlayer==null?false:mediaPlayer.isPlaying();
	}
	/**监听当前视图是否被销毁了，如果销毁就停止音频播放**/
	OnDismissListener dismissListener=new OnDismissListener() {
		@Override
		public void onDismiss() {
			// Set first so pending download callbacks see it and skip playback; nulling the player
			// makes startPlay and isPlaying no-ops afterwards.
			isDismiss=true;
			try {
				if (mediaPlayer != null) {
				    mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
