/*
 * Draws 27 index letters in equal slices down the view and turns touches into letter selections.
 * dispatchTouchEvent maps the touch's y to a slice index, and each time the index changes it tells
 * the listener, puts the letter in the optional popup TextView and repaints with that letter
 * highlighted. Lifting or cancelling the finger goes through dimissDialog, which resets choose to
 * -1, hides the popup and repaints.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母索引：按下或滑到某个字母时通知监听，并在中间的提示框显示这个字母
 */
public class SideBar1 extends View {

	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	/** 当前按着的字母，-1 为没有 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar1(Context context) {
		super(context);
	}

	public SideBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 显示当前字母的提示框 */
	public void setTextView(TextView textView) {
		mTextDialog = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/** 隐藏提示框 */
	public void dimissDialog() {
		choose = -1;
		if (mTextDialog != null) {
			mTextDialog.setVisibility(View.INVISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each letter gets an equal slice; text size is 70% of a slice and the baseline sits 20%
		// of a slice above its bottom. For a 540 px view a slice is 20 px, text is 14 px and "#"
		// is drawn at y 16.
		float singleHeight = (float) height / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setTextSize(singleHeight * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.parseColor("#787878"));
			// Centres each letter horizontally by its own measured width.
			float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Same slicing as onDraw: y 250 in a 540 px view gives 250 / 540 * 27 = 12.5, truncated to
		// 12, which is "L".
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			dimissDialog();
			return true;
		}
		// Indexes outside 0 to 26 (a touch below the bar) are ignored, a y just above the top
		// still truncates to 0, and staying on the current letter fires nothing.
		if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}
}
