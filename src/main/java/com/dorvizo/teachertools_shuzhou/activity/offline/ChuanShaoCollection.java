/*
 * Lists saved chuan-shao sound records read through helper, deletes one after a confirmed long
 * press, and opens a ChuanShaoPopupWindow for a record tapped through the adapter's PlayCallBack.
 * Music-stream audio focus is requested in onCreate and abandoned in onDestroy. onPause, onResume
 * and the focus listener share popup, isPaused and wasPlaying to decide when to call the popup's
 * startPlay.
 */
package com.dorvizo.teachertools_shuzhou.activity.offline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.base.BaseViewActivity;
import com.dorvizo.teachertools_shuzhou.adapter.online.ChuanShaoAdapter;
import com.dorvizo.teachertools_shuzhou.common.data.model.EveryThingTabooModel;
import com.dorvizo.teachertools_shuzhou.common.view.ChuanShaoPopupWindow;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class ChuanShaoCollection extends BaseViewActivity implements ChuanShaoAdapter.PlayCallBack{
	private ListView mListView;
	private List<EveryThingTabooModel>  mChuanShaoes;
	private ChuanShaoAdapter mCSAdapter;
	private TextView no_shuju;
	/**
	 * Holds only the latest popup; each tap replaces it, and the lifecycle methods and the focus
	 * listener act on this one.
	 */
	ChuanShaoPopupWindow popup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cs_collection);
		
		findView();
		initView();
		getMediaFocus();
	}
	
	private void findView(){
		mListView = (ListView) findViewById(R.id.lv_cs_collections);
		no_shuju=(TextView) findViewById(R.id.no_shuju);
	}
	
	private void initView(){
		initTitleBar("离线--串烧声音记录", false, false);
		
		mChuanShaoes = helper.queryChuanshaoList();
		// The adapter and callback are set up only for a non-empty result; with zero records the
		// list is hidden and mCSAdapter stays null.
		if (mChuanShaoes.size()!=0) {
			mListView.setVisibility(View.VISIBLE);
			no_shuju.setVisibility(View.GONE);
			mCSAdapter = new ChuanShaoAdapter(this,mChuanShaoes);
			mCSAdapter.setPlayCallBack(this);
			mListView.setAdapter(mCSAdapter);
		}else {
			mListView.setVisibility(View.GONE);
			no_shuju.setVisibility(View.VISIBLE);
		}
		
		// Returning true consumes the long press, so the list fires no item click for it.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				showDiag(position);
				return true;
			}
		});
	}
	
	
	@Override
	public void OnClick(EveryThingTabooModel modle) {
		popup  = new ChuanShaoPopupWindow(ChuanShaoCollection.this, modle, modle.class_name,helper,false);
		popup.showAtLocation((View) findViewById(R.id.lv_cs_collections), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private boolean isPaused = false;
	private boolean wasPlaying = false;
	
	@Override
	protected void onPause() {
		super.onPause();
		// This is set on every pause. The next resume with the popup showing clears it, and calls
		// startPlay only when this pause stopped the popup's playback (wasPlaying).
		isPaused =  true;
		// Captured before startPlay is called, so onResume knows whether playback was running when
		// the activity left the foreground.
		wasPlaying = popup != null && popup.isShowing() && popup.isPlaying();
		if (wasPlaying) {
			popup.startPlay();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isPaused is cleared only when the popup is showing here; if it is not, isPaused stays
		// true and the focus listener's gain case keeps skipping.
		if (popup != null && popup.isShowing() && isPaused ) {
			isPaused =  false;
			if (wasPlaying) {
				popup.startPlay();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same listener instance passed in getMediaFocus, so the release matches that
		// request.
		audioManager.abandonAudioFocus(mAudioFocusListener);
		if (popup != null) {
			popup.dismiss();
		}
	}
	
	/**
	 * 获取媒体音频焦点！
	 */
	AudioManager audioManager = null;
	
	private void getMediaFocus(){
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		  audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
					// Skipped while isPaused is set, so regaining focus during a pause leaves the
					// resume path to act.
					if (popup != null && popup.isShowing() && !popup.isPlaying() && !isPaused) {
						LogUtils.v("获得音频焦点。。。。");
						popup.startPlay();
					}
				break;
			// All three loss cases make the same call, and only while the popup is showing and
			// playing.
			case AudioManager.AUDIOFOCUS_LOSS://长时间失去焦点
				if (popup != null && popup.isShowing() && popup.isPlaying()) {
					popup.startPlay();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://瞬时失去焦点：可以混音
				if (popup != null && popup.isShowing() && popup.isPlaying()) {
					popup.startPlay();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://失去瞬时焦点
				if (popup != null && popup.isShowing() && popup.isPlaying()) {
					popup.startPlay();
				}
				break;
			}
		}
	};
	
	private void showDiag(final int position){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.notice);
	        builder.setMessage(R.string.confirm_delete);
	        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The database row is deleted by the record's id before the in-memory list
					// loses that entry; reading position after the remove would pick the next
					// record.
					helper.delChuanshao(mChuanShaoes.get(position).id);
					mChuanShaoes.remove(position);

					mCSAdapter.notifyDataSetChanged();
					// Removing the last record switches to the no-data view, the same state
					// initView shows for an empty query.
					if (mChuanShaoes.size() == 0) {
						mListView.setVisibility(View.GONE);
						no_shuju.setVisibility(View.VISIBLE);
					}
				}
			});
	        builder.setNegativeButton(R.string.cancel, null);
	        builder.show();
	}
	
}
