/*
 * A button that shows a count inside a filled circle as its right compound drawable, with a blank
 * bitmap of the same size on the left so the label stays centred. initView fixes the badge size,
 * colours and font from resources. setBadgeCount draws two new bitmaps on every call and replaces
 * both compound drawables, so the latest call wins. Zero and negative counts are drawn like any
 * other number.
 */
package com.zentazo.android.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Px;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.zentazo.android.R;
import com.zentazo.android.utils.ViewUtils;

public class AppFontNotificationBadgeButton extends AppCompatButton
{
	/**
	 * Side length in pixels of both square bitmaps, the badge and the spacer.
	 */
	@Px
	private int badgeSize;
	@ColorInt
	private int badgeTextColor, badgeBackgroundColor;
	/**
	 * Codes passed to ViewUtils.getTypeface to pick the badge text font.
	 */
	private int badgeTextFontFamily, badgeTextFontStyle;
	
	public AppFontNotificationBadgeButton(Context context)
	{
		super(context);
		initView(context, null);
	}

	public AppFontNotificationBadgeButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}

	public AppFontNotificationBadgeButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	/**
	* Initialise the view
	* @param context
	* @param attrs
	*/
	public void initView(Context context, AttributeSet attrs)
	{
		// The attributes are not read, so every button gets the same badge look from fixed
		// resources.
		badgeSize = getResources().getDimensionPixelSize(R.dimen.notification_badge_size);
		badgeTextColor = ContextCompat.getColor(context, R.color.lightGrey1);
		badgeBackgroundColor = ContextCompat.getColor(context, R.color.brightPink);
		badgeTextFontFamily = ViewUtils.MONTSERRAT;
		badgeTextFontStyle = ViewUtils.BOLD;
	}
	
	/**
	* Show the count in a badge on the right, balanced by an empty spacer on the left
	* @param count
	*/
	public void setBadgeCount(long count)
	{
		// Nothing is drawn into the spacer, so it only reserves left-hand width equal to the
		// badge's.
		Bitmap spacerBitmap = Bitmap.createBitmap(badgeSize, badgeSize, Bitmap.Config.ARGB_8888);
		Bitmap badgeBitmap = Bitmap.createBitmap(badgeSize, badgeSize, Bitmap.Config.ARGB_8888);
		
		// center is both the circle's centre and its radius, so the circle touches all four edges,
		// e.g. badgeSize 24 gives a circle at (12, 12) with radius 12.
		float center = (float)badgeSize/2;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setColor(badgeBackgroundColor);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		Canvas canvas = new Canvas(badgeBitmap);
		canvas.drawCircle(center, center, center, paint);
		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(badgeTextColor);
		// Text height is 70% of the badge, e.g. 16.8 px for a 24 px badge.
		paint.setTextSize(badgeSize * 0.7f);
		
		paint.setTypeface(ViewUtils.getTypeface(getContext(), badgeTextFontFamily, badgeTextFontStyle));
		// The full decimal count is used with no cap, so a longer number gets wider text on a
		// bitmap of the same size.
		String text = String.valueOf(count);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// x centres the text's measured width and y puts the baseline half the text height below
		// the middle, e.g. a 24 px bitmap and 10 by 12 text bounds give x 7 and y 18, with integer
		// division truncating.
		int x = (badgeBitmap.getWidth() - bounds.width())/2;
		int y = (badgeBitmap.getHeight() + bounds.height())/2;
		canvas.drawText(text, x, y, paint);

        Drawable drawSpacer = new BitmapDrawable(getResources(), spacerBitmap);
        Drawable drawBadge = new BitmapDrawable(getResources(), badgeBitmap);

        // Intrinsic bounds size each drawable to badgeSize; the null top and bottom remove any
        // drawables there.
        setCompoundDrawablesWithIntrinsicBounds(drawSpacer, null, drawBadge, null);
	}
}
