package net.zenmevio.android.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

/**
 * Turns a Uri into a file-system path: a file Uri, a document or tree Uri of the external storage
 * provider, or a content Uri whose provider answers a _data column. Any other Uri gives null, and
 * callers then read the content through the ContentResolver.
 */
public class UriUtil {
    public static final String TAG = L.getTag(UriUtil.class);
    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        if (EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())) {
            return getExternalStoragePath(uri);
        }
        return getDataColumn(context, uri);
    }

    /**
     * The document id is "volume:relative path", e.g. "primary:Download/a.db" gives
     * external storage + "/Download/a.db" and "primary:" the storage root. Only the primary volume
     * has a known directory.
     */
    private static String getExternalStoragePath(Uri uri) {
        String docId;
        try {
            // A bare tree Uri (tree/<id>) names the picked directory itself; document/<id> and
            // tree/<id>/document/<id> name a document.
            List<String> segments = uri.getPathSegments();
            if (segments.size() == 2 && "tree".equals(segments.get(0))) {
                docId = DocumentsContract.getTreeDocumentId(uri);
            } else {
                docId = DocumentsContract.getDocumentId(uri);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = docId.indexOf(':');
        if (colon < 0 || !"primary".equalsIgnoreCase(docId.substring(0, colon))) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(), docId.substring(colon + 1)).getPath();
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            L.e(TAG, "no _data for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
