// Stand-in for the small ORM's database config (not served; obfuscated name kept for app.download.util.DownloadDb).
package d.i.a.c;

import android.content.Context;

public class b_2 {
    /** Context. */
    public Context a;
    /** Debug logging. */
    public boolean b;
    /** Database file name. */
    public String c;
    /** Schema version. */
    public int d = 1;
    /** Called when the version changes; null keeps the tables as they are. */
    public OnUpdateListener e;

    public b_2(Context context, String dbName) {
        this.a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.c = dbName;
    }

    public interface OnUpdateListener {
        void onUpdate(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
