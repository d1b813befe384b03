/*
 * Image helpers for views and captured photos. The URL loaders share one pattern: checkUrl either
 * rejects the URL and shows the error drawable, or Glide loads it with placeholder and error
 * images. Glide's argument and state exceptions are logged as warnings rather than thrown, and
 * file-path variants skip the URL check. The bitmap helpers can be chained for captured photos:
 * createImageFile gives the camera a target file, getSampleBitmapFromPath decodes it at reduced
 * size, rotateCapturedImage applies the EXIF rotation, scaleDownBitmap or cropBitmap bound the
 * size, and encodeToBase64 turns the result into text.
 */
package world.rive.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Base64;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import world.rive.R;

public class MediaUtil {

    private static final String TAG = MediaUtil.class.getSimpleName();

    /**
     * Rotation angles in degrees, passed to Matrix.postRotate; the default of 0 leaves the image
     * as stored.
     */
    private static final int ORIENTATION_DEFAULT_VALUE = 0;
    private static final int ORIENTATION_90 = 90;
    private static final int ORIENTATION_180 = 180;
    private static final int ORIENTATION_270 = 270;

    /**
     * constant for requesting camera to take a picture
     */
    public static final int REQUEST_IMAGE_CAPTURE = 31;

    /**
     * constant for requesting to pick an image from the gallery
     */
    public static final int REQUEST_IMAGE_PICK = 32;

    /**
     * Request code for a position result. The codes 31, 32 and 33 must stay distinct so a result
     * handler can tell which request returned.
     */
    public static final int REQUEST_POSITION = 33;

    /**
     * A plain load with no Glide transformation, so the ImageView's own scale type decides how the
     * image fits.
     */
    public static void loadImage(Context context, String url, int errorImage, int placeHolder, ImageView imageView) {

        if (checkUrl(url, imageView, errorImage)) {

            try {

                // Glide shows the placeholder while loading and the error drawable if the load
                // fails.
                Glide.with(context).load(url).error(errorImage)
                        .placeholder(placeHolder).into(imageView);

            } catch (IllegalArgumentException e) {

                // Glide.with can throw here, for example when the activity behind the context is
                // already destroyed; the load is then dropped with only a warning.
                Logger.w(TAG, "loadImage: ", e);
            } catch (IllegalStateException e) {
                Logger.w(TAG, "loadImage: ", e);
            }
        }

    }


    /**
     * @return if the string is a valid url, return true
     * otherwise set the image view with error image and return false
     */
    private static boolean checkUrl(String url, ImageView imageView, int errorImage) {
        if (url != null && URLUtil.isValidUrl(url)) {
            return true;
        } else {
            // Glide is never called for a rejected URL, so the error image is set directly here; a
            // null view is skipped.
            if (imageView != null) imageView.setImageResource(errorImage);
            return false;
        }
    }

    public static void loadImageCardCrop(Context context, String url, int errorImage, int placeHolder,
                                         int width, int height, ImageView imageView) {

        Logger.v(TAG, "loadImageCardCrop() called with: context = [" + context + "], url = [" + url + "], errorImage = [" + errorImage + "], placeHolder = [" + placeHolder + "], width = [" + width + "], height = [" + height + "], imageView = [" + imageView + "]");
        if (checkUrl(url, imageView, errorImage)) {
            try {
                // thumbnail(0.1f) first shows a version at a tenth of the target size and then the
                // full image, both center-cropped to fill the view.
                Glide.with(context).load(url).error(errorImage).thumbnail(0.1f)
                        .placeholder(placeHolder).centerCrop().into(imageView);
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, "loadImageCardCrop: ", e);
            } catch (IllegalStateException e) {
                Logger.w(TAG, "loadImageCardCrop: ", e);
            }
        }

    }

    /**
     * Loads the image at its original size, skipping the memory cache.
     */
    public static void loadFullImage(Context context, String url, int errorImageId, int placeHolder, ImageView imageView) {

        Logger.v(TAG, "loadFullImage() called with: context = [" + context + "], url = [" + url + "], errorImageId = [" + errorImageId + "], placeHolder = [" + placeHolder + "], imageView = [" + imageView + "]");
        if (checkUrl(url,imageView,errorImageId)) {
            try {
                // SIZE_ORIGINAL keeps the image at its source dimensions instead of the view's
                // size. Skipping the memory cache keeps these large bitmaps out of it, while
                // Glide's disk cache still applies.
                Glide.with(context).load(url).error(errorImageId).placeholder(placeHolder).override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).skipMemoryCache(true).into(imageView);
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, "loadFullImage: ", e);
            } catch (IllegalStateException e) {
                Logger.w(TAG, "loadFullImage: ", e);
            }
        }

    }

    public static void loadCircleImage(final Context context, String url, int errorImage, int placeHolder, final ImageView imageView) {

        if (checkUrl(url, imageView, errorImage)) {
            try {
                // asBitmap makes Glide hand a decoded Bitmap to the target, which the overridden
                // setResource below then wraps.
                Glide.with(context).load(url).asBitmap().centerCrop().error(errorImage).placeholder(placeHolder).into(
                        new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Wraps the loaded bitmap in a RoundedBitmapDrawable marked
                                // circular, so the view shows a round image instead of the plain
                                // bitmap.
                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                drawable.setCircular(true);
                                imageView.setImageDrawable(drawable);
                            }
                        });
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, "loadCircleImage: ", e);
            } catch (IllegalStateException e) {
                Logger.w(TAG, "loadCircleImage: ", e);
            }
        }

    }

    public static void loadCircleImageFromPath(final Context context, String path, int errorImage, int placeHolder, final ImageView imageView) {
        try {
            // This local-file variant has no URL check. The path must be non-null, because new
            // File(null) throws NullPointerException, which neither catch block covers.
            Glide.with(context).load(Uri.fromFile(new File(path))).asBitmap().centerCrop().error(errorImage).placeholder(placeHolder).into(
                    new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            drawable.setCircular(true);
                            imageView.setImageDrawable(drawable);
                        }
                    });
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "loadCircleImage: ", e);
        } catch (IllegalStateException e) {
            Logger.w(TAG, "loadCircleImage: ", e);
        }


    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {

        Logger.v(TAG, "loadAvatar() called with: context = [" + context + "], url = [" + url + "], imageView = [" + imageView + "]");
        // The default avatar serves as both placeholder and error image, so a missing or invalid
        // URL still shows it.
        loadCircleImage(context, url, R.drawable.default_avatar, R.drawable.default_avatar, imageView);
    }

    public static void loadCoverImage(Context context, String url, int errorImage, int placeHolder, ImageView imageView) {

        if (checkUrl(url, imageView, errorImage)) {
            try {
                // centerCrop fills the whole view and trims whatever overflows on one axis.
                Glide.with(context).load(url).centerCrop().error(errorImage).placeholder(placeHolder).into(imageView);
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, "loadCoverImage: ", e);
            } catch (IllegalStateException e) {
                Logger.w(TAG, "loadCoverImage: ", e);
            }
        }
    }

    public static void loadCoverImageFromPath(Context context, String path, int errorImage, int placeHolder, ImageView imageView) {
        try {
            // Same as loadCoverImage but for a local file; there is no URL check, and a null path
            // throws NullPointerException before Glide is reached.
            Glide.with(context).load(Uri.fromFile(new File(path))).centerCrop().error(errorImage).placeholder(placeHolder).into(imageView);

        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "loadCoverImage: ", e);
        } catch (IllegalStateException e) {
            Logger.w(TAG, "loadCoverImage: ", e);
        }

    }

    public static void loadDrawable(Context context, int id, ImageView imageView) {
        try {
            // Loading the resource id through Glide also clears any earlier Glide request on the
            // same view, so a slow URL load cannot overwrite it later.
            Glide.with(context).load(id).into(imageView);

        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "loadDrawable: ", e);
        } catch (IllegalStateException e) {
            Logger.w(TAG, "loadDrawable: ", e);
        }
    }


    /**
     * @param context use the fragment or activity context
     * @return whether the user has granted permission to read external storage
     */
    public static boolean isReadExternalStoragePermissionGranted(Context context) {
        Logger.d(TAG, "isReadExternalStoragePermissionGranted: ");
        // On platform versions without runtime permissions, a permission declared in the manifest
        // counts as granted.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns a copy of the bitmap rotated by the EXIF orientation of the file at
     * capturedImagePath. It returns null if the bitmap is null or the copy runs out of memory.
     */
    @Nullable
    public static Bitmap rotateCapturedImage(Bitmap bitmap, String capturedImagePath) {
        if (bitmap == null) {
            Logger.d(TAG, "rotateCapturedImage: bitmap is null");
            return null;
        }

        Logger.d(TAG, "rotateCapturedImage: ");
        int rotate = ORIENTATION_DEFAULT_VALUE;
        try {
            ExifInterface exif = new ExifInterface(capturedImagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are handled; normal, flipped and transposed
            // orientations fall to the default and keep the angle at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = ORIENTATION_90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = ORIENTATION_180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = ORIENTATION_270;
                    break;
                default:
                    break;
            }

            Logger.v(TAG, "rotateCapturedImage : Exif orientation: " + orientation);
        } catch (IOException e) {
            // If the EXIF data cannot be read, the angle stays 0 and the bitmap is still copied
            // without rotation.
            Logger.w(TAG, "rotateCapturedImage: ", e);
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);


        try {
            // For 90 or 270 degrees the new bitmap's width and height are swapped; the filter flag
            // smooths pixels during the rotation.
            Bitmap bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            return bitmapRotated;
        } catch (OutOfMemoryError e) {
            Logger.w(TAG, "rotateCapturedImage: OutOfMemoryError");
        }

        return null;
    }

    @Nullable
    public static Bitmap getSampleBitmapFromPath(String bitmapPath, int size) {
        // Uses the same limit for width and height.
        return getSampleBitmapFromPath(bitmapPath, size, size);
    }

    /**
     * @param width      maximum expected width of the bitmap
     * @param height     maximum expected height of the bitmap
     * @return the sample bitmap with a nearest power of 2 scale size
     */
    @Nullable
    public static Bitmap getSampleBitmapFromPath(String bitmapPath, int width, int height) {
        Logger.v(TAG, "getSampleBitmapFromPath() called with: bitmapPath = [" + bitmapPath + "], width = [" + width + "], height = [" + height + "]");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // Doubles the sample size until both halved dimensions fit. For example, 4000x3000 with
        // limits 1024x1024 goes to 2 (2000x1500) and then to 4 (1000x750), which fits. An
        // unreadable file leaves the dimensions non-positive, so the loop is skipped.
        while (outWidth > width || outHeight > height) {
            opt.inSampleSize *= 2;
            outHeight /= 2;
            outWidth /= 2;
        }

        Logger.d(TAG, "getSampleBitmapFromPath: " + opt);

        Bitmap bitmap = null;
        try {
            // The real decode uses a fresh Options object with only inSampleSize set; an
            // unreadable file gives null here.
            bitmap = BitmapFactory.decodeFile(bitmapPath, opt);
        } catch (OutOfMemoryError e) {
            Logger.w(TAG, "getSampleBitmapFromPath: OutOfMemoryError");
        }


        return bitmap;
    }


    /**
     * @return The file that create for the capturing image
     */
    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp prefix orders names by capture time. createTempFile then inserts generated
        // digits before ".jpg" and creates the empty file, so two calls in the same second still
        // get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // If external storage is unavailable this returns null, and createTempFile then uses the
        // default temporary directory instead.
        File storageDir = context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * @param quality 0 worst but smallest file size to 100 , initial or source bitmap, biggest file size
     * @return the base 64 string of the bitmap
     */
    public static String encodeToBase64(Bitmap bitmap, int quality) {
        // A null bitmap gives an empty string rather than null.
        if (bitmap == null) {
            return "";
        }

        Logger.d(TAG, "encodeToBase64: bitmap width: " + bitmap.getWidth() + " , height: " + bitmap.getHeight());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Output is always JPEG, so any transparency is lost; quality is passed to compress
        // unchanged.
        bitmap.compress(Bitmap.CompressFormat.JPEG,
                quality,
                outputStream);
        // Base64.DEFAULT inserts line breaks into the output, so the string is not a single line.
        String imageString = Base64.encodeToString(outputStream
                .toByteArray(), Base64.DEFAULT);
        return imageString;
    }

    /**
     * @param imageToScale can be a null object
     * @param maxWidth     expect positive int
     * @param maxHeight    expect positive int
     * @param filter       only logged, the scaled bitmap is always filtered
     * @return aspect ratio preserved scaled bitmap or null
     */
    public static Bitmap scaleDownBitmap(Bitmap imageToScale, int maxWidth, int maxHeight, boolean filter) {
        if (imageToScale == null) {
            return null;
        }
        Logger.v(TAG, "scaleDownBitmap() called with: imageToScale = [" + imageToScale + "], maxWidth = [" + maxWidth + "], maxHeight = [" + maxHeight + "], filter = [" + filter + "]");
        // Takes the tighter of the two fit ratios, capped at 1 so images are never enlarged. For
        // example, 2000x1000 into 800x800 gives ratios 0.4 and 0.8, so 0.4 yields 800x400; a
        // 500x300 image keeps ratio 1 and its size.
        float ratio = Math.min(1f, Math.min(
                (float) maxWidth / imageToScale.getWidth(),
                (float) maxHeight / imageToScale.getHeight()));
        int width = Math.round(ratio * imageToScale.getWidth());
        int height = Math.round(ratio * imageToScale.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(imageToScale, width,
                height, true);
        return newBitmap;
    }

    /**
     * @param maxWidth  crop the bitmap if the width is bigger than max width
     * @param maxHeight crop the bitmap if the height is bigger than max height
     * @return cropped bitmap if it is bigger than the max expected or the original bitmap
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        Logger.v(TAG, "cropBitmap() called with: bitmap = [" + bitmap + "], maxWidth = [" + maxWidth + "], maxHeight = [" + maxHeight + "]");
        // Each dimension is kept whole when it is under its limit and cut to the limit otherwise;
        // a null bitmap throws NullPointerException here.
        int width = (bitmap.getWidth() < maxWidth) ? bitmap.getWidth() : maxWidth;
        int height = (bitmap.getHeight() < maxHeight) ? bitmap.getHeight() : maxHeight;
        // Keeps columns from the left edge and rows centred vertically. For example, 1000x1500
        // with limits 800x800 keeps x 0 to 799 and y 350 to 1149, since (1500 − 800) / 2 = 350.
        return Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - height) / 2, width, height);
    }

    /**
     * Glide's onLowMemory clears its memory cache as well as the bitmap pool for the Glide
     * instance reached through this context.
     */
    public static void onLowMemory(Context context) {
        //clear glide memory pool
        Glide.with(context).onLowMemory();
    }
}
