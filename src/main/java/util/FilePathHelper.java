package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Resolves a content URI to the file path the media store keeps for it.
 */
public final class FilePathHelper {

    /**
     * The "_data" column of the first row the query returns, or null when there is no row.
     */
    public static String queryPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
        } finally {
            cursor.close();
        }
    }
}
