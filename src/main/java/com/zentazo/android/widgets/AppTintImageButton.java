/*
 * An image button that takes an optional background tint from XML, can size itself square along
 * one axis, and applies image tints as a colour filter. initView reads the attributes once from
 * the constructor, and onMeasure consults majorDimension on every layout pass. The
 * setImageTintList override sends a non-null tint to a SRC_IN colour filter on Lollipop and later,
 * and setImageTint and setBackgroundTint give direct access to the same effects.
 */
package com.zentazo.android.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.zentazo.android.R;
import com.zentazo.android.utils.ViewUtils;

public class AppTintImageButton extends AppCompatImageButton
{
	/**
	 * Holds a ViewUtils MAJOR_DIMENSION constant; any value other than WIDTH or HEIGHT measures
	 * the view normally.
	 */
	private int majorDimension;
	
	/**
	 * Constructor
	 * @param context
	 */
	public AppTintImageButton(Context context)
	{
		super(context);
		initView(context, null, 0);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public AppTintImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs, 0);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public AppTintImageButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}
	
	/**
	 * Runs inside every constructor, before a subclass's field initializers, so an override can
	 * set subclass fields here but initializers may later overwrite them.
	 */
	protected void initView(Context context, AttributeSet attrs, int defStyle)
	{
		if (attrs != null) 
		{
			TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AppTintImageButton, defStyle, 0);
			try
			{
				// Transparent doubles as "not set", so an attribute missing or set to fully
				// transparent both leave the background tint alone.
				int value = array.getColor(R.styleable.AppTintImageButton_appTintColor, Color.TRANSPARENT);
				if (value != Color.TRANSPARENT)
				{
					setBackgroundTint(value);
				}
				// Without the attribute the value is MAJOR_DIMENSION_NONE and measuring follows
				// the normal specs.
				setMajorDimension(array.getInt(R.styleable.AppTintImageButton_appTintMajorDimension, ViewUtils.MAJOR_DIMENSION_NONE));
			}
			finally
			{
				array.recycle();
			}
		}
	}
	
	/**
	 * MAJOR_DIMENSION_WIDTH makes the view square on its width, MAJOR_DIMENSION_HEIGHT on its height
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		switch(majorDimension)
		{
			case ViewUtils.MAJOR_DIMENSION_WIDTH:
			{
				// Passing the width spec for both axes makes height follow the same constraint,
				// e.g. an exact width of 48 px measures 48 by 48.
				super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				break;
			}
			case ViewUtils.MAJOR_DIMENSION_HEIGHT:
			{
				// Likewise the height spec drives both axes, so the width follows the height.
				super.onMeasure(heightMeasureSpec, heightMeasureSpec);
				break;
			}
			default:
			{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				break;
			}
		}
	}

	@Override
	public void setImageTintList(@Nullable ColorStateList tint)
	{
		// Only the list's default colour is used, so per-state colours are lost, and the
		// superclass tint is not updated on this path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && tint != null)
		{
			setColorFilter(tint.getDefaultColor(), PorterDuff.Mode.SRC_IN);
		}
		else
		{
			// A cleared tint also drops the colour filter that an earlier tint set.
			if (tint == null) clearColorFilter();
			// Reached for a null tint on any version, or any tint before Lollipop.
			super.setImageTintList(tint);
		}
	}

	public int getMajorDimension()
	{
		return this.majorDimension;
	}

	public void setMajorDimension(int majorDimension)
	{
		this.majorDimension = majorDimension;
	}
	
	public void setImageTint(@ColorInt @Nullable Integer value)
	{
		if (value == null)
		{
			// The single-argument overload uses SRC_ATOP, and colour 0 is fully transparent, so
			// the image's pixels show as they are.
			setColorFilter(0);
		}
		else
		{
			// SRC_IN keeps the image's alpha and replaces its colour with value.
			setColorFilter(value, PorterDuff.Mode.SRC_IN);
		}
	}
	
	public void setBackgroundTint(@ColorInt @Nullable Integer value)
	{
		if (value == null)
		{
			ViewCompat.setBackgroundTintList(this, null);
		}
		else
		{
			// valueOf gives one colour for every state; null removes the tint list.
			ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(value));
		}
	}
}
