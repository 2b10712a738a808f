// Stand-in for xUtils3 (not served): how an entity class maps to a table (name, columns, id).
package org.xutils.db;

import android.content.ContentValues;
import android.database.Cursor;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TableInfo {
    final String name;
    final Class<?> type;
    /** column name -> field, in declaration order. */
    final Map<String, Field> columns = new LinkedHashMap<>();
    String idColumn;
    boolean autoGenId;

    TableInfo(Class<?> type) {
        this.type = type;
        name = tableName(type);
        List<Field> plain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Column column = f.getAnnotation(Column.class);
                if (column != null) {
                    columns.put(column.name(), f);
                    if (column.isId()) {
                        idColumn = column.name();
                        autoGenId = column.autoGen() && isInteger(f.getType());
                    }
                } else {
                    plain.add(f);
                }
            }
        }
        // Unlike xUtils3, which stores only fields marked with @Column, a class with no @Column
        // field gets every plain field as a column here.
        if (columns.isEmpty()) {
            // A class without @Column stores all its fields under their own names.
            for (Field f : plain) {
                columns.put(f.getName(), f);
            }
        }
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == long.class || t == Integer.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (isInteger(t) || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
        boolean first = true;
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
            if (e.getKey().equals(idColumn)) {
                sb.append(autoGenId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        if (columns.isEmpty()) {
            sb.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        return sb.append(')').toString();
    }

    Object get(Object entity, String column) throws DbException {
        try {
            return columns.get(column).get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** True when the entity's id is set (not null, and not 0 for a generated number). */
    boolean hasId(Object entity) throws DbException {
        if (idColumn == null) {
            return false;
        }
        Object id = get(entity, idColumn);
        return id != null && !(autoGenId && ((Number) id).longValue() == 0);
    }

    ContentValues toValues(Object entity, boolean withId) throws DbException {
        ContentValues values = new ContentValues();
        for (String column : columns.keySet()) {
            if (column.equals(idColumn) && !withId) {
                continue;
            }
            Object v = get(entity, column);
            if (v == null) {
                values.putNull(column);
            } else if (v instanceof Boolean) {
                values.put(column, (Boolean) v ? 1 : 0);
            } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
                values.put(column, ((Number) v).longValue());
            } else if (v instanceof Double || v instanceof Float) {
                values.put(column, ((Number) v).doubleValue());
            } else {
                values.put(column, v.toString());
            }
        }
        return values;
    }

    void setId(Object entity, long rowId) throws DbException {
        Field f = columns.get(idColumn);
        try {
            if (f.getType() == int.class || f.getType() == Integer.class) {
                f.set(entity, (int) rowId);
            } else {
                f.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    Object fromCursor(Cursor cursor) throws DbException {
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object entity = ctor.newInstance();
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                int index = cursor.getColumnIndex(e.getKey());
                if (index < 0) {
                    continue;
                }
                Field f = e.getValue();
                Class<?> t = f.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        f.set(entity, null);
                    }
                } else if (t == String.class) {
                    f.set(entity, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    f.set(entity, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    f.set(entity, cursor.getLong(index));
                } else if (t == short.class || t == Short.class) {
                    f.set(entity, cursor.getShort(index));
                } else if (t == byte.class || t == Byte.class) {
                    f.set(entity, (byte) cursor.getInt(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(entity, cursor.getInt(index) != 0);
                } else if (t == double.class || t == Double.class) {
                    f.set(entity, cursor.getDouble(index));
                } else if (t == float.class || t == Float.class) {
                    f.set(entity, cursor.getFloat(index));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }
}
