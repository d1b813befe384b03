package world.rive.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

/**
 * Turns the Uri a gallery or file picker returns into a path on the device's storage.
 */
public class PathUtil {

    private static final String TAG = PathUtil.class.getSimpleName();

    /**
     * Resolves a file Uri, a MediaStore content Uri or a media document Uri to a file path.
     *
     * @return the path, or null when the Uri names no file the device can read
     */
    @Nullable
    public static String getPath(Context context, @Nullable Uri uri) {
        Logger.v(TAG, "getPath() called with: uri = [" + uri + "]");
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            return getDocumentPath(context, uri);
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * A media document id reads "image:42"; the image is then looked up by id in the MediaStore.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Nullable
    private static String getDocumentPath(Context context, Uri uri) {
        String[] split = DocumentsContract.getDocumentId(uri).split(":");
        if (split.length == 2 && "image".equals(split[0])) {
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
        }
        Logger.w(TAG, "getDocumentPath: unsupported document " + uri);
        return null;
    }

    @Nullable
    private static String getDataColumn(Context context, Uri uri, @Nullable String selection,
                                        @Nullable String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException | SecurityException e) {
            Logger.w(TAG, "getDataColumn: unable to read " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
