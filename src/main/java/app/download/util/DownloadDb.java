/*
 * Lazily creates one process-wide database helper over a shared manager object, which is built on
 * first use from the context and debug flag held by AppExecutor. Each query method hands its call
 * to that manager. When no manager exists it returns a fallback instead: zero for counts, an empty
 * list for findAll and null for findById. getInstance must only be called after AppExecutor has a
 * context, or construction throws.
 */
package app.download.util;

import android.content.Context;

import com.tortemex.fread.framework.utils.Logger;

import app.download.core.AppExecutor;

import java.util.ArrayList;

public class DownloadDb {
    private static DownloadDb instance;
    private Context context;

    private final String dbName = "fydownload.db";
    private final int dbVersion = 1;
    /**
     * Static, so it is shared across instances, and initDatabase builds it only while it is still
     * null.
     */
    private static d.i.a.b_2 dbManager;

    private DownloadDb() {
        // Fails fast with a NullPointerException rather than opening the database without a
        // context.
        if (AppExecutor.getInstance().getContext() == null) {
            throw new NullPointerException("FYHttp not init!");
        }
        this.context = AppExecutor.getInstance().getContext();
        this.initDatabase(this.context);
    }

    public static DownloadDb getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (DownloadDb.class) {
                if (instance == null) {
                    instance = new DownloadDb();
                }
            }
        }
        return instance;
    }

    private void initDatabase(Context context) {
        if (dbManager == null) {
            d.i.a.c.b_2 config = new d.i.a.c.b_2(context, dbName);
            config.b = AppExecutor.getInstance().isDebug();
            config.d = dbVersion;
            config.e = null;
            dbManager = d.i.a.b_2.b(config);
        }
    }

    public <T> long countTable(Class<T> clazz) {
        long c = 0;
        if (null != dbManager) {
            c = dbManager.b(clazz);
        }
        return c;
    }

    public long countRecords(Object table) {
        long c = 0;
        if (null != dbManager) {
            c = dbManager.d(table);
        }
        return c;
    }

    public int countObject(Object table) {
        int count = 0;
        if (null != dbManager) {
            count = dbManager.a(table);
            Logger.debug("count======"+count);
        }
        return count;
    }



    /**
     * With a manager present its list is returned directly and the local empty list is discarded;
     * it is only returned when the manager is missing.
     */
    public <T> ArrayList<T> findAll(Class<T> clazz) {
        ArrayList<T> result = new ArrayList<>();
        if (null != dbManager) {
            return dbManager.a(clazz);
        }
        return result;
    }

    public <T> T findById(long id, Class<T> clazz) {
        if (null != dbManager) {
            return dbManager.a(id, clazz);
        }
        return null;
    }
}
