/*
 * Reads single-column metadata about a document Uri through the ContentResolver. Each query method
 * opens a cursor, reads at most the first row, logs and swallows any exception, and closes the
 * cursor in finally through closeQuietly. Callers therefore get a fallback value instead of an
 * exception.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.jalririx.admin.SpacerHelper;

public abstract class DocumentFileUtils {

    public static boolean exists(Context context, Uri self) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        boolean exists = false;
        try {
            c = resolver.query(self, new String[] {"document_id"}, null, null, null);
            // Any positive row count means the document exists. A null cursor makes getCount throw
            // a NullPointerException, which the catch turns into a logged false.
            if (c.getCount() > 0) exists = true;
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            closeQuietly(c);
        }
        return exists;
    }

    public static String queryString(Context context, Uri self, String column) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        String result = null;
        try {
            c = resolver.query(self, new String[] { column }, null, null, null);
            // No row, or a NULL in the column, leaves result null.
            if (c.moveToFirst() && !c.isNull(0)) result = c.getString(0);
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            closeQuietly(c);
        }
        return result;
    }

    public static long queryLong(Context context, Uri self, String column) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        // Stays 0 when there is no row, the column is NULL or the query fails, so 0 can't be told
        // apart from a stored zero.
        long defaultValue = 0;
        try {
            c = resolver.query(self, new String[] { column }, null, null, null);
            if (c.moveToFirst() && !c.isNull(0)) defaultValue = c.getLong(0);
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            closeQuietly(c);
        }
        return defaultValue;
    }

    public static void closeQuietly(Cursor cursor) {
        // A null cursor, as left by a failed query, is skipped.
        if (cursor != null) {
            try {
                SpacerHelper.close(cursor);
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            // ignore exception
            }
        }
    }
}
