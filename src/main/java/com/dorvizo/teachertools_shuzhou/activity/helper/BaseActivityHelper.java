/*
 * Gives an activity a helper to which it can hand its lifecycle callbacks. The helper keeps that
 * activity, cast to T, and the application singleton, and builds view lookup, activity launching
 * and keyboard hiding on them. Subclasses must implement oncreate; the other hooks do nothing
 * unless overridden. After ondestroy the activity reference is null, so any later call that
 * touches it throws.
 */
package com.dorvizo.teachertools_shuzhou.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorvizo.teachertools_shuzhou.TTApplication;

public abstract class BaseActivityHelper<T extends Activity> {
	
	protected TTApplication mApplication;
	T mActivity;
	public BaseActivityHelper(Activity activity){
		// The cast to T is unchecked, so a wrong activity type only fails where a subclass uses it
		// as T.
		this.mActivity = (T) activity;
		this.mApplication = TTApplication.getInstance();
		
	}
	/**
	 * 获取布局控件
	 */
	<V extends View> V findViewById(int id){
		// Unchecked cast: a view of another type fails with ClassCastException where the caller
		// assigns it.
		return (V) this.mActivity.findViewById(id);
	}
	/**
	 * 创建
	 */
	public abstract void oncreate(Bundle savedInstanceState) ;
	public void onstart(){
		
	}
	/**
	 *恢复
	 */
	public void onResume(){
		
	}
	/**
	 * 暂停
	 */
	public void onPause(){
		
	}
	/**
	 * 销毁
	 */
	public void ondestroy(){
		mActivity = null;
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	protected void startActivity(Class<? extends Activity> clazz){
		this.startActivity(clazz, null);
	}
	protected void startActivity(Class<? extends Activity> clazz,Bundle bundle){
		if(clazz != null){
			Intent intent = new Intent(this.mActivity,clazz);
			if(bundle != null){
				intent.putExtras(bundle);
			}
			this.mActivity.startActivity(intent);
		}
		
	}
	
	
	protected void startActivityResult(Class<? extends Activity> clazz,int rusultCode){
		this.startActivityResult(clazz, null, rusultCode);
	}
	
	/**
	 * rusultCode is passed as the request code, so it is the requestCode that onActivityResult
	 * later receives. A null class launches nothing.
	 */
	protected void startActivityResult(Class<? extends Activity> clazz,Bundle bundle,int rusultCode){
		if(clazz != null){
			Intent intent = new Intent(this.mActivity,clazz);
			if(bundle != null){
				intent.putExtras(bundle);
			}
			
			this.mActivity.startActivityForResult(intent,rusultCode);
		}
		
	}
	public void onNewIntent(Intent intent){
		
	}
	
	public void hintKeyBoard(){
		InputMethodManager imm =
				(InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and a focused view with a
		// window token exists.
		if(imm.isActive() && mActivity.getCurrentFocus()!=null){
			if (mActivity.getCurrentFocus().getWindowToken()!=null) {
				imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} 
	}
}
