/*
 * A FrameLayout that paints its own speech-bubble background: a rounded rectangle with a
 * triangular arrow on the top edge, or the bottom edge when reversed, filled and then stroked. The
 * shape is rendered to a bitmap sized to the canvas. dispatchDraw rebuilds the bitmap whenever the
 * canvas size differs from it, and draws children only once the sizes match. After the first
 * bitmap exists, each property setter rebuilds it straight away at the cached size. In edit mode,
 * or without XML attributes, none of the properties are set.
 */
package com.zentazo.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zentazo.android.R;

public class PopupFrameLayout extends FrameLayout
{
	/**
	 * Cached background; its width and height are the size the current path was built for. It
	 * stays null until the first drawing pass with a positive size.
	 */
	private Bitmap mBackgroundBitmap;
	@ColorInt private int mBackgroundTint, mStrokeTint;
	/**
	 * mArrowCenterFromRight is the distance from the right edge to the arrow tip's x. mStrokeWidth
	 * also insets the outline from the bitmap edges.
	 */
	@Px private int mArrowWidth, mArrowHeight, mArrowCenterFromRight, mStrokeWidth, mCornerRadius;
	
	/**
	 * false puts the arrow on the top edge, true on the bottom.
	 */
	private boolean isReverse;

	public PopupFrameLayout(Context context)
	{
		super(context);
		initView(context, null);
	}

	public PopupFrameLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}

	public PopupFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	protected void initView(Context context, AttributeSet attrs)
	{
		// In the layout editor, or when built without attrs, every dimension stays 0 and no tint
		// is set.
		if (!isInEditMode() && attrs != null)
		{
			TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PopupFrameLayout, 0, 0);
			try
			{
				setWillNotDraw(false);
				// Defaults are a grey fill and a transparent stroke. Each setter here finds no
				// bitmap yet, so it only stores its value.
				setBackgroundTint(array.getColor(R.styleable.PopupFrameLayout_popupBackgroundTint, ContextCompat.getColor(context, R.color.lightGrey3)));
				setStrokeTint(array.getColor(R.styleable.PopupFrameLayout_popupStrokeTint, ContextCompat.getColor(context, R.color.transparent)));
				setStrokeWidth(array.getDimensionPixelSize(R.styleable.PopupFrameLayout_popupStrokeWidth, 0));
				setCornerRadius(array.getDimensionPixelSize(R.styleable.PopupFrameLayout_popupCornerRadius, 0));
				setArrowWidth(array.getDimensionPixelSize(R.styleable.PopupFrameLayout_popupArrowWidth, 0));
				setArrowHeight(array.getDimensionPixelSize(R.styleable.PopupFrameLayout_popupArrowHeight, 0));
				// The arrow width is read on the line above, so the default centre is half of it,
				// e.g. width 20 gives 10, which puts the arrow's right base corner at the right
				// edge.
				setArrowCenterFromRight(array.getDimensionPixelSize(R.styleable.PopupFrameLayout_popupArrowCenterFromRight, mArrowWidth / 2));
				setReverse(false);
			}
			finally
			{
				array.recycle();
			}
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		if (isInEditMode())
		{
			super.dispatchDraw(canvas);
		}
		else
		{
			// The canvas size decides the bitmap size, e.g. 300 by 120.
			int width = canvas.getWidth(), height = canvas.getHeight();
			// Children are drawn only when the cached bitmap matches the canvas, or when there is
			// no area to draw. On a mismatch, installing the new background drawable invalidates
			// the view, and the following pass matches and draws the children.
			if (width <= 0 || height <= 0 || (mBackgroundBitmap != null && mBackgroundBitmap.getWidth() == width && mBackgroundBitmap.getHeight() == height))
			{
				super.dispatchDraw(canvas);
			}
			else
			{
				// size changed: rebuild the background instead of drawing this pass
				setBackground(width, height);
			}
		}
	}
	
	/**
	 * Like the other setters, it stores the value and then rebuilds the background only if one has
	 * already been drawn.
	 */
	public void setBackgroundTint(@ColorInt int value)
	{
		this.mBackgroundTint = value;
		onCustomPropertiesChanged();
	}
	
	public void setStrokeTint(@ColorInt int value)
	{
		this.mStrokeTint = value;
		onCustomPropertiesChanged();
	}
	
	public void setStrokeWidth(@Px int value)
	{
		this.mStrokeWidth = value;
		onCustomPropertiesChanged();
	}
	
	public void setCornerRadius(@Px int value)
	{
		this.mCornerRadius = value;
		onCustomPropertiesChanged();
	}

	public int getArrowWidth()
	{
		return mArrowWidth;
	}

	public void setArrowWidth(@Px int value)
	{
		this.mArrowWidth = value;
		onCustomPropertiesChanged();
	}

	public void setArrowHeight(@Px int value)
	{
		this.mArrowHeight = value;
		onCustomPropertiesChanged();
	}

	public void setArrowCenterFromRight(@Px int value)
	{
		this.mArrowCenterFromRight = value;
		onCustomPropertiesChanged();
	}
	
	/**
	 * Moves the arrow to the bottom edge and swaps top and bottom padding
	 * @param value
	 */
	public void setReverse(boolean value)
	{
		// The XOR is true only when the value changes, so repeated calls with the same value don't
		// swap the padding back and forth.
		if (isReverse ^ value)
		{
			isReverse = value;
			// Swapping keeps the larger padding on the arrow side, e.g. top 16 and bottom 4 become
			// top 4 and bottom 16.
			setPadding(getPaddingLeft(), getPaddingBottom(), getPaddingRight(), getPaddingTop());
			onCustomPropertiesChanged();
		}
	}

	/**
	 * Rebuilds at the cached bitmap's size, not the view's current size. A size change is then
	 * caught later by dispatchDraw.
	 */
	private synchronized void onCustomPropertiesChanged()
	{
		if (mBackgroundBitmap != null)
		{
			setBackground(mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight());
		}
	}

	private synchronized void setBackground(int width, int height)
	{
		// Insetting by the stroke width keeps the stroke inside the bitmap; the arrow's base line
		// at mArrowHeight is not inset.
		int delta = mStrokeWidth;
		Path path = new Path();
		
		if (isReverse)
		{
			// The body runs clockwise from the top-left corner, and the arrow tip is at height -
			// delta on the bottom edge.
			path.moveTo(delta, delta);
			path.lineTo(width - delta, delta);
			path.lineTo(width - delta, height - mArrowHeight);
			path.lineTo(width - mArrowCenterFromRight + (float) mArrowWidth / 2, height - mArrowHeight);
			path.lineTo(width - mArrowCenterFromRight, height - delta);
			path.lineTo(width - mArrowCenterFromRight - (float) mArrowWidth / 2, height - mArrowHeight);
			path.lineTo(delta, height - mArrowHeight);
			path.lineTo(delta, delta);
		}
		else
		{
			// The path starts at the arrow's base height on the left, rises to the tip at y delta,
			// then goes around the body. E.g. width 200, arrow width 20 and centre 30 from the
			// right give base corners at x 160 and 180 and the tip at 170.
			path.moveTo(delta, mArrowHeight);
			path.lineTo(width - mArrowCenterFromRight - (float) mArrowWidth / 2, mArrowHeight);
			path.lineTo(width - mArrowCenterFromRight, delta);
			path.lineTo(width - mArrowCenterFromRight + (float) mArrowWidth / 2, mArrowHeight);
			path.lineTo(width - delta, mArrowHeight);
			path.lineTo(width - delta, height - delta);
			path.lineTo(delta, height - delta);
			path.lineTo(delta, mArrowHeight);
		}
		path.close();
		
		mBackgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBackgroundBitmap);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// CornerPathEffect rounds every corner of the path by mCornerRadius, the arrow tip and
		// base included.
		paint.setPathEffect(new CornerPathEffect(mCornerRadius));

		paint.setColor(mBackgroundTint);
		// The fill goes first and the stroke is drawn over it, so the outline sits on top of the
		// fill's edge.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);

		paint.setStrokeWidth(mStrokeWidth);
		paint.setColor(mStrokeTint);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);

		// This calls the View setBackground(Drawable) overload, not the private (width, height)
		// one, and replaces the previous drawable.
		setBackground(new BitmapDrawable(getResources(), mBackgroundBitmap));
	}
}
