/*
 * Static helpers for Android views: cached theme colors and drawables, embedded font lookup,
 * screen size, generated contact placeholders, tint handling and a tiered picture loader. The init
 * method fills the public color and drawable fields from resources, and the placeholder and
 * picture loaders read those fields, so init must run before them. Picture loading tries a bitmap
 * already held by the contact or user, then a URL, then an app-logo placeholder. A URL is looked
 * up by tag in DatabaseCache, then by URL in the database, and only then fetched with Glide.
 * Generated letter placeholders are kept in one static map shared by every caller.
 */
package com.zentazo.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.FontRes;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zentazo.android.R;
import com.zentazo.android.adapter.ContactsRecyclerAdapter;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.ImageCache;
import com.zentazo.android.data.User;
import com.zentazo.android.database.DatabaseCache;
import com.zentazo.android.helpers.SimpleBitmapTarget;
import com.zentazo.android.widgets.AppTintImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewUtils {

    /**
     * Namespace URIs for the res-auto (custom widget) and android attribute namespaces in layout
     * XML.
     */
    public static final String XML_CUSTOM_WIDGETS = "http://schemas.android.com/apk/res-auto";
    public static final String XML_ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * The IntDef annotations have SOURCE retention, so they only let lint check arguments at
     * compile time; at runtime the values are plain ints.
     */
    @IntDef({MAJOR_DIMENSION_NONE, MAJOR_DIMENSION_WIDTH, MAJOR_DIMENSION_HEIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MAJOR_DIMENSION {}
    public static final int MAJOR_DIMENSION_NONE = 0;
    public static final int MAJOR_DIMENSION_WIDTH = 1;
    public static final int MAJOR_DIMENSION_HEIGHT = 2;

    @IntDef({FONT_FAMILY_NONE, MONTSERRAT, MONTSERRAT_ALTERNATES})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FONT_FAMILY {}
    public static final int FONT_FAMILY_NONE = 0;
    public static final int MONTSERRAT = 1;
    public static final int MONTSERRAT_ALTERNATES = 2;

    @IntDef({REGULAR, BOLD, THIN, BLACK, MEDIUM, EXTRA_LIGHT, LIGHT, SEMI_BOLD, EXTRA_BOLD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FONT_STYLE {}
    /**
     * REGULAR and BOLD reuse Typeface.NORMAL (0) and Typeface.BOLD (1), so the other styles start
     * at 2 to keep every value distinct.
     */
    public static final int REGULAR = Typeface.NORMAL;
    public static final int BOLD = Typeface.BOLD;
    public static final int THIN = 2;
    public static final int BLACK = 3;
    public static final int MEDIUM = 4;
    public static final int EXTRA_LIGHT = 5;
    public static final int LIGHT = 6;
    public static final int SEMI_BOLD = 7;
    public static final int EXTRA_BOLD = 8;

    /**
     * Generated placeholders keyed by lowercase initial; shared by all callers, and nothing here
     * removes entries, so the map grows to one bitmap per distinct initial.
     */
    private static SparseArray<Bitmap> contactPlaceholderMap = new SparseArray<>();

    /**
     * These fields hold 0 or null until init runs.
     */
    public static int COLOR_PRIMARY;
    public static int COLOR_PRIMARY_DARK;
    public static int COLOR_GREY_LIGHT_3;
    public static int COLOR_HOST;
    public static int COLOR_ORGANIZER;
    public static int COLOR_GUEST;
    public static Drawable USER_AVATAR_PRIMARY_DRAWABLE;
    public static Drawable USER_AVATAR_PRIMARY_INVERSE_DRAWABLE;
    public static Drawable COLOR_PRIMARY_DRAWABLE;
    public static Drawable COLOR_GREY_LIGHT_3_DRAWABLE;

    /**
     * Must run before getContactPlaceholder's callers rely on these fields, and before the picture
     * loaders, getColor and the logo placeholders, because they read the fields directly.
     */
    public static void init(Context context) {
        COLOR_PRIMARY = ContextCompat.getColor(context, R.color.colorPrimary);
        COLOR_PRIMARY_DARK = ContextCompat.getColor(context, R.color.colorPrimaryDark);
        COLOR_GREY_LIGHT_3 = ContextCompat.getColor(context, R.color.lightGrey3);
        COLOR_HOST = ContextCompat.getColor(context, R.color.colorHost);
        COLOR_ORGANIZER = ContextCompat.getColor(context, R.color.colorOrganizer);
        COLOR_GUEST = ContextCompat.getColor(context, R.color.colorGuest);
        USER_AVATAR_PRIMARY_DRAWABLE = ContextCompat.getDrawable(context, R.drawable.app_logo_rounded_bg);
        USER_AVATAR_PRIMARY_INVERSE_DRAWABLE = ContextCompat.getDrawable(context, R.drawable.app_logo_rounded_bg_inverse);
        // ColorDrawable wrappers built once, so callers can share them instead of allocating one
        // per view.
        COLOR_PRIMARY_DRAWABLE = new ColorDrawable(COLOR_PRIMARY);
        COLOR_GREY_LIGHT_3_DRAWABLE = new ColorDrawable(COLOR_GREY_LIGHT_3);
    }

    /**
     * Retrieve a provided (embedded) font by its family and style
     */
    public static @Nullable Typeface getTypeface(Context context, @FONT_FAMILY int fontFamily, @FONT_STYLE int fontStyle) {
        // Each branch below assigns this, so the compiler accepts it as definitely assigned before
        // getFont.
        @FontRes int fontResId;

        switch (fontFamily) {
            case MONTSERRAT:
                switch (fontStyle) {
                    case EXTRA_BOLD:
                        fontResId = R.font.montserrat_extrabold;
                        break;
                    case SEMI_BOLD:
                        fontResId = R.font.montserrat_semibold;
                        break;
                    case LIGHT:
                        fontResId = R.font.montserrat_light;
                        break;
                    case EXTRA_LIGHT:
                        fontResId = R.font.montserrat_extralight;
                        break;
                    case MEDIUM:
                        fontResId = R.font.montserrat_medium;
                        break;
                    case BLACK:
                        fontResId = R.font.montserrat_black;
                        break;
                    case BOLD:
                        fontResId = R.font.montserrat_bold;
                        break;
                    case THIN:
                        fontResId = R.font.montserrat_thin;
                        break;
                    case REGULAR:
                    // An unknown style falls back to the regular weight of the chosen family.
                    default:
                        fontResId = R.font.montserrat_regular;
                        break;
                }

                break;
            case MONTSERRAT_ALTERNATES:
                switch (fontStyle) {
                    case EXTRA_BOLD:
                        fontResId = R.font.montserratalternates_extrabold;
                        break;
                    case SEMI_BOLD:
                        fontResId = R.font.montserratalternates_semibold;
                        break;
                    case LIGHT:
                        fontResId = R.font.montserratalternates_light;
                        break;
                    case EXTRA_LIGHT:
                        fontResId = R.font.montserratalternates_extralight;
                        break;
                    case MEDIUM:
                        fontResId = R.font.montserratalternates_medium;
                        break;
                    case BLACK:
                        fontResId = R.font.montserratalternates_black;
                        break;
                    case BOLD:
                        fontResId = R.font.montserratalternates_bold;
                        break;
                    case THIN:
                        fontResId = R.font.montserratalternates_thin;
                        break;
                    case REGULAR:
                    default:
                        fontResId = R.font.montserratalternates_regular;
                        break;
                }
                break;
            // An unknown family, including FONT_FAMILY_NONE, ignores the style and always yields
            // regular Montserrat.
            default:
                fontResId = R.font.montserrat_regular;
        }

        return ResourcesCompat.getFont(context, fontResId);
    }

    /**
     * Returns {width, height} in pixels from the default display; if the window manager service is
     * unavailable it returns {0, 0}, which callers must tolerate.
     */
    public static int[] getScreenWidthHeight(Context context) {
        int[] widthHeight;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            widthHeight = new int[]{size.x, size.y};
        } else {
            widthHeight = new int[]{0, 0};
        }

        return widthHeight;
    }

    /**
     * Each call queries the display again, so getting both dimensions is cheaper through
     * getScreenWidthHeight.
     */
    public static int getScreenWidth(Context context) {
        return getScreenWidthHeight(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenWidthHeight(context)[1];
    }

    /**
     * Height for a 16:9 frame of the given width; for example 320 gives 320 / 16 * 9 = 180.
     */
    public static float getWideImageHeight(float width) {
        return width / 16.0F * 9.0F;
    }

    /**
     * Returns a cached circular bitmap filled with a color picked from the initial, with that
     * initial drawn in the middle; the same bitmap instance is handed to every caller with that
     * initial.
     */
    public static Bitmap getContactPlaceholder(Context context, String name) {
        String text;
        int key;

        // If there is no name to work with, do initial setup
        if (TextUtils.isEmpty(name)) {
            // With no name, the key 0 selects the first palette color and the empty text draws
            // nothing, giving a plain colored circle.
            text = "";
            key = 0;
        } else {
            // Take first letter from name provided
            text = name.substring(0, 1);
            // The placeholder will be of the letter so create a key from it
            key = text.toLowerCase().charAt(0);
        }

        // Now try and retrieve the placeholder based on the key
        Bitmap bitmap = contactPlaceholderMap.get(key);

        // If there is no such placeholder, create one
        if (bitmap == null) {
            // The size comes from the dimension at first creation; later calls get the cached
            // bitmap even if the context's density differs.
            int diameter = context.getResources().getDimensionPixelSize(R.dimen.contact_picture_small);
            float radius = (float) diameter/2;
            bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);

            int[] placeholderColors = context.getResources().getIntArray(R.array.contact_picture_placeholder);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            // The character code picks the color; for example "Anna" gives key 'a' = 97, and with
            // a five-color palette 97 % 5 = 2 selects the third color, so the same initial always
            // maps to the same color.
            paint.setColor(placeholderColors[key%placeholderColors.length]);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawCircle(radius, radius, radius, paint);

            // Draw the initial letter onto the placeholder
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(ContextCompat.getColor(context, R.color.textColorPrimaryInverse));
            // Text size is 70% of the diameter, so a 40 px circle uses 28 px text.
            paint.setTextSize(0.7f*diameter);
            paint.setTypeface(ViewUtils.getTypeface(context, MONTSERRAT, LIGHT));

            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // x centers the text's bounds horizontally, and y places the baseline so the bounds'
            // height is centered vertically; for a 40 px bitmap and 16x20 bounds, x = 12 and y =
            // 30.
            int x = (bitmap.getWidth() - bounds.width())/2;
            int y = (bitmap.getHeight() + bounds.height())/2;
            canvas.drawText(text, x, y, paint);

            // Now that the placeholder is complete, save it
            contactPlaceholderMap.put(key, bitmap);
        }

        return bitmap;
    }

    /**
     * Resets a possibly reused view to no tints, no background and no bitmap.
     */
    public static void clearResources(AppTintImageView imageView) {
        clearResources(imageView, null);
    }

    /**
     * Clears both tints and the background before setting the bitmap, so tints left by a logo
     * placeholder do not color the new image; a null bitmap leaves the view empty.
     */
    public static void clearResources(AppTintImageView imageView, @Nullable Bitmap bitmap) {
        imageView.setBackgroundTint(null);
        imageView.setBackgroundResource(0);
        imageView.setImageTint(null);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Same reset as clearResources but the current image stays in place.
     */
    public static void clearTintsAndBackground(AppTintImageView imageView) {
        imageView.setBackgroundTint(null);
        imageView.setBackgroundResource(0);
        imageView.setImageTint(null);
    }

    /**
     * Logo placeholder: grey-tinted logo on a primary-colored circle; the inverse version below
     * swaps the two colors.
     */
    private static void setPlaceholderAppLogo(AppTintImageView imageView) {
        imageView.setBackgroundTint(COLOR_PRIMARY);
        imageView.setBackgroundResource(R.drawable.circle);
        imageView.setImageTint(COLOR_GREY_LIGHT_3);
        imageView.setImageResource(R.drawable.logo_zentazo_1x);
    }

    private static void setPlaceholderAppLogoInverse(AppTintImageView imageView) {
        imageView.setBackgroundTint(COLOR_GREY_LIGHT_3);
        imageView.setBackgroundResource(R.drawable.circle);
        imageView.setImageTint(COLOR_PRIMARY);
        imageView.setImageResource(R.drawable.logo_zentazo_1x);
    }

    /**
     * Convenience overload for callers that need no load notification.
     */
    public static void loadFromCache(String tag, @Nullable String url, AppTintImageView imageView, Drawable placeholder) {
        loadFromCache(tag, url, imageView, placeholder, null);
    }

    /**
     * An empty URL shows the placeholder and reports null to the callback; the scale type is only
     * forced to CENTER_CROP on the URL path.
     */
    public static void loadFromCache(String tag, @Nullable String url, AppTintImageView imageView, Drawable placeholder, @Nullable SimpleBitmapTarget.Callback callback) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(placeholder);
            if (callback != null) callback.onLoaded(null);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageCache imageCache = DatabaseCache.getImage(tag);

            // First lookup is by tag through DatabaseCache; on a miss the database is queried by
            // URL, and only if both miss does Glide fetch it.
            if (imageCache == null) {
                imageCache = Injector.getInstance().getDatabase().getImageFromCacheUrl(url);
                if (imageCache == null) {
                    loadInCache(tag, url, imageView, placeholder, callback);
                } else {
                    Bitmap bitmap = imageCache.getBitmap();

                    // Adding the database result under the tag lets the next call for this tag
                    // take the first, cheaper branch.
                    DatabaseCache.addToCache(tag, url, bitmap);
                    imageView.setImageBitmap(bitmap);

                    if (callback != null) callback.onLoaded(bitmap);
                }
            } else if (!imageCache.getUrl().equalsIgnoreCase(url)) {
                Injector.getInstance().getDatabase().delete(imageCache);
                Drawable imageDrawable = new BitmapDrawable(imageView.getContext().getResources(), imageCache.getBitmap());
                loadInCache(tag, url, imageView, imageDrawable, callback);
            } else {
                // Tag and URL both match, so the cached bitmap is used with no network call.
                imageView.setImageBitmap(imageCache.getBitmap());

                if (callback != null) callback.onLoaded(imageCache.getBitmap());
            }
        }
    }

    /**
     * Sets the placeholder directly first so the view shows it at once, before Glide starts the
     * request.
     */
    private static void loadInCache(String tag, String url, AppTintImageView imageView, Drawable placeholderDrawable, @Nullable SimpleBitmapTarget.Callback callback) {
        imageView.setImageDrawable(placeholderDrawable);

        Glide.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(placeholderDrawable)
                                .fallback(placeholderDrawable)
                                .error(placeholderDrawable)
                                .centerCrop()
                )
                .into(SimpleBitmapTarget.newInstance(tag, url, imageView, callback));
    }

    /**
     * Primary and inverse variants differ only in which avatar drawable or logo color scheme is
     * used as the fallback.
     */
    public static void loadPicturePrimary(AppTintImageView imageView, ContactsRecyclerAdapter.ContactProvider contactProvider) {
        loadPicture(imageView, contactProvider, false);
    }

    public static void loadPictureInverse(AppTintImageView imageView, ContactsRecyclerAdapter.ContactProvider contactProvider) {
        loadPicture(imageView, contactProvider, true);
    }

    private static void loadPicture(AppTintImageView imageView, @Nullable ContactsRecyclerAdapter.ContactProvider contactProvider, boolean useInverseColors) {
        // Tints are cleared first because the logo branch sets them, and a reused view would
        // otherwise tint a real picture.
        clearTintsAndBackground(imageView);

        // Order of preference: a bitmap already held by the provider, then its URL through the
        // cache loader, then the app-logo placeholder; a null provider always gets the logo.
        if (contactProvider != null && contactProvider.getPictureBitmap() != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(contactProvider.getPictureBitmap());
        } else if (contactProvider != null && !TextUtils.isEmpty(contactProvider.getPictureUrl())) {
            // This path passes no callback, so contact loads cannot be observed.
            ViewUtils.loadFromCache(contactProvider.tag(), contactProvider.getPictureUrl(), imageView, useInverseColors ? USER_AVATAR_PRIMARY_INVERSE_DRAWABLE : USER_AVATAR_PRIMARY_DRAWABLE);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (useInverseColors) setPlaceholderAppLogoInverse(imageView);
            else setPlaceholderAppLogo(imageView);
        }
    }

    /**
     * User overloads mirror the contact ones, but can also pass a callback through to
     * loadFromCache.
     */
    public static void loadPicturePrimary(AppTintImageView imageView, User user) {
        loadPicture(imageView, user, false);
    }

    public static void loadPicturePrimary(AppTintImageView imageView, User user, @Nullable SimpleBitmapTarget.Callback callback) {
        loadPicture(imageView, user, false, callback);
    }

    public static void loadPictureInverse(AppTintImageView imageView, User user) {
        loadPicture(imageView, user, true);
    }

    public static void loadPictureInverse(AppTintImageView imageView, User user, @Nullable SimpleBitmapTarget.Callback callback) {
        loadPicture(imageView, user, true, callback);
    }

    private static void loadPicture(AppTintImageView imageView, @Nullable User user, boolean useInverseColors) {
        loadPicture(imageView, user, useInverseColors, null);
    }

    private static void loadPicture(AppTintImageView imageView, @Nullable User user, boolean useInverseColors, @Nullable SimpleBitmapTarget.Callback callback) {
        clearTintsAndBackground(imageView);

        // A user picture string is converted to a bitmap with ImageUtils on the calling thread and
        // takes priority over the picture URL.
        if (user != null && !TextUtils.isEmpty(user.getPicture())) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(ImageUtils.toBitmap(user.getPicture()));
        } else if (user != null && !TextUtils.isEmpty(user.getPictureUrl())) {
            // The callback only reaches this URL branch; the picture-string and logo branches
            // never invoke it.
            ViewUtils.loadFromCache(user.toTag(), user.getPictureUrl(), imageView, useInverseColors ? USER_AVATAR_PRIMARY_INVERSE_DRAWABLE : USER_AVATAR_PRIMARY_DRAWABLE, callback);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (useInverseColors) setPlaceholderAppLogoInverse(imageView);
            else setPlaceholderAppLogo(imageView);
        }
    }

    /**
     * Maps the event's role string to one of the colors filled by init; a null event or empty role
     * gives Color.TRANSPARENT.
     */
    public static @ColorInt int getColor(Event event) {
        if (event == null || TextUtils.isEmpty(event.getMyRole())) {
            return Color.TRANSPARENT;
        } else {
            switch (event.getMyRole()) {
                // Roles are matched exactly and case-sensitively; any role string not listed falls
                // into default and gets the guest color.
                case "organizor":
                    return COLOR_ORGANIZER;
                case "host":
                    return COLOR_HOST;
                case "guest":
                    return COLOR_GUEST;
                default:
                    return COLOR_GUEST;
            }
        }
    }

    /**
     * The drawable must not be null unless it is a BitmapDrawable, since its intrinsic size is
     * read on the fallback path.
     */
    @Nullable
    public static Bitmap getBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // The drawable's own bitmap is returned, not a copy, so recycling it affects the
            // drawable too.
            if(bitmapDrawable.getBitmap() != null) return bitmapDrawable.getBitmap();
        }

        // Drawables without an intrinsic size, such as a ColorDrawable (which reports -1), give
        // null instead of a zero-sized bitmap.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) bitmap = null;
        else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must cover the canvas, otherwise the drawable paints with whatever bounds it
            // already had.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Retrieve current build version and populate the reference provided
     */
    public static void setBuildVersion(@Nullable View reference) {
        // Without forceVisible the view gets the version text but is hidden.
        setBuildVersion(reference, false);
    }

    /**
     * Retrieve current build version and populate the reference provided
     */
    public static void setBuildVersion(@Nullable View reference, boolean forceVisible) {
        // A null reference is ignored; a non-null one must be a TextView or the cast fails with
        // ClassCastException.
        if (reference != null) {
            ((TextView) reference).setText(Container.BUILD_VERSION);
            // The text is set even when the view ends up GONE, so showing it later needs only a
            // visibility change.
            reference.setVisibility(!forceVisible ? View.GONE : View.VISIBLE);
        }
    }
}
