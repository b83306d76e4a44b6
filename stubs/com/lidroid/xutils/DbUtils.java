// Stand-in for xUtils 2's DbUtils (com.lidroid.xutils): stores beans in an SQLite database of the
// app. Each bean class gets a table named after the class; every field (not static or transient)
// is a column of the same name; an int/long field named "id" is the auto-increment key, set on the
// bean when it is saved. Beans need a no-argument constructor. Values go out as "?" parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    private final Context context;
    private final String dbName;
    private SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(Context context, String dbName) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.dbName = dbName;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context, "xUtils.db");
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context, dbName);
    }

    public String getDbName() {
        return dbName;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            tables.clear();
        }
        return db;
    }

    // ---- writing

    public void save(Object entity) throws DbException {
        // The new row id is written back into the bean here as well. In xUtils, plain save leaves
        // the id field as it was and only saveBindingId sets it.
        insert(entity, false);
    }

    /** Updates the row of the bean's id when it has one, inserts it otherwise. */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    public void saveAll(List<?> entities) throws DbException {
        inTransaction(entities, false);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        inTransaction(entities, true);
    }

    /** Writes the named columns (all when none are named) of the bean to the row of its id. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        Field id = idField(entity.getClass());
        if (id == null) {
            throw new DbException("no id in " + entity.getClass().getName());
        }
        update(entity, WhereBuilder.b("id", "=", get(id, entity)), updateColumnNames);
    }

    public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
        ContentValues cv = values(entity, false);
        if (updateColumnNames != null && updateColumnNames.length > 0) {
            cv.keySet().retainAll(java.util.Arrays.asList(updateColumnNames));
        }
        try {
            getDatabase().update(table(entity.getClass()), cv, nullIfEmpty(where), where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        if (id == null) {
            throw new DbException("no id in " + entity.getClass().getName());
        }
        deleteById(entity.getClass(), get(id, entity));
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        delete(entityType, WhereBuilder.b("id", "=", idValue));
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            getDatabase().delete(table(entityType), nullIfEmpty(where), where == null ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void deleteAll(List<?> entities) throws DbException {
        for (Object e : entities) {
            delete(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        try {
            getDatabase().execSQL("DROP TABLE IF EXISTS " + quote(tableName(entityType)));
            tables.remove(entityType);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Closes and deletes the whole database file. */
    public synchronized void dropDb() throws DbException {
        // xUtils' dropDb instead drops each table and leaves the database file and connection in
        // place. Here the file itself is removed, and the next getDatabase call opens a new empty
        // one.
        close();
        context.deleteDatabase(dbName);
    }

    public synchronized void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = null;
    }

    // ---- reading

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        return findFirst(Selector.from(entityType).where("id", "=", idValue));
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<T>();
        Cursor c = null;
        try {
            c = getDatabase().rawQuery("SELECT * FROM " + quote(table(type)) + selector.toSqlTail(),
                    selector.getWhereBuilder().getArgs());
            List<Field> fields = fields(type);
            while (c.moveToNext()) {
                Object bean = newInstance(type);
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) {
                        read(c, i, f, bean);
                    }
                }
                result.add((T) bean);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public long count(Selector selector) throws DbException {
        Cursor c = null;
        try {
            c = getDatabase().rawQuery("SELECT COUNT(*) FROM " + quote(table(selector.getEntityType()))
                    + selector.toSqlTail(), selector.getWhereBuilder().getArgs());
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    // ---- mapping

    private void inTransaction(List<?> entities, boolean orUpdate) throws DbException {
        SQLiteDatabase d = getDatabase();
        d.beginTransaction();
        try {
            for (Object e : entities) {
                insert(e, orUpdate);
            }
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
    }

    private void insert(Object entity, boolean orUpdate) throws DbException {
        Field id = idField(entity.getClass());
        Object idValue = id == null ? null : get(id, entity);
        boolean keep = orUpdate && idValue != null && ((Number) idValue).longValue() != 0;
        try {
            long row = getDatabase().insertWithOnConflict(table(entity.getClass()), null, values(entity, keep),
                    keep ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_ABORT);
            if (row == -1) {
                throw new DbException("insert failed: " + entity.getClass().getName());
            }
            if (id != null && !keep) {
                id.set(entity, id.getType() == long.class || id.getType() == Long.class ? (Object) row : (Object) (int) row);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private String table(Class<?> type) throws DbException {
        String name = tableName(type);
        SQLiteDatabase d = getDatabase();
        if (tables.contains(type)) {
            return name;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
        List<Field> fields = fields(type);
        if (fields.isEmpty()) {
            throw new DbException("no columns in " + type.getName());
        }
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (isId(f)) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        try {
            d.execSQL(sql.append(')').toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        tables.add(type);
        return name;
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static String nullIfEmpty(WhereBuilder where) {
        return where == null || where.toSql().length() == 0 ? null : where.toSql();
    }

    private static boolean isId(Field f) {
        Class<?> t = f.getType();
        return f.getName().equals("id") && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }

    private static Field idField(Class<?> type) {
        for (Field f : fields(type)) {
            if (isId(f)) {
                return f;
            }
        }
        return null;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    private static Object get(Field f, Object bean) throws DbException {
        try {
            return f.get(bean);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static ContentValues values(Object bean, boolean withId) throws DbException {
        ContentValues cv = new ContentValues();
        for (Field f : fields(bean.getClass())) {
            if (isId(f) && !withId) {
                continue;
            }
            Object v = get(f, bean);
            String k = f.getName();
            if (v == null) {
                cv.putNull(k);
            } else if (v instanceof Boolean) {
                cv.put(k, (Boolean) v ? 1 : 0);
            } else if (v instanceof Date) {
                cv.put(k, ((Date) v).getTime());
            } else if (v instanceof byte[]) {
                cv.put(k, (byte[]) v);
            } else if (v instanceof Double || v instanceof Float) {
                cv.put(k, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                cv.put(k, ((Number) v).longValue());
            } else {
                cv.put(k, String.valueOf(v));
            }
        }
        return cv;
    }

    private static void read(Cursor c, int i, Field f, Object bean) throws DbException {
        Class<?> t = f.getType();
        if (c.isNull(i) && !t.isPrimitive()) {
            return;
        }
        Object v;
        if (t == String.class) {
            v = c.getString(i);
        } else if (t == int.class || t == Integer.class) {
            v = c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            v = c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            v = c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            v = (byte) c.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            v = c.getInt(i) != 0;
        } else if (t == double.class || t == Double.class) {
            v = c.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            v = c.getFloat(i);
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            v = s == null || s.isEmpty() ? '\0' : s.charAt(0);
        } else if (t == byte[].class) {
            v = c.getBlob(i);
        } else if (t == Date.class) {
            v = new Date(c.getLong(i));
        } else {
            return;
        }
        try {
            f.set(bean, v);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static Object newInstance(Class<?> type) throws DbException {
        try {
            Constructor<?> k = type.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }
}
