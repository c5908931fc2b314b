/*
 * An input field for TextInputLayout that reads the same XML attributes as AppFontEditText to act
 * as a button or wrap over several lines. Vertical scrolling is not configured here, and initView
 * does nothing without attributes.
 */
package com.zentazo.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputEditText;
import android.text.InputType;
import android.util.AttributeSet;

import com.zentazo.android.R;

public class AppFontTextInputEditText extends TextInputEditText {

	public AppFontTextInputEditText(Context context) {
		super(context);
		initView(context, null);
	}

	public AppFontTextInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public AppFontTextInputEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public void initView(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// The AppFontEditText styleable is reused, so both widgets accept the same XML
			// attributes, though appFontVerticalScroll is ignored here.
			TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AppFontEditText, 0, 0);
			try {
				if (array.getBoolean(R.styleable.AppFontEditText_appFontAsButton, false)) {
					setAsButton(true);
				}
				if (array.getBoolean(R.styleable.AppFontEditText_appFontMultiline, false)) {
					enableMultilineWrap(array.getInt(R.styleable.AppFontEditText_appFontMaxLines, Integer.MAX_VALUE));
				}
			} finally {
				// Recycling in finally returns the array to its pool even if a read throws.
				array.recycle();
			}
		}
	}

	public void enableMultilineWrap() {
		enableMultilineWrap(Integer.MAX_VALUE);
	}

	public void enableMultilineWrap(int maxLines) {
		// With horizontal scrolling off, long lines wrap; maxLines caps how many lines are shown.
		setHorizontallyScrolling(false);
		setMaxLines(maxLines);
	}

	public void setAsButton(boolean isButton) {
		// TYPE_NULL blocks keyboard editing, and each interaction flag below takes the negation of
		// isButton.
		setInputType(InputType.TYPE_NULL);
		setClickable(!isButton);
		setCursorVisible(!isButton);
		setFocusable(!isButton);
		setFocusableInTouchMode(!isButton);
		setLongClickable(!isButton);
		setSelectAllOnFocus(!isButton);
	}

}
