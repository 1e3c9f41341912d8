/*
 * EditText that shows a light gray square as its right compound drawable while it holds text. A
 * TextWatcher toggles the square on every change, and onTouchEvent clears the text when a touch
 * ends inside the right padding while the square is shown.
 */
package com.yl.axdh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除按钮，点它清空内容
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// setBounds is needed because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws a drawable at the bounds it already has.
		clearDrawable = new ColorDrawable(Color.LTGRAY);
		clearDrawable.setBounds(0, 0, 36, 36);
		// Hidden at start because the field begins empty; the watcher shows it after the first
		// character.
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is everything right of width minus total right padding, icon included; with
		// width 400 and total right padding 60, a touch released at x greater than 340 clears the
		// text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		// The event still reaches EditText, so the same tap also focuses the field and places the
		// cursor.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Left, top and bottom drawables are kept; only the right one changes.
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}
}
