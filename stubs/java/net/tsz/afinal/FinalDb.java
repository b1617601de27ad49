/* Stand-in for net.tsz.afinal.FinalDb of the afinal library, over android.database.sqlite in
 * the database "afinal.db": one table per entity class (the class name with '.' -> '_'), created
 * on first use, whose columns are the class's declared non-static String/int/long/boolean fields
 * (boxed ones too). The field "id" or "_id" is the primary key: a number id is autoincremented
 * (left out of an insert while 0), a String id is a plain text key. Where-clauses and orderBy are
 * passed to SQL as written. */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    private static final String DB_NAME = "afinal.db";
    private static final Map<String, FinalDb> OPEN = new HashMap<>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized FinalDb create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        FinalDb finalDb = OPEN.get(path);
        if (finalDb == null || !finalDb.db.isOpen() || !new File(path).exists()) {
            finalDb = new FinalDb(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            OPEN.put(path, finalDb);
        }
        return finalDb;
    }

    public void save(Object entity) {
        String table = table(entity.getClass());
        ContentValues values = values(entity, true);
        db.insert(table, values.size() == 0 ? idField(entity.getClass()).getName() : null, values);
    }

    /** Sets every column but the id whose field is not null, on the rows matching strWhere. */
    public void update(Object entity, String strWhere) {
        String table = table(entity.getClass());
        ContentValues values = values(entity, false);
        if (values.size() > 0) {
            db.update(table, values, strWhere, null);
        }
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, "SELECT * FROM " + table(clazz) + " WHERE " + strWhere);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, "SELECT * FROM " + table(clazz) + " ORDER BY " + orderBy);
    }

    public void deleteAll(Class<?> clazz) {
        db.delete(table(clazz), null, null);
    }

    private <T> List<T> query(Class<T> clazz, String sql) {
        List<T> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                T entity = newInstance(clazz);
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    Object v;
                    if (t == String.class) {
                        v = c.getString(i);
                    } else if (t == int.class || t == Integer.class) {
                        v = c.getInt(i);
                    } else if (t == long.class || t == Long.class) {
                        v = c.getLong(i);
                    } else {
                        v = c.getInt(i) != 0;
                    }
                    f.set(entity, v);
                }
                list.add(entity);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("FinalDb needs a no-arg constructor in " + clazz.getName(), e);
        }
    }

    /** withId: for an insert (a String id, or a number id other than 0); without: for an update. */
    private ContentValues values(Object entity, boolean withId) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if (v == null) {
                    continue;
                }
                if (isId(f) && (!withId || (v instanceof Number && ((Number) v).longValue() == 0))) {
                    continue;
                }
                if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), (String) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** The quoted table name of clazz, creating the table the first time. */
    private String table(Class<?> clazz) {
        String name = "\"" + clazz.getName().replace('.', '_') + "\"";
        if (created.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            String sep = "";
            for (Field f : fields(clazz)) {
                sql.append(sep).append(f.getName());
                if (f.getType() == String.class) {
                    sql.append(isId(f) ? " TEXT PRIMARY KEY" : " TEXT");
                } else {
                    sql.append(isId(f) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " INTEGER");
                }
                sep = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (isId(f)) {
                return f;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no id or _id field");
    }

    private static boolean isId(Field f) {
        return f.getName().equals("id") || f.getName().equals("_id");
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            Class<?> t = f.getType();
            // afinal also stores float, double and Date fields; this stub leaves out every field
            // of another type, so such values are neither saved nor loaded.
            boolean stored = t == String.class || t == int.class || t == Integer.class
                    || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class;
            if (stored && !Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
