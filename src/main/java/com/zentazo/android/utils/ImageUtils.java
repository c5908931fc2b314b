package com.zentazo.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.ImageView;

import com.zentazo.android.BuildConfig;
import com.zentazo.android.application.Container;
import com.yalantis.ucrop.UCrop;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utils class for handling Image Files
 */
public class ImageUtils {

    public static final boolean USE_SUPPORT_COMPRESSION = false;

    /**
     * Pairs are {width, height} in pixels. getScaleFactor matches the larger number to the photo's
     * longer side, so a portrait photo is fitted against 384 wide by 512 high.
     */
    public static final int[] THUMBNAIL_WIDTH_HEIGHT_PREFERRED = {512, 384};
    public static final int[] FULL_SIZE_WIDTH_HEIGHT_PREFERRED = {640, 384};

    /**
     * Turns a sample size into a JPEG quality as 100 - scale * 16, clamped to the two bounds
     * below. Scale 1 gives 84, scale 2 gives 68 and scale 5 gives 20. Scale 7 gives 100 - 112,
     * which is raised to 20.
     */
    public static final float COMPRESS_QUALITY_FACTOR = 16F;
    public static final int MINIMUM_COMPRESS_QUALITY = 20;
    public static final int MAXIMUM_COMPRESS_QUALITY = 100;

    // TODO document this class

    public static byte[] toByteArray(@NonNull Bitmap photo) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so every pixel is kept, and the array can be much larger than a JPEG of
        // the same bitmap.
        photo.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, stream);
        return stream.toByteArray();
    }

    public static byte[] toByteArray(@NonNull String encodedPhoto) {
        // Base64.decode throws IllegalArgumentException on malformed input rather than returning
        // null.
        return Base64.decode(encodedPhoto, Base64.DEFAULT);
    }

    public static String toBase64(@NonNull byte[] photo) {
        // DEFAULT inserts a line break every 76 output characters. The decoder above accepts them,
        // but a peer expecting one unbroken string may not.
        return Base64.encodeToString(photo, Base64.DEFAULT);
    }

    public static String toBase64(@NonNull Bitmap photo) {
        return toBase64(toByteArray(photo));
    }

    public static Bitmap toBitmap(@NonNull byte[] photo) {
        // BitmapFactory returns null, not an exception, when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(photo, 0, photo.length);
    }

    public static Bitmap toBitmap(@NonNull String photo) {
        return toBitmap(toByteArray(photo));
    }

    /**
     * Writes a lossless PNG into a new file from createTempFile. Returns null when the file cannot
     * be created or opened, and the stream is closed in every case.
     */
    public static Uri toUri(Bitmap photo) {
        FileOutputStream outStream = null;
        Uri result = null;
        try {
            File outFile = createTempFile();
            outStream = new FileOutputStream(outFile);
            photo.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, outStream);
            result = Uri.fromFile(outFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Generates an Android Bitmap Instance from an internal path
     *
     * @param path path of the generated internal path
     * @return instance of a bitmap at the given path
     */
    public static Bitmap fromPath(String path) {
        // Decodes at full resolution and returns null if the file is missing or is not an image.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Generates an Android Uri Instance from an internal path
     *
     * @param path path of the generated internal path
     * @return instance of an Uri at the given path
     */
    public static Uri fromPath(Context ctx, String path) {
        Uri uri;
        File file;
        file = new File(path);
        // Returns null when no file exists at the path, so callers must check before using the
        // Uri.
        if (file.exists()) {
            uri = Uri.fromFile(file);
        } else {
            uri = null;
        }
        return uri;
    }

    /**
     * Generates an InputStream instance from an internal uri
     *
     * @param ctx application or activity context
     * @param uri app uri of the file to decode
     * @return InputStream instance at the given uri
     */
    @Nullable
    public static InputStream fromUri(@NonNull Context ctx, @NonNull Uri uri) {
        InputStream result = null;
        try {
            // A missing or unreadable target surfaces as FileNotFoundException and becomes a null
            // result, so every caller must check for null. The caller owns the returned stream and
            // must close it.
            result = ctx.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Generates an InputStream instance from a File Object
     *
     * @param ctx  application or activity context
     * @param file input file object
     * @return InputStream instance at the given file location
     */
    @Nullable
    public static InputStream fromFile(@NonNull Context ctx, @NonNull File file) {
        InputStream result = null;
        try {
            result = ctx.getContentResolver().openInputStream(Uri.fromFile(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates a unique temporal file in the public external pictures directory
     *
     * @return Temporal empty file object
     * @throws IOException Thrown if any error occurs accessing the file system
     */
    public static File createTempFile() throws IOException {
        // Uniqueness comes from File.createTempFile, which adds random digits to this prefix. The
        // millisecond timestamp alone could repeat.
        String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Throws IOException if the public Pictures directory is unavailable or not writable, for
        // example when external storage is not mounted.
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Creates a quantity of unique temporal file in the public external pictures directory
     *
     * @param quantity quantity of files to create
     * @return Temporal empty file objects
     * @throws IOException Thrown if any error occurs accessing the file system
     */
    public static File[] createTempFiles(int quantity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A quantity of 0 returns an empty array, and a negative quantity throws
        // NegativeArraySizeException.
        File[] temporalFiles = new File[quantity];
        for (int i = 0; i < quantity; i++) {
            // The prefix already ends in "_", so names look like JPEG_<millis>__0<random
            // digits>.jpg, then JPEG_<millis>__1<random digits>.jpg, and so on.
            temporalFiles[i] = File.createTempFile(String.format(Locale.ENGLISH, "%s_%d", imageFileName, i), ".jpg", storageDir);
            // Deletion happens only when the VM shuts down normally, not when the process is
            // killed.
            temporalFiles[i].deleteOnExit();
        }
        return temporalFiles;
    }

    /**
     * Starts the default phone activity for capturing pictures with thumbnail support
     *
     * @param activity    caller activity instance
     * @param requestCode callback request code
     * @return True if a capture application was found on the device, false otherwise (no activity started)
     */
    public static boolean dispatchTakeThumbnailPictureIntent(Activity activity, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without EXTRA_OUTPUT the camera app returns only a small bitmap in the "data" extra. The
        // check avoids ActivityNotFoundException when no camera app is installed.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(takePictureIntent, requestCode);
            return true;
        }
        return false;
    }

    /**
     * Starts the default phone activity for capturing pictures with thumbnail support
     *
     * @param fragment    caller fragment instance
     * @param requestCode callback request code
     * @return True if a capture application was found on the device, false otherwise (no activity started)
     */
    public static boolean dispatchTakeThumbnailPictureIntent(Fragment fragment, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getContext() is null once the fragment is detached, so call this only while the fragment
        // is attached.
        if (takePictureIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            fragment.startActivityForResult(takePictureIntent, requestCode);
            return true;
        }
        return false;
    }

    /**
     * Creates an image file in the default images folder for a full size picture, used with startActivityForResult
     *
     * @return created image File
     * @throws IOException on error creating the file
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */);
    }

    /**
     * Creates an image file in the default app folder for a full size picture, used with startActivityForResult
     *
     * @param activity caller activity instance
     * @return created image File
     * @throws IOException on error creating the file
     */
    public static File createImageFile(Context activity) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null when shared storage is unavailable.
        // File.createTempFile then falls back to the system temp directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Starts the camera activity for taking a full size picture
     *
     * @param activity    caller activity
     * @param requestCode callback request code
     * @return created picture temporal file
     */
    public static File dispatchTakeFullSizePictureIntent(Activity activity, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        File photoFile = null;
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // A failed file creation is swallowed here. The method then returns null and
                // starts no activity.
                photoFile = createImageFile(activity);
            } catch (IOException ignored) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared in the manifest, and its paths
                // must cover the app's external Pictures directory; otherwise getUriForFile throws
                // IllegalArgumentException. A content Uri is used because handing a file Uri to
                // another app throws FileUriExposedException from Android 7.0 on.
                Uri photoURI = FileProvider.getUriForFile(activity, BuildConfig.APP_FILE_PROVIDER_AUTHORITY, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                activity.startActivityForResult(takePictureIntent, requestCode);
            }
        }
        // Callers keep this file across the round trip and pass it to
        // onActivityResultTakeFullSizePicture. It is null when there is no camera app or the file
        // could not be created. It stays empty if the user cancels.
        return photoFile;
    }

    /**
     * Starts the camera activity for taking a full size picture
     *
     * @param fragment    caller fragment
     * @param requestCode callback request code
     * @return created picture temporal file
     */
    public static File dispatchTakeFullSizePictureIntent(Fragment fragment, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        File photoFile = null;
        if (takePictureIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // The same rules apply as in the Activity overload, and the fragment must be
                // attached so getContext() is not null.
                photoFile = createImageFile(fragment.getContext());
            } catch (IOException ignored) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(fragment.getContext(), BuildConfig.APP_FILE_PROVIDER_AUTHORITY, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                fragment.startActivityForResult(takePictureIntent, requestCode);
            }
        }
        return photoFile;
    }

    /**
     * Starts the gallery activity for choosing an image file
     *
     * @param activity    caller activity and also request code callback
     * @param requestCode callback request code
     */
    public static void dispatchChoosePictureIntent(Activity activity, int requestCode) {
        // The result Intent carries the chosen image's content Uri in getData(), read by
        // onActivityResultChooseGalleryPicture.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the gallery activity for choosing an image file
     *
     * @param fragment    caller fragment and also request code callback
     * @param requestCode callback request code
     */
    public static void dispatchChoosePictureIntent(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Handles the callback for getting a picture from camera (thumbnail version)
     *
     * @param data returned intent
     * @return thumbnail bitmap picture
     */
    @Nullable
    public static Bitmap onActivityResultTakeThumbnailPicture(Intent data) {
        Bundle extras = data.getExtras();
        // data must not be null, and a cancelled capture may deliver a null Intent, so check the
        // result code first. A missing extras bundle yields null.
        return (Bitmap) (extras != null ? extras.get("data") : null);
    }

    /**
     * Handles the callback for getting a picture from camera (full size version)
     *
     * @param imageFile created temporal image file
     * @return full size file Uri picture, must be refreshed by Media Scanner to be available
     * @see android.media.MediaScannerConnection
     */
    @Nullable
    public static Uri onActivityResultTakeFullSizePicture(@Nullable File imageFile) {
        // The camera wrote into this file through the FileProvider Uri. The Uri returned here is a
        // plain file Uri meant for reading inside this app.
        return imageFile != null ? Uri.fromFile(imageFile) : null;
    }

    /**
     * Handles the callback for getting a picture from gallery
     *
     * @param data returned intent from the callback
     * @return full size file Uri picture, must be refreshed by Media Scanner to be available
     * @see android.media.MediaScannerConnection
     */
    @Nullable
    public static Uri onActivityResultChooseGalleryPicture(Intent data) {
        // data must not be null. The result is null if the picker supplied no Uri.
        return data.getData();
    }

    /**
     * Compute the optimal scale factor for a Bitmap, without decoding it in memory to avoid
     * out of memory errors
     *
     * @param options      Bitmap Factory options instance
     * @param in           InputStream to get image dimensions (closed by this method)
     * @param targetWidth  desired width of the result
     * @param targetHeight desired height of the result
     * @return scale factor between the image size and the target size
     * @throws IOException on reading error
     */
    public static int getScaleFactor(@NonNull BitmapFactory.Options options, @NonNull InputStream in, long targetWidth, long targetHeight) throws IOException {
        // The first pass reads only the header to fill outWidth and outHeight, and allocates no
        // pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);

        // Get the dimensions of the bitmap
        int photoWidth = options.outWidth;
        int photoHeight = options.outHeight;

        int scaleFactor;
        long target1;
        long target2;
        // The larger target is matched to the photo's longer side, so orientation does not matter.
        // For example, a 4000x3000 photo against {512, 384} gives min(4000/512, 3000/384) = min(7,
        // 7) = 7. A 3000x4000 photo compares 3000/384 with 4000/512 and also gets 7.
        if (photoWidth > photoHeight) {
            target1 = Math.max(targetWidth, targetHeight);
            target2 = Math.min(targetWidth, targetHeight);
        } else {
            target1 = Math.min(targetWidth, targetHeight);
            target2 = Math.max(targetWidth, targetHeight);
        }
        // Integer division rounds down, so a photo smaller than the target gives 0. A target of 0
        // throws ArithmeticException. If the header cannot be read, outWidth and outHeight are -1,
        // which gives 0 or a negative value.
        scaleFactor = (int) Math.min(photoWidth / target1, photoHeight / target2);

        // Decode the image file into a Bitmap sized to fill the view
        options.inJustDecodeBounds = false;
        // This is clamped to at least 1 for decoding. The decoder rounds a sample size down to a
        // power of two, so 7 decodes at 1/4 per side. The unclamped value is still returned and
        // drives the quality formula.
        options.inSampleSize = Math.max(1, scaleFactor);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // inPurgeable lets the system reclaim pixel memory on older releases. It is ignored
            // from Lollipop on.
            options.inPurgeable = true;
        }
        // The bounds pass has consumed the stream, so it is closed here. Callers must open a new
        // stream for the real decode.
        in.close();
        return scaleFactor;
    }

    /**
     * Resize a Bitmap taken from a file path to the size of a ImageView. THREAD ABLE
     *
     * @param ctx       context
     * @param imagePath path of the decoded file
     * @param imageView image view reference for size
     * @throws IOException error if the file path is not correct
     */
    @Nullable
    public static Bitmap getImageResized(Context ctx, String imagePath, ImageView imageView) throws IOException {
        // getWidth() and getHeight() are 0 before layout, which makes getScaleFactor throw. Call
        // this only after the view has been measured.
        return getImageResized(ctx, imagePath, new int[]{imageView.getWidth(), imageView.getHeight()});
    }

    /**
     * Resize a Bitmap taken from a file path to the size of a passed array of int (width, height)
     *
     * @param ctx         context
     * @param imagePath   path of the decoded file
     * @param sizeToScale desired size to scale image
     * @throws IOException error if the file path is not correct
     */
    @Nullable
    public static Bitmap getImageResized(Context ctx, String imagePath, int[] sizeToScale) throws IOException {
        // No file at the path gives no Uri, and then no bitmap.
        Uri file = fromPath(ctx, imagePath);
        return file == null ? null : getImageResized(ctx, file, sizeToScale);
    }

    /**
     * Get the resized bitmap for a mobile photo. By default the image is resized to THUMBNAIL size.
     * THREAD ABLE
     *
     * @param ctx  context
     * @param file file uri returned as a result by a camera or picture activity (the file must exist
     *             and be readable). Only mobile photos are managed
     * @return resized bitmap
     */
    @Nullable
    public static Bitmap getImageResized(Context ctx, Uri file) {
        Bitmap result;
        try {
            // Any IOException is logged and turned into null, so callers cannot tell a read
            // failure from an undecodable image.
            result = getImageResized(ctx, file, THUMBNAIL_WIDTH_HEIGHT_PREFERRED);
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Get the resized bitmap for a mobile photo, resized to match the preferred size. THREAD ABLE
     *
     * @param ctx                    context
     * @param file                   file uri returned as a result by a camera or picture activity (the file must exist
     *                               and be readable). Only mobile photos are managed
     * @param prefWidthHeightToScale size to resize the image
     * @return resized bitmap
     */
    @Nullable
    public static Bitmap getImageResized(Context ctx, Uri file, int[] prefWidthHeightToScale) throws IOException {
        Bitmap result = null;
        InputStream in = fromUri(ctx, file);
        if (in == null) {
            return null;
        }
        // Get the dimensions of the View
        int targetW = prefWidthHeightToScale[0];
        int targetH = prefWidthHeightToScale[1];

        // Determine how much to scale down the image
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        getScaleFactor(bmOptions, in, targetW, targetH);

        // Decode the image file into a Bitmap sized to fill the view
        Bitmap bitmap = null;
        in = fromUri(ctx, file);
        if (in != null) {
            bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
            in.close();
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The round trip through JPEG at quality 100 yields a new bitmap with the sampled
        // dimensions.
        bitmap.compress(Bitmap.CompressFormat.JPEG, MAXIMUM_COMPRESS_QUALITY, out);
        result = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
        return result;
    }


    /**
     * Compress the provided image to the default compression factor.
     * THREAD ABLE
     *
     * @param ctx  context
     * @param file path of the image file to read
     * @return compressed image bitmap
     */
    @Nullable
    public static Bitmap getImageCompressed(Context ctx, Uri file) {
        Bitmap result;
        try {
            result = getImageCompressed(ctx, file, MAXIMUM_COMPRESS_QUALITY);
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Compress the provided image callback the provided compress factor.
     * THREAD ABLE
     *
     * @param ctx          context
     * @param file         path of the image file to read
     * @param compressRate compress factor, 0 for maximum compress factor, 100 for non compressed image
     * @return compressed image bitmap
     */
    @Nullable
    public static Bitmap getImageCompressed(Context ctx, Uri file, @IntRange(from = 0L, to = 100L) int compressRate) throws IOException {
        Bitmap result = null;
        Bitmap photo;
        InputStream in = fromUri(ctx, file);
        if (in == null) {
            return null;
        }

        // Read the image bounds
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, bmOptions);
        in.close();
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // No inSampleSize is set, so the photo is decoded at full resolution. Large photos need a
        // lot of memory here.
        bmOptions.inJustDecodeBounds = false;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            bmOptions.inPurgeable = true;
        }
        in = ctx.getContentResolver().openInputStream(file);
        if (in != null) {
            photo = BitmapFactory.decodeStream(in, null, bmOptions);
            in.close();
        } else {
            return null;
        }
        if (photo == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, compressRate, out);
        // The returned bitmap is decoded from the compressed bytes. It carries the quality loss
        // but takes as much memory as the full-size decode.
        result = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
        return result;
    }

    /**
     * Make a resizing of the provided image and optimize space saving certain image quality. THREAD
     * ABLE
     * <p>
     * This process may take some seconds in large images.
     * </p>
     *
     * @param ctx         context
     * @param file        file to resize
     * @param baseDirPath unused
     * @return the bitmap image compressed and resized
     */
    @Nullable
    public static Bitmap getImageResizedAndCompressed(Context ctx, Uri file, File baseDirPath) {
        Bitmap result;
        try {
            result = getImageResizedAndCompressed(ctx, file, baseDirPath, THUMBNAIL_WIDTH_HEIGHT_PREFERRED);
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Make a resizing of the provided image to the thumbnail size and optimize space saving certain
     * image quality. THREAD ABLE
     * <p>
     * This process may take some seconds in large images.
     * </p>
     *
     * @param ctx          context
     * @param file         file uri to resize
     * @param baseDirPath  unused
     * @param prefRowSized unused, the thumbnail size is always used
     * @return the bitmap image compressed and resized
     */
    @Nullable
    public static Bitmap getImageResizedAndCompressed(Context ctx, Uri file, File baseDirPath, int[] prefRowSized) throws IOException {
        Bitmap result;
        try {
            result = getImageResizedAndCompressed(ctx, file, THUMBNAIL_WIDTH_HEIGHT_PREFERRED);
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Make a resizing of the provided image and optimize space saving certain image quality. THREAD
     * ABLE
     * <p>
     * This process may take some seconds in large images.
     * </p>
     *
     * @param ctx  context
     * @param file file uri to resize
     * @return the bitmap image compressed and resized
     * @see #getImageResizedAndCompressed(Context, Uri, int[])
     */
    @Nullable
    public static Bitmap getImageResizedAndCompressed(Context ctx, Uri file) {
        Bitmap result;
        try {
            result = getImageResizedAndCompressed(ctx, file, THUMBNAIL_WIDTH_HEIGHT_PREFERRED);
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Make a resizing of the provided image and optimize space saving certain image quality. THREAD
     * ABLE
     * <p>
     * This process may take some seconds in large images.
     * </p>
     *
     * @param ctx             context
     * @param file            file uri to resize
     * @param maxSizeToResize desired size to scale in format (width x height)
     * @return the bitmap image compressed and resized
     */
    @Nullable
    public static Bitmap getImageResizedAndCompressed(Context ctx, Uri file, int[] maxSizeToResize) throws IOException {
        Bitmap result = null;

        InputStream in = fromUri(ctx, file);
        if (in == null) {
            return null;
        }
        // Get the dimensions of the View
        int targetW = maxSizeToResize[0];
        int targetH = maxSizeToResize[1];

        // Determine how much to scale down the image
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        int scaleFactor = getScaleFactor(bmOptions, in, targetW, targetH);

        //Decode the resized bitmap
        int compressRate = Math.max(MINIMUM_COMPRESS_QUALITY, Math.min(MAXIMUM_COMPRESS_QUALITY, 100 - (int) (scaleFactor * COMPRESS_QUALITY_FACTOR)));
        Bitmap photo = null;
        in = fromUri(ctx, file);
        if (in != null) {
            // This decode uses the inSampleSize that getScaleFactor left in bmOptions.
            photo = BitmapFactory.decodeStream(in, null, bmOptions);
            in.close();
        } else {
            return null;
        }
        if (photo == null) {
            return null;
        }
        // Compress bitmap
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, compressRate, out);
        // The result has the sampled size and the JPEG quality loss, not exactly the target size.
        result = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));

        return result;
    }

    /**
     * Resize (from file path) and compress a file image. THREAD ABLE
     *
     * @param ctx  context
     * @param path file path to resize
     * @return the bitmap of the compressed image
     */
    @Nullable
    public static Bitmap getImageResizedAndCompressed(Context ctx, File path) {
        Bitmap result;
        try {
            result = getImageResizedAndCompressed(ctx, path, THUMBNAIL_WIDTH_HEIGHT_PREFERRED);
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Resize (from file path) and compress a file image. THREAD ABLE
     *
     * @param ctx         context
     * @param path        file path to resize
     * @param maxPrefSize desired preferred size to scale in format (width x height)
     * @return the bitmap of the compressed image
     */
    @Nullable
    public static Bitmap getImageResizedAndCompressed(Context ctx, File path, int[] maxPrefSize) throws IOException {
        Bitmap result = null;
        InputStream in = fromFile(ctx, path);
        if (in == null) {
            return null;
        }
        // Get the dimensions of the View
        int targetW = maxPrefSize[0];
        int targetH = maxPrefSize[1];

        // Determine how much to scale down the image
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Only the scale factor is used from this step, to pick the quality. The resizing itself
        // is done by Compressor against targetW and targetH.
        int scaleFactor = getScaleFactor(bmOptions, in, targetW, targetH);

        result = new Compressor(ctx)
                .setMaxWidth(targetW)
                .setMaxHeight(targetH)
                .setQuality(Math.max(MINIMUM_COMPRESS_QUALITY, Math.min(MAXIMUM_COMPRESS_QUALITY, 100 - (int) (scaleFactor * COMPRESS_QUALITY_FACTOR))))
                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                .setDestinationDirectoryPath(path.getAbsolutePath()).compressToBitmap(path);
        return result;
    }

    //
    // Crop Image utils
    //

    @Nullable
    private static UCrop getCropImageIntent(@Nullable Uri input, @NonNull Uri destination) {
        UCrop intent = null;
        if (input != null) {
            // Returns null when there is no input Uri, so the dispatch methods skip starting the
            // crop screen.
            intent = UCrop.of(input, destination).withOptions(Container.OPTIONS);
        }
        return intent;
    }


    /**
     * Returns the destination temp file even when no crop was started because input was null.
     * Returns null if the file could not be created. The crop result arrives in onActivityResult
     * with UCrop.REQUEST_CROP.
     */
    public static File dispatchCropSquareImageIntent(@Nullable Uri input, Activity activity) {
        File destination = null;
        try {
            destination = createTempFile();
            Uri destinationUri = Uri.fromFile(destination);
            UCrop uCrop = getCropImageIntent(input, destinationUri);
            if (uCrop != null) {
                uCrop.withAspectRatio(1F, 1F)
                        .start(activity);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destination;
    }

    public static File dispatchCropSquareImageIntent(@Nullable Uri input, Fragment fragment) {
        File destination = null;
        try {
            destination = createTempFile();
            Uri destinationUri = Uri.fromFile(destination);
            UCrop uCrop = getCropImageIntent(input, destinationUri);
            // The crop is skipped when the fragment has no context, but the empty destination file
            // is still returned.
            if (uCrop != null && fragment.getContext() != null) {
                uCrop.withAspectRatio(1F, 1F)
                        .start(fragment.getContext(), fragment);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destination;
    }

    public static File dispatchCropWideImageIntent(@Nullable Uri input, Activity activity) {
        File destination = null;
        try {
            destination = createTempFile();
            Uri destinationUri = Uri.fromFile(destination);
            UCrop uCrop = getCropImageIntent(input, destinationUri);
            if (uCrop != null) {
                uCrop.withAspectRatio(1F, ViewUtils.getWideImageHeight(1F))
                        .start(activity);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destination;
    }

    public static File dispatchCropWideImageIntent(@Nullable Uri input, Fragment fragment) {
        File destination = null;
        try {
            destination = createTempFile();
            Uri destinationUri = Uri.fromFile(destination);
            UCrop uCrop = getCropImageIntent(input, destinationUri);
            if (uCrop != null && fragment.getContext() != null) {
                uCrop.withAspectRatio(1F, ViewUtils.getWideImageHeight(1F))
                        .start(fragment.getContext(), fragment);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destination;
    }
}
