package com.tortemex.fread.framework.utils;

import android.database.Cursor;

/**
 * Closes a cursor; null or an already closed cursor is allowed.
 */
public class CursorUtils {

    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
