/*
 * Draws a horizontal progress bar. A light gray background covers the whole view, and a blue
 * rectangle grows from the left edge in proportion to position over total size. Each setter stores
 * its value and calls invalidate(), so the next draw uses it.
 */
package com.dorvizo.teachertools_shuzhou;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sentence progress of the voice player: a bar split into totalSize parts, of which the first
 * position parts are filled.
 */
public class ProgressView extends View {

	private int mTotalSize;
	private int mPosition;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalSize(int totalSize) {
		mTotalSize = totalSize;
		invalidate();
	}

	public void setPosition(int position) {
		mPosition = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		// With a total of zero or less nothing is filled, which also keeps the division below from
		// running on zero.
		if (mTotalSize > 0) {
			mPaint.setColor(Color.rgb(0x1E, 0x90, 0xFF));
			// Position is capped at the total, so the fill never passes the right edge. For
			// example, width 300, position 2 and total 5 give 300 * 2 / 5 = 120 pixels; position 7
			// of 5 fills all 300.
			float filled = getWidth() * (float) Math.min(mPosition, mTotalSize) / mTotalSize;
			canvas.drawRect(0, 0, filled, getHeight(), mPaint);
		}
	}
}
