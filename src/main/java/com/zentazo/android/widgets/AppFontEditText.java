/*
 * An EditText that reads optional XML attributes at construction to make itself a non-editable,
 * button-like field, wrap text over several lines with a line cap, and scroll vertically. Every
 * constructor calls initView after the superclass constructor. initView does nothing when there
 * are no attributes, so a view built in code must call these public methods itself.
 */
package com.zentazo.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.Scroller;

import com.zentazo.android.R;

public class AppFontEditText extends AppCompatEditText {

	public AppFontEditText(Context context) {
		super(context);
		initView(context, null);
	}

	public AppFontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public AppFontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public void initView(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// No default style or style resource is passed, so only the XML attributes and the
			// theme supply values. The array is recycled in the finally block even when a read
			// throws.
			TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AppFontEditText, 0, 0);
			try {
				if (array.getBoolean(R.styleable.AppFontEditText_appFontAsButton, false)) {
					setAsButton(true);
				}
				if (array.getBoolean(R.styleable.AppFontEditText_appFontMultiline, false)) {
					// A missing appFontMaxLines gives Integer.MAX_VALUE, so multiline without a
					// cap.
					enableMultilineWrap(array.getInt(R.styleable.AppFontEditText_appFontMaxLines, Integer.MAX_VALUE));
				}
				// vertical scrolling defaults to the multiline setting
				enableVerticalScroll(array.getBoolean(R.styleable.AppFontEditText_appFontVerticalScroll,
						array.getBoolean(R.styleable.AppFontEditText_appFontMultiline, false)));
			} finally {
				array.recycle();
			}
		}
	}

	public void enableMultilineWrap() {
		enableMultilineWrap(Integer.MAX_VALUE);
	}

	public void enableMultilineWrap(int maxLines) {
		// Turning off horizontal scrolling is what lets long lines wrap instead of running off to
		// the right.
		setHorizontallyScrolling(false);
		setMaxLines(maxLines);
	}

	public void enableVerticalScroll(boolean enable) {
		if (enable) {
			// The Scroller and ScrollingMovementMethod together let the text be dragged vertically
			// inside the view.
			setScroller(new Scroller(getContext()));
			setVerticalScrollBarEnabled(true);
			setMovementMethod(new ScrollingMovementMethod());
		} else {
			// Only the scrollbar is hidden here; a scroller or movement method installed by an
			// earlier true call stays in place.
			setVerticalScrollBarEnabled(false);
		}
	}

	public void setAsButton(boolean isButton) {
		// TYPE_NULL keeps the soft keyboard from editing the text. Every flag below is set to the
		// negation of isButton, so true leaves no cursor, focus, long click or select-all.
		setInputType(InputType.TYPE_NULL);
		setClickable(!isButton);
		setCursorVisible(!isButton);
		setFocusable(!isButton);
		setFocusableInTouchMode(!isButton);
		setLongClickable(!isButton);
		setSelectAllOnFocus(!isButton);
	}

}
