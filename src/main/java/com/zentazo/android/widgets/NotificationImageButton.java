/*
 * An AppTintImageButton that draws a count badge over its top-right corner. The initView override
 * loads badge size, margins, colours and font. setBadgeCount either renders the count into a
 * cached bitmap or drops it, then invalidates. onDraw paints that bitmap after the normal content.
 * Counts above 9 show as "9+", and zero or less hides the badge.
 */
package com.zentazo.android.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.Px;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.zentazo.android.R;
import com.zentazo.android.utils.ViewUtils;

public class NotificationImageButton extends AppTintImageButton
{
	/**
	 * The margins are measured inward from the right and top padding edges.
	 */
	@Px
	private int badgeSize, badgeMarginRight, badgeMarginTop;
	@ColorInt
	private int badgeTextColor, badgeBackgroundColor;
	private int badgeTextFontFamily, badgeTextFontStyle;

	// set from initView during the super constructor, so no initializer here
	private Paint mBadgePaint;
	/**
	 * null means no badge. This initializer runs after the superclass constructor has called
	 * initView, which does not touch this field.
	 */
	private Bitmap mBadgeBitmap = null;

	/**
	 * Each constructor only delegates; the superclass constructor calls the initView override
	 * below.
	 */
	public NotificationImageButton(Context context)
	{
		super(context);
	}

	public NotificationImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NotificationImageButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Initialize the view
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	@Override
	protected void initView(Context context, AttributeSet attrs, int defStyle)
	{
		// super runs first so XML tint and sizing apply. The badge values below are set even when
		// attrs is null, because they come from fixed resources.
		super.initView(context, attrs, defStyle);
		badgeSize = getResources().getDimensionPixelSize(R.dimen.notification_badge_size);
		badgeMarginRight = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin_condensed);
		badgeMarginTop = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin_condensed);
		badgeTextColor = ContextCompat.getColor(context, R.color.lightGrey1);
		badgeBackgroundColor = ContextCompat.getColor(context, R.color.brightPink);
		badgeTextFontFamily = ViewUtils.MONTSERRAT;
		badgeTextFontStyle = ViewUtils.BOLD;
		mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBadgePaint.setAntiAlias(true);
	}

	/**
	 * Draw the view and the badge in its top right corner
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mBadgeBitmap != null)
		{
			// The badge's right edge sits badgeMarginRight inside the right padding, e.g. width
			// 100, padding 8, badge 20 and margin 4 give left 68.
			float left = canvas.getWidth() - getPaddingRight() - mBadgeBitmap.getWidth() - badgeMarginRight;
			int top = getPaddingTop() + badgeMarginTop;
			// mBadgePaint carries only anti-aliasing, since the bitmap already has its colours.
			canvas.drawBitmap(mBadgeBitmap, left, top, mBadgePaint);
		}
	}

	/**
	 * Set the badge count; zero or less hides the badge
	 * @param count
	 */
	public synchronized void setBadgeCount(long count)
	{
		// A new bitmap is created for each positive count rather than redrawing the old one.
		if (count > 0)
		{
			mBadgeBitmap = Bitmap.createBitmap(badgeSize, badgeSize, Bitmap.Config.ARGB_8888);

			// center is both the centre and the radius, so the circle fills the square bitmap.
			float center = (float) badgeSize / 2;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setColor(badgeBackgroundColor);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			Canvas canvas = new Canvas(mBadgeBitmap);
			canvas.drawCircle(center, center, center, paint);

			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(badgeTextColor);
			paint.setTextSize(badgeSize * 0.7f);

			paint.setTypeface(ViewUtils.getTypeface(getContext(), badgeTextFontFamily, badgeTextFontStyle));
			// Two characters at most, e.g. 12 gives "9+" and 3 gives "3", which keeps the text
			// within the circle.
			String text = count > 9 ? "9+" : String.valueOf(count);
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			// Horizontal centring plus a baseline half the text height below the middle, e.g. a 20
			// px bitmap with 8 by 10 text bounds gives (6, 15).
			int x = (mBadgeBitmap.getWidth() - bounds.width()) / 2;
			int y = (mBadgeBitmap.getHeight() + bounds.height()) / 2;
			canvas.drawText(text, x, y, paint);
		}
		else
		{
			// With the bitmap gone, onDraw skips the badge.
			mBadgeBitmap = null;
		}
		// Invalidating in both branches makes the new or removed badge appear on the next draw.
		invalidate();
	}
}
