/*
 * An image view with the same tint and square-sizing behaviour as AppTintImageButton. initView
 * reads an optional background tint and a major dimension from XML. onMeasure then reuses one
 * axis's spec for both axes, and the tint setters work through ViewCompat or a colour filter.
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
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zentazo.android.R;
import com.zentazo.android.utils.ViewUtils;

public class AppTintImageView extends AppCompatImageView
{
	/**
	 * Set from XML or setMajorDimension; only WIDTH and HEIGHT change how onMeasure sizes the
	 * view.
	 */
	private int majorDimension;
	/**
	 * Constructor
	 * @param context
	 */
	public AppTintImageView(Context context)
	{
		super(context);
		initView(context, null, 0);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public AppTintImageView(Context context, AttributeSet attrs)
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
	public AppTintImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}
	
	/**
	 * Called from each constructor with that constructor's defStyle, 0 for the shorter ones;
	 * subclasses may override it.
	 */
	protected void initView(Context context, AttributeSet attrs, int defStyle)
	{
		if (attrs != null) 
		{
			TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AppTintImageView, defStyle, 0);
			try
			{
				// A missing attribute and an explicit transparent colour both skip the background
				// tint.
				int value = array.getColor(R.styleable.AppTintImageView_appTintColor, Color.TRANSPARENT);
				if (value != Color.TRANSPARENT)
				{
					setBackgroundTint(value);
				}
				// MAJOR_DIMENSION_NONE, the default, leaves measuring unchanged.
				setMajorDimension(array.getInt(R.styleable.AppTintImageView_appTintMajorDimension, ViewUtils.MAJOR_DIMENSION_NONE));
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
				// The width constraint is used for the height too, so an exactly 40 px wide view
				// is measured 40 by 40.
				super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				break;
			}
			case ViewUtils.MAJOR_DIMENSION_HEIGHT:
			{
				// Here the height constraint sets both sides.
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
	
	public int getMajorDimension()
	{
		return this.majorDimension;
	}
	
	public void setMajorDimension(int majorDimension)
	{
		this.majorDimension = majorDimension;
	}

	@Override
	public void setImageTintList(@Nullable ColorStateList list)
	{
		// On Lollipop and later a non-null list becomes a SRC_IN filter of its default colour, and
		// state colours are ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && list != null)
		{
			setColorFilter(list.getDefaultColor(), PorterDuff.Mode.SRC_IN);
		}
		else
		{
			// A cleared tint also drops the colour filter that an earlier tint set.
			if (list == null) clearColorFilter();
			// Before Lollipop, or when clearing, the superclass handles the tint list.
			super.setImageTintList(list);
		}
	}
	
	public void setImageTint(@ColorInt @Nullable Integer value)
	{
		if (value == null)
		{
			// Colour 0 with the overload's SRC_ATOP mode leaves the image looking untinted.
			setColorFilter(0);
		}
		else
		{
			// SRC_IN paints the image's opaque pixels in value and keeps its transparency.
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
			// One colour for all states; a null value instead clears the tint list.
			ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(value));
		}
	}
}
