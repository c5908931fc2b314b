/*
 * Paints the layout's background as a bitmap of one filled shape: the full rectangle, with its
 * bottom edge rising in a V to a point mRibbonCurve pixels above the bottom centre. dispatchDraw
 * builds the bitmap once the canvas has a positive size and rebuilds it whenever that size
 * changes. setBackgroundTint rebuilds it at the cached size.
 */
package com.zentazo.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zentazo.android.R;

public class RibbonLinearLayout extends LinearLayout {
	private int mBackgroundTint;
	private int mRibbonCurve;

	/**
	 * Cached background. Its width and height also record the size it was built for, which
	 * dispatchDraw compares with the canvas.
	 */
	private Bitmap mBackgroundBitmap;

	public RibbonLinearLayout(Context context) {
		super(context);
		initView(context, null);
	}

	public RibbonLinearLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public RibbonLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	protected void initView(Context context, AttributeSet attrs) {
		if (!isInEditMode() && attrs != null) {
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
					R.styleable.RibbonLinearLayout, 0, 0);
			try {
				setWillNotDraw(false);
				setBackgroundTint(typedArray.getColor(R.styleable.RibbonLinearLayout_ribbonBackgroundTint, ContextCompat.getColor(context, R.color.colorPrimary)));
				setRibbonCurve(typedArray.getDimensionPixelSize(R.styleable.RibbonLinearLayout_ribbonCurve, 0));
			} finally {
				typedArray.recycle();
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.dispatchDraw(canvas);
		} else {
			int canvasWidth = canvas.getWidth();
			int canvasHeight = canvas.getHeight();

			// On the pass that builds the bitmap, super.dispatchDraw is not called. Children are
			// drawn only on a pass where the cached bitmap already matches the canvas size.
			if (canvasWidth > 0 && canvasHeight > 0 && (mBackgroundBitmap == null ||
					mBackgroundBitmap.getWidth() != canvasWidth || mBackgroundBitmap.getHeight() != canvasHeight))
				setBackground(canvasWidth, canvasHeight);
			else
				super.dispatchDraw(canvas);
		}
	}

	public void setBackgroundTint(@ColorInt int backgroundTint) {
		mBackgroundTint = backgroundTint;
		onCustomPropertiesChanged();
	}

	/**
	 * Unlike the tint, the curve is not applied at once. It is used the next time the bitmap is
	 * rebuilt, after a size change or a tint change.
	 */
	public void setRibbonCurve(int ribbonCurve) {
		mRibbonCurve = ribbonCurve;
	}

	private synchronized void onCustomPropertiesChanged() {
		if (mBackgroundBitmap != null)
			setBackground(mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight());
	}

	@SuppressWarnings("deprecation")
	private synchronized void setBackground(int canvasWidth, int canvasHeight) {
		// Example: a 200x100 canvas with curve 20 gives the points (0,0), (200,0), (200,100),
		// (100,80), (0,100). The width is halved with integer division.
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(canvasWidth, 0);
		path.lineTo(canvasWidth, canvasHeight);
		path.lineTo(canvasWidth / 2, canvasHeight - mRibbonCurve);
		path.lineTo(0, canvasHeight);
		path.lineTo(0, 0);
		path.close();

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(mBackgroundTint);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		mBackgroundBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);

		Canvas tempCanvas = new Canvas(mBackgroundBitmap);
		tempCanvas.drawPath(path, paint);

		// This resolves to View.setBackground(Drawable), not to this method, because the argument
		// is a Drawable.
		setBackground(new BitmapDrawable(getResources(), mBackgroundBitmap));
	}
}
