/*
 * Instances are cached per database name in a static map, so a second create with the same name
 * returns the first instance and ignores its debug, version and listener. Every operation first
 * calls checkTable, which builds a CREATE TABLE IF NOT EXISTS statement from the class's reflected
 * fields once per table. toValues turns an object into ContentValues for insert and update.
 * findAllByWhere reads rows back by matching column names to field names. Reflection walks
 * superclasses too, so inherited fields become columns.
 */
package com.tortemex.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Small object store over SQLite: each model class is a table named after the class (dots become
 * underscores), each plain field (String, numbers, boolean) a column, and a field named "id" or
 * "_id" the integer primary key. Tables are created on first use. Where clauses are SQL text given
 * by the caller.
 */
public class FyFinalDb {

    /** Called when the database version rises; the default drops nothing. */
    public interface DbUpdateListener {
        /**
         * Called through SQLiteOpenHelper.onUpgrade while the constructor opens the database, when
         * the stored version is lower than the requested one; without a listener the schema is
         * left unchanged.
         */
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private static final String TAG = "FyFinalDb";
    private static final Map<String, FyFinalDb> INSTANCES = new HashMap<>();

    private final SQLiteDatabase db;
    private final boolean debug;
    /**
     * Names of tables this instance has already created. A name is added only after execSQL
     * returns, so a failed statement is tried again on the next call.
     */
    private final Set<String> checkedTables = new HashSet<>();

    private FyFinalDb(Context context, String dbName, boolean debug, int version, final DbUpdateListener listener) {
        this.debug = debug;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, version) {
            // Empty because tables are created lazily by checkTable, not when the database file is
            // created.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
        // Opening, creating or upgrading the database happens here, so create does disk work and
        // fails with an SQLite exception if the file cannot be opened.
        this.db = helper.getWritableDatabase();
    }

    /**
     * Synchronized so two threads cannot build two instances for the same name.
     */
    public static synchronized FyFinalDb create(Context context, String dbName, boolean debug, int version, DbUpdateListener listener) {
        FyFinalDb instance = INSTANCES.get(dbName);
        if (instance == null) {
            // The application context is preferred, so the cached instance does not hold on to an
            // activity.
            instance = new FyFinalDb(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    dbName, debug, version, listener);
            INSTANCES.put(dbName, instance);
        }
        return instance;
    }

    public static FyFinalDb create(Context context, String dbName) {
        return create(context, dbName, false, 1, null);
    }

    private static String tableName(Class<?> clazz) {
        // Example: a class com.app.Note$Item maps to table com_app_Note_Item, with the
        // nested-class '$' replaced as well.
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static boolean isIdField(Field f) {
        return "id".equals(f.getName()) || "_id".equals(f.getName());
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        // Walks from the class up to, but not including, Object, listing subclass fields before
        // inherited ones.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Static constants, transient fields and synthetic fields, such as an inner
                // class's outer reference, get no column.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                Class<?> t = f.getType();
                // Only String, primitives including char, Number subclasses and Boolean are kept;
                // fields of any other type, such as lists or dates, are neither stored nor read.
                if (t == String.class || t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    /**
     * The first column named id or _id, with subclass fields searched first; null when there is
     * none.
     */
    private static Field idField(Class<?> clazz) {
        for (Field f : columns(clazz)) {
            if (isIdField(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Float and double map to REAL and String to TEXT; every other type, including boolean, char
     * and long, maps to INTEGER.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return "INTEGER";
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private synchronized void checkTable(Class<?> clazz) {
        String table = tableName(clazz);
        if (checkedTables.contains(table)) {
            return;
        }
        // An existing table is left as it is, so a field added to the class later gets no column
        // unless the upgrade listener adds one.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        Field id = idField(clazz);
        // Without an id field the table still gets an "id" key column that no field reads or
        // writes.
        String idName = id == null ? "id" : id.getName();
        // Example: for fields id:int, title:String and score:double the statement is CREATE TABLE
        // IF NOT EXISTS com_app_Note (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, score
        // REAL).
        sql.append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(clazz)) {
            if (!isIdField(f)) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
        }
        sql.append(")");
        debugSql(sql.toString());
        db.execSQL(sql.toString());
        checkedTables.add(table);
    }

    private static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            // The id is never written, so save lets SQLite assign the key and update leaves the
            // keys of matched rows unchanged.
            if (isIdField(f)) {
                continue;
            }
            try {
                Object v = f.get(entity);
                String name = f.getName();
                if (v == null) {
                    // Stored as SQL NULL; findAllByWhere skips NULL columns, so on reading the
                    // field keeps its constructor default.
                    values.putNull(name);
                } else if (v instanceof Boolean) {
                    // Booleans are stored as 1 or 0, and read back as true for any nonzero value.
                    values.put(name, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                    values.put(name, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(name, ((Number) v).doubleValue());
                } else {
                    // Remaining values, such as a char, are stored as their toString text.
                    values.put(name, v.toString());
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is skipped after printing the stack trace; the other
                // fields are still written.
                e.printStackTrace();
            }
        }
        return values;
    }

    /** Inserts the object as a new row. */
    public boolean save(Object entity) {
        checkTable(entity.getClass());
        // SQLiteDatabase.insert returns -1 when the insert fails, which gives false here.
        long row = db.insert(tableName(entity.getClass()), null, toValues(entity));
        return row != -1;
    }

    /** Writes the object's columns (not its id) into the rows that match strWhere. */
    public void update(Object entity, String strWhere) {
        checkTable(entity.getClass());
        // A null where clause updates every row of the table.
        db.update(tableName(entity.getClass()), toValues(entity), strWhere, null);
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        checkTable(clazz);
        // A null where clause deletes every row of the table.
        db.delete(tableName(clazz), strWhere, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /** The rows matching strWhere (all rows when null), as objects of clazz. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        checkTable(clazz);
        List<T> list = new ArrayList<>();
        // A null, empty or blank clause selects every row; any other clause is appended unchanged.
        // Example: "score > 3" gives SELECT * FROM com_app_Note WHERE score > 3.
        String sql = "SELECT * FROM " + tableName(clazz) + (strWhere == null || strWhere.trim().isEmpty() ? "" : " WHERE " + strWhere);
        debugSql(sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            List<Field> fields = columns(clazz);
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor; otherwise the exception ends the
                // loop and the rows read so far are returned.
                T item = clazz.newInstance();
                for (Field f : fields) {
                    // Matches columns by field name. A field with no column (index below 0) or a
                    // NULL value keeps what the constructor set.
                    int index = cursor.getColumnIndex(f.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(item, cursor.getString(index));
                    else if (t == int.class || t == Integer.class) f.set(item, cursor.getInt(index));
                    else if (t == long.class || t == Long.class) f.set(item, cursor.getLong(index));
                    else if (t == boolean.class || t == Boolean.class) f.set(item, cursor.getInt(index) != 0);
                    else if (t == float.class || t == Float.class) f.set(item, cursor.getFloat(index));
                    else if (t == double.class || t == Double.class) f.set(item, cursor.getDouble(index));
                    else if (t == short.class || t == Short.class) f.set(item, cursor.getShort(index));
                    else if (t == byte.class || t == Byte.class) f.set(item, (byte) cursor.getInt(index));
                    else if (t == char.class) {
                        // A char field takes the first character of the stored text; an empty
                        // string leaves it unset.
                        String s = cursor.getString(index);
                        if (!s.isEmpty()) f.set(item, s.charAt(0));
                    }
                }
                list.add(item);
            }
        } catch (Exception e) {
            // Any failure in the query or in reflection is printed and the partial list is
            // returned, so an empty result does not prove the table is empty.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including after an exception.
                cursor.close();
            }
        }
        return list;
    }
}
