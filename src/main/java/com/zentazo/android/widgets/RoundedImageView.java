/*
 * Shows any image set on it as a circle. Each setImage entry point reduces its input to a bitmap,
 * which is stored as originalImage. setCircularImage then makes a circular picture sized from the
 * view's width and height or its layout params, and when neither is known yet, setLayoutParams
 * builds it later. Rounding takes one of two paths: a support-library RoundedBitmapDrawable, or a
 * bitmap masked by hand with a drawn circle.
 */
package com.zentazo.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentazo.android.R;

@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public class RoundedImageView extends AppTintImageView {
	// The fields below have no initializers: the base constructor sets them through initView and
	// setImageDrawable, and initializers, which run after it, would reset them.

	/**
	 * Use Android support v4 library
	 */
	protected boolean useNativeSupport;

	/**
	 * Just an internal variable to disallow overridden members
	 */
	protected boolean disallowOverriddenMethods;

	/**
	 * original image (not round)
	 */
	protected Bitmap originalImage;

	/**
	 * round image
	 */
	protected Bitmap roundedImage;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context, AttributeSet attrs, int defStyle) {
		super.initView(context, attrs, defStyle);

		if (attrs != null) {
			// defStyle is passed as the default style attribute. roundedUseNativeSupport defaults
			// to false, which selects the hand-masking path.
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
			try {
				setUseNativeSupport(typedArray.getBoolean(R.styleable.RoundedImageView_roundedUseNativeSupport, false));
			} finally {
				typedArray.recycle();
			}
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);

		// This only fills in an image that is waiting for a size, and once roundedImage exists,
		// new layout params do not rebuild it. Negative params such as MATCH_PARENT or
		// WRAP_CONTENT are skipped.
		if ((params.width > 0) && (params.height > 0) && (roundedImage == null) && (originalImage != null))
			setCircularImage(params.width, params.height);
	}

	public boolean isUseNativeSupport() {
		return useNativeSupport;
	}

	public void setUseNativeSupport(boolean useNativeSupport) {
		this.useNativeSupport = useNativeSupport;
	}

	protected synchronized void setCircularImage(Bitmap bitmap) {
		int streamWidth = getWidth();
		int streamHeight = getHeight();

		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams != null) {
			// Math.max keeps the larger of the measured size and an explicit size from the params.
			// Negative param constants never beat a measured width of 0 or more.
			streamWidth = Math.max(getWidth(), layoutParams.width);
			streamHeight = Math.max(getHeight(), layoutParams.height);
		}

		this.originalImage = bitmap;

		if ((streamWidth > 0) && (streamHeight > 0))
			setCircularImage(streamWidth, streamHeight);
	}

	protected synchronized void setCircularImage(int streamWidth, int streamHeight) {
		// Stays set for the whole method, so any base-class call that lands back in the overrides
		// goes straight to super instead of rounding again.
		disallowOverriddenMethods = true;

		if (originalImage == null)
			super.setImageBitmap(null);
		else {
			if (useNativeSupport) {
				// This path ignores the target size. The drawable does the circular clipping and
				// centring itself.
				RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), originalImage);
				roundedBitmapDrawable.setCircular(true);
				roundedBitmapDrawable.setGravity(Gravity.CENTER);

				roundedImage = roundedBitmapDrawable.getBitmap();
				super.setImageDrawable(roundedBitmapDrawable);
			} else {
				// The scale fits the image's shorter side to the target's shorter side. Example: a
				// 100x100 target and a 400x200 image give 100/200 = 0.5.
				float scale = (float) Math.min(streamWidth, streamHeight) /
						(float) Math.min(originalImage.getWidth(), originalImage.getHeight());
				Bitmap inputBitmap;
				if (scale < 1) {
					inputBitmap = Bitmap.createScaledBitmap(originalImage, (int) (originalImage.getWidth() * scale),
							(int) (originalImage.getHeight() * scale), false);
					// Continuing the example, the scaled 200x100 bitmap is wider than tall, so a
					// 100x100 square is cut starting at x = 100 - 50 = 50.
					if (inputBitmap.getWidth() > inputBitmap.getHeight()) {
						inputBitmap = Bitmap.createBitmap(inputBitmap,
								inputBitmap.getWidth() / 2 - inputBitmap.getHeight() / 2, 0,
								inputBitmap.getHeight(), inputBitmap.getHeight());
					} else if (inputBitmap.getHeight() > inputBitmap.getWidth()) {
						inputBitmap = Bitmap.createBitmap(inputBitmap, 0,
								inputBitmap.getHeight() / 2 - inputBitmap.getWidth() / 2,
								inputBitmap.getWidth(), inputBitmap.getWidth());
					}
				} else {
					// An image no larger than the target is used as is, and the mask takes the
					// image's own size. For example, an 80x60 image in a 100x100 view gets a
					// circle of radius 30 centred at (40,30).
					inputBitmap = originalImage;
					streamWidth = inputBitmap.getWidth();
					streamHeight = inputBitmap.getHeight();
				}
				Bitmap mask = Bitmap.createBitmap(streamWidth, streamHeight, Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(mask);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(0xffffffff);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawCircle(streamWidth / 2, streamHeight / 2, Math.min(streamWidth, streamHeight) / 2, paint);

				roundedImage = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

				Canvas drawingCanvas = new Canvas(roundedImage);

				// move the image to the center, where the mask's circle is
				float horizontalSpace = (roundedImage.getWidth() - inputBitmap.getWidth()) / 2;
				// Both offsets are computed in int before becoming float, so an odd difference
				// loses its half pixel. For example, a 100x100 input in a 200x100 mask is drawn at
				// (50, 0).
				float verticalSpace = (roundedImage.getHeight() - inputBitmap.getHeight()) / 2;

				Paint effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				// DST_IN keeps the already drawn image only where the mask is opaque, inside the
				// circle, and clears the rest. That is why the image must be drawn before the
				// mask.
				effectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

				drawingCanvas.drawBitmap(inputBitmap,
						horizontalSpace, verticalSpace, null);

				drawingCanvas.drawBitmap(mask,
						0, 0, effectPaint);

				effectPaint.setXfermode(null);
				super.setImageBitmap(roundedImage);

				setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}

		disallowOverriddenMethods = false;
	}

	@Override
	public void setImageResource(@DrawableRes int resId) {
		if (disallowOverriddenMethods) {
			super.setImageResource(resId);
		} else {
			// The resource is decoded to a bitmap here rather than passed to the base class, so it
			// goes through the same rounding as setImageBitmap.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
			setCircularImage(bitmap);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (disallowOverriddenMethods) {
			super.setImageBitmap(bm);
		} else {
			setCircularImage(bm);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (!disallowOverriddenMethods) {
			if (drawable == null) {
				setImageBitmap(null);
				return;
			}

			if (drawable instanceof BitmapDrawable) {
				setImageBitmap(((BitmapDrawable) drawable).getBitmap());
				return;
			}

			// Uses the first layer that is a BitmapDrawable or a subclass and ignores the others.
			// If no layer is one, the drawable is rasterized below.
			if (drawable instanceof LayerDrawable) {
				LayerDrawable ld = (LayerDrawable) drawable;
				int num = ld.getNumberOfLayers();
				for (int i = 0; i < num; i++) {
					Drawable d = ld.getDrawable(i);
					if (BitmapDrawable.class.isAssignableFrom(d.getClass())) {
						setImageDrawable(d);
						return;
					}
				}
			}

			// Other drawables with a positive intrinsic size are drawn into a bitmap at the larger
			// of that size and the layout params. For example, a 24x24 drawable with 48x48 params
			// is drawn at 48x48.
			if (!isInEditMode() && (drawable.getIntrinsicWidth() > 0) &&
					(drawable.getIntrinsicHeight() > 0)) {
				int streamWidth = drawable.getIntrinsicWidth();
				int streamHeight = drawable.getIntrinsicHeight();

				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				if (layoutParams != null) {
					streamWidth = Math.max(streamWidth, layoutParams.width);
					streamHeight = Math.max(streamHeight, layoutParams.height);
				}

				Bitmap bitmap = Bitmap.createBitmap(streamWidth, streamHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, streamWidth, streamHeight);
				drawable.draw(canvas);

				setImageBitmap(bitmap);
				return;
			}
		}

		// ignore all unhandled drawables and set it to super
		// also used in edit mode for previews in Android Studio
		super.setImageDrawable(drawable);
	}
}
