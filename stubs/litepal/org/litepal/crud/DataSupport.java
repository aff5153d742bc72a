/*
 * LitePal 1.x (org.litepal.crud) working replacement: the base class of mapped entities and the
 * static entry points of the queries. An entity maps to the table named after its class, with an
 * "id" INTEGER PRIMARY KEY and one column per non-static, non-transient field of a supported type
 * (numbers, boolean, char, String, Date), named in lower case as LitePal's default "lower" cases
 * setting names it (a cursor over "SELECT *" gives "view_date" for a field view_Date, and
 * Cursor.getColumnIndex is case-sensitive). A field named "id" receives the row id. Values always
 * travel as SQL parameters. As in LitePal, save() writes every field, while update(id),
 * updateAll(...) and updateAsync(id) write only the fields that do not hold their default value
 * (0, false, null).
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class DataSupport {

    private static final Set<Class<?>> READY_TABLES = new HashSet<>();

    private static SQLiteDatabase sReadyDb;

    private static final Map<Class<?>, List<Field>> FIELDS = Collections.synchronizedMap(new HashMap<Class<?>, List<Field>>());

    private long baseObjId;

    protected DataSupport() {
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    // ---------------------------------------------------------------- static queries

    public static ClusterQuery where(String... conditions) {
        // Takes the conditions unchecked. LitePal throws a DataSupportException when the number of
        // '?' in conditions[0] differs from the number of values that follow; here both go to
        // SQLite as given.
        ClusterQuery query = new ClusterQuery();
        query.mConditions = conditions;
        return query;
    }

    /**
     * Runs raw SQL: sql[0] is the statement, the rest are the values of its '?' placeholders.
     */
    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        String[] args = Arrays.copyOfRange(sql, 1, sql.length);
        return LitePal.getDatabase().rawQuery(sql[0], args);
    }

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null) {
            return;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                ((DataSupport) model).saveInto(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        SQLiteDatabase db = LitePal.getDatabase();
        ensureTable(db, modelClass);
        return db.update(tableName(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static UpdateOrDeleteExecutor updateAsync(final Class<?> modelClass, final ContentValues values, final long id) {
        return new UpdateOrDeleteExecutor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return update(modelClass, values, id);
            }
        });
    }

    // ---------------------------------------------------------------- instance operations

    /**
     * Inserts the object, or when it was loaded or saved before, writes all its fields to its row.
     */
    public synchronized boolean save() {
        try {
            saveInto(LitePal.getDatabase());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void saveInto(SQLiteDatabase db) {
        ensureTable(db, getClass());
        ContentValues values = toContentValues(false);
        if (isSaved()) {
            db.update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            long id = db.insertOrThrow(tableName(getClass()), null, values);
            assignId(id);
        }
    }

    /**
     * Writes the fields holding a non-default value to the row with the given id.
     */
    public synchronized int update(long id) {
        SQLiteDatabase db = LitePal.getDatabase();
        ensureTable(db, getClass());
        ContentValues values = toContentValues(true);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes the fields holding a non-default value to every row matching the conditions
     * (conditions[0] the where clause, the rest its values).
     */
    public synchronized int updateAll(String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        ensureTable(db, getClass());
        ContentValues values = toContentValues(true);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(tableName(getClass()), values, whereClause(conditions), whereArgs(conditions));
    }

    public UpdateOrDeleteExecutor updateAsync(final long id) {
        return new UpdateOrDeleteExecutor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return update(id);
            }
        });
    }

    // ---------------------------------------------------------------- mapping

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static boolean isIdField(Field field) {
        String name = field.getName();
        return ("id".equalsIgnoreCase(name) || "_id".equalsIgnoreCase(name))
                && (field.getType() == int.class || field.getType() == long.class
                || field.getType() == Integer.class || field.getType() == Long.class);
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        return null;
    }

    /**
     * The mapped fields of a class and of its superclasses up to DataSupport, the id field excluded.
     */
    static List<Field> mappedFields(Class<?> modelClass) {
        List<Field> cached = FIELDS.get(modelClass);
        if (cached != null) {
            return cached;
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || isIdField(field) || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        FIELDS.put(modelClass, fields);
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && isIdField(field)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Creates the table of a class, or adds the columns its fields have and the table lacks.
     */
    public static synchronized void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        if (db != sReadyDb) {
            READY_TABLES.clear();
            sReadyDb = db;
        }
        if (READY_TABLES.contains(modelClass)) {
            return;
        }
        String table = tableName(modelClass);
        List<Field> fields = mappedFields(modelClass);
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.ENGLISH));
            }
        } finally {
            cursor.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id integer primary key autoincrement");
            for (Field field : fields) {
                sql.append(", ").append(field.getName().toLowerCase(Locale.ENGLISH)).append(' ').append(columnType(field.getType()));
            }
            sql.append(')');
            db.execSQL(sql.toString());
        } else {
            for (Field field : fields) {
                if (!existing.contains(field.getName().toLowerCase(Locale.ENGLISH))) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName().toLowerCase(Locale.ENGLISH) + " "
                            + columnType(field.getType()));
                }
            }
        }
        READY_TABLES.add(modelClass);
    }

    private static boolean isDefault(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0;
        }
        if (value instanceof Boolean) {
            return !((Boolean) value);
        }
        if (value instanceof Character) {
            return (Character) value == 0;
        }
        return false;
    }

    private ContentValues toContentValues(boolean skipDefaults) {
        ContentValues values = new ContentValues();
        for (Field field : mappedFields(getClass())) {
            Object value;
            try {
                value = field.get(this);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (skipDefaults && isDefault(value)) {
                continue;
            }
            String column = field.getName().toLowerCase(Locale.ENGLISH);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(column, ((Date) value).getTime());
            } else if (value instanceof Character) {
                values.put(column, String.valueOf(value));
            } else if (value instanceof Integer || value instanceof Short) {
                values.put(column, ((Number) value).intValue());
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private void assignId(long id) {
        baseObjId = id;
        Field idField = idField(getClass());
        if (idField != null) {
            try {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(this, (int) id);
                } else {
                    idField.set(this, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Builds an object of the class from the current row of a cursor.
     */
    static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        T model;
        try {
            // Requires a constructor without parameters and throws otherwise. LitePal can instead
            // call another constructor, passing default values for its parameters.
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(modelClass.getName() + " needs a constructor without parameters", e);
        }
        Map<String, Integer> columns = new HashMap<>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            columns.put(cursor.getColumnName(i).toLowerCase(Locale.ENGLISH), i);
        }
        try {
            for (Field field : mappedFields(modelClass)) {
                Integer index = columns.get(field.getName().toLowerCase(Locale.ENGLISH));
                if (index == null || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (type == char.class || type == Character.class) {
                    String text = cursor.getString(index);
                    if (text != null && text.length() > 0) {
                        field.set(model, text.charAt(0));
                    }
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Integer idIndex = columns.get("id");
        if (idIndex != null && model instanceof DataSupport) {
            ((DataSupport) model).assignId(cursor.getLong(idIndex));
        }
        return model;
    }
}
