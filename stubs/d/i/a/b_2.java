// Stand-in for the small ORM used by app.download.util.DownloadDb (not served; obfuscated names kept):
// one table per entity class over android SQLite, one column per plain field, values passed as parameters.
// The row key is the field marked @d.i.a.PrimaryKey, else a field named "id"; a long/int key left at 0 is
// assigned by SQLite on save and written back into the entity.
package d.i.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class b_2 {
    private static final String TAG = "OrmDb";
    private static b_2 single;

    private final SQLiteOpenHelper helper;
    private final boolean debug;
    private final Map<Class<?>, Table> tables = new HashMap<>();

    private b_2(final d.i.a.c.b_2 config) {
        this.debug = config.b;
        this.helper = new SQLiteOpenHelper(config.a, config.c, null, Math.max(1, config.d)) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made on first use of each entity class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.e != null) {
                    config.e.onUpdate(db, oldVersion, newVersion);
                }
            }
        };
    }

    /** newSingleInstance: the first config wins for the whole process. */
    public static synchronized b_2 b(d.i.a.c.b_2 config) {
        if (single == null) {
            single = new b_2(config);
        }
        return single;
    }

    /** queryCount: number of rows of the class's table. */
    public synchronized <T> long b(Class<T> clazz) {
        Table table = table(clazz);
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table.quotedName, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }

    /** save: inserts the entity, replacing the row with the same key; returns the row id or -1. */
    public synchronized long d(Object entity) {
        if (entity == null) {
            return -1;
        }
        Table table = table(entity.getClass());
        ContentValues values = table.toValues(entity);
        boolean autoKey = table.key != null && table.isIntegerKey() && toLong(get(table.key, entity)) == 0L;
        if (autoKey) {
            values.remove(table.key.getName());
        }
        long rowId = helper.getWritableDatabase().insertWithOnConflict(table.name, null, values,
                table.key != null ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE);
        if (autoKey && rowId != -1) {
            set(table.key, entity, rowId);
        }
        log("save " + table.name + " -> " + rowId);
        return rowId;
    }

    /** delete: removes the entity's row (by key, or by all its column values when the class has no key). */
    public synchronized int a(Object entity) {
        if (entity == null) {
            return 0;
        }
        Table table = table(entity.getClass());
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        List<Field> match = new ArrayList<>();
        if (table.key != null) {
            match.add(table.key);
        } else {
            match.addAll(table.fields);
        }
        for (Field f : match) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            Object v = toColumnValue(get(f, entity));
            if (v == null) {
                where.append('"').append(f.getName()).append("\" IS NULL");
            } else {
                where.append('"').append(f.getName()).append("\" = ?");
                args.add(v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : String.valueOf(v));
            }
        }
        int n = helper.getWritableDatabase().delete(table.name, where.toString(), args.toArray(new String[0]));
        log("delete " + table.name + " -> " + n);
        return n;
    }

    /** query: every row of the class's table as new entities. */
    public synchronized <T> ArrayList<T> a(Class<T> clazz) {
        return select(clazz, null, null);
    }

    /** queryById: the row with this row id, or null. */
    public synchronized <T> T a(long id, Class<T> clazz) {
        ArrayList<T> list = select(clazz, "rowid = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> ArrayList<T> select(Class<T> clazz, String where, String[] args) {
        ArrayList<T> result = new ArrayList<>();
        Table table = table(clazz);
        Cursor c = helper.getReadableDatabase().query(table.name, null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                T item = newInstance(clazz);
                if (item == null) {
                    break;
                }
                for (Field f : table.fields) {
                    int col = c.getColumnIndex(f.getName());
                    if (col >= 0) {
                        readColumn(c, col, f, item);
                    }
                }
                result.add(item);
            }
        } finally {
            c.close();
        }
        return result;
    }

    private Table table(Class<?> clazz) {
        Table t = tables.get(clazz);
        if (t == null) {
            t = new Table(clazz);
            t.create(helper.getWritableDatabase());
            tables.put(clazz, t);
        }
        return t;
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    private static final class Table {
        final String name;
        final String quotedName;
        final List<Field> fields = new ArrayList<>();
        Field key;

        Table(Class<?> clazz) {
            name = clazz.getName().replace('.', '_').replace('$', '_');
            quotedName = '"' + name + '"';
            Set<String> seen = new HashSet<>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || sqlType(f.getType()) == null || !seen.add(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        key = f;
                    }
                }
            }
            if (key == null) {
                for (Field f : fields) {
                    if ("id".equals(f.getName())) {
                        key = f;
                    }
                }
            }
        }

        boolean isIntegerKey() {
            Class<?> t = key.getType();
            return t == long.class || t == Long.class || t == int.class || t == Integer.class;
        }

        void create(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName).append(" (");
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (f == key) {
                    sql.append(" PRIMARY KEY");
                }
            }
            if (fields.isEmpty()) {
                sql.append("\"_empty\" INTEGER");
            }
            db.execSQL(sql.append(')').toString());
            // Columns added to the class after the table was made.
            Set<String> existing = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + quotedName + ")", null);
            try {
                while (c.moveToNext()) {
                    existing.add(c.getString(c.getColumnIndex("name")));
                }
            } finally {
                c.close();
            }
            for (Field f : fields) {
                if (!existing.contains(f.getName())) {
                    db.execSQL("ALTER TABLE " + quotedName + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
        }

        ContentValues toValues(Object entity) {
            ContentValues values = new ContentValues();
            for (Field f : fields) {
                Object v = toColumnValue(get(f, entity));
                String col = f.getName();
                if (v == null) {
                    values.putNull(col);
                } else if (v instanceof String) {
                    values.put(col, (String) v);
                } else if (v instanceof Long) {
                    values.put(col, (Long) v);
                } else if (v instanceof Double) {
                    values.put(col, (Double) v);
                } else if (v instanceof byte[]) {
                    values.put(col, (byte[]) v);
                } else if (v instanceof Boolean) {
                    values.put(col, ((Boolean) v) ? 1 : 0);
                }
            }
            return values;
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t.isEnum() || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == java.util.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** Field value as String, Long, Double, Boolean, byte[] or null. */
    private static Object toColumnValue(Object v) {
        if (v == null || v instanceof String || v instanceof byte[] || v instanceof Boolean) {
            return v;
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Character) {
            return String.valueOf(v);
        }
        if (v instanceof java.util.Date) {
            return ((java.util.Date) v).getTime();
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void readColumn(Cursor c, int col, Field f, Object item) {
        Class<?> t = f.getType();
        if (c.isNull(col)) {
            if (!t.isPrimitive()) {
                set(f, item, null);
            }
            return;
        }
        Object v;
        if (t == String.class) {
            v = c.getString(col);
        } else if (t.isEnum()) {
            try {
                v = Enum.valueOf((Class<? extends Enum>) t, c.getString(col));
            } catch (IllegalArgumentException e) {
                v = null;
            }
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(col);
            v = s.isEmpty() ? null : s.charAt(0);
        } else if (t == long.class || t == Long.class) {
            v = c.getLong(col);
        } else if (t == int.class || t == Integer.class) {
            v = c.getInt(col);
        } else if (t == short.class || t == Short.class) {
            v = c.getShort(col);
        } else if (t == byte.class || t == Byte.class) {
            v = (byte) c.getInt(col);
        } else if (t == boolean.class || t == Boolean.class) {
            v = c.getInt(col) != 0;
        } else if (t == float.class || t == Float.class) {
            v = c.getFloat(col);
        } else if (t == double.class || t == Double.class) {
            v = c.getDouble(col);
        } else if (t == java.util.Date.class) {
            v = new java.util.Date(c.getLong(col));
        } else {
            v = c.getBlob(col);
        }
        if (v != null || !t.isPrimitive()) {
            set(f, item, v);
        }
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private static void set(Field f, Object entity, Object value) {
        try {
            Class<?> t = f.getType();
            if (value instanceof Long && (t == int.class || t == Integer.class)) {
                value = ((Long) value).intValue();
            }
            f.set(entity, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            // The field keeps its value.
        }
    }

    private static long toLong(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            Log.w(TAG, "cannot create " + clazz.getName() + ": " + e);
            return null;
        }
    }
}
