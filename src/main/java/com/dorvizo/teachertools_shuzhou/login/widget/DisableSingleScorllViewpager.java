/*
 * A ViewPager whose swipes can be blocked one direction at a time. When a direction is disabled,
 * dispatchTouchEvent tracks the finger's X position and swallows move events heading that way,
 * passing every other event to normal ViewPager handling.
 */
package com.dorvizo.teachertools_shuzhou.login.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class DisableSingleScorllViewpager extends ViewPager {

	private boolean isCanScroll = true;

	private boolean isCanzuo = true;

	private boolean isCANyou = true;

	private float beforeX;

	public DisableSingleScorllViewpager(Context context) {
		super(context);
	}

	public DisableSingleScorllViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean superDispatchTouchEvent = true;
		// When both directions are allowed, events go straight to ViewPager with no tracking.
		if (isCanzuo&&isCANyou) {
			superDispatchTouchEvent = super.dispatchTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float currentX = ev.getX();
				// A negative delX means a leftward move. For example, beforeX 100 and currentX 90
				// give -10, which is below -7 and is swallowed when isCanzuo is false; a move of
				// -5 still passes through.
				float delX = (currentX - beforeX);
				Log.e("WXT","类名===DisableSingleScorllView===方法名===dispatchTouchEvent: ===" +
						ev.getX()+"==="+beforeX +  "===" + delX);
				// 被禁止方向的滑动直接消费掉，不交给ViewPager
				if (!isCanzuo && isCANyou) {// 滑到左边，代表 不能去左边，
					if (delX < -7) {
						// Returning true consumes the move, so ViewPager never sees it.
						return superDispatchTouchEvent;
					}
				} else if (!isCANyou && isCanzuo) {// 滑到最右边，不能去右边，只能去左边
					if (delX > 0) {
						return superDispatchTouchEvent;
					}
				} else if (!isCANyou && !isCanzuo) {// 只有一个页面，不能去左右
					return superDispatchTouchEvent;
				}
				// The reference X advances only on moves that were passed on.
				beforeX=ev.getX();
				break;

			default:
				break;
			}
			superDispatchTouchEvent = super.dispatchTouchEvent(ev);
		}
		return superDispatchTouchEvent;
	}

	public boolean isScrollble() {
		return isCanScroll;
	}

	public void  setScrollble(boolean iscanzuo, boolean iscanyou) {
		Log.e("WXT","类名===DisableSingleScorllView===方法名===setScrollble: ==左边==="+iscanzuo+"===右边==="+iscanyou);
		this.isCanzuo = iscanzuo;
		this.isCANyou = iscanyou;
	}
}
