// Stand-in for xUtils3 (not served): the DbManager over SQLiteOpenHelper; values always go in as
// bound parameters.
package org.xutils.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DbManagerImpl implements DbManager {
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();
    private final SQLiteOpenHelper helper;
    /** The database handed to onUpgrade, used while the upgrade runs. */
    private SQLiteDatabase upgrading;

    public DbManagerImpl(Context context, final DaoConfig config) throws DbException {
        helper = new SQLiteOpenHelper(context, config.getDbName(), null, config.getDbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // With no upgrade listener the old tables are kept as they are; xUtils3 instead
                // drops every table when the version changes and no listener is set.
                if (config.getDbUpgradeListener() != null) {
                    upgrading = db;
                    try {
                        config.getDbUpgradeListener().onUpgrade(DbManagerImpl.this, oldVersion, newVersion);
                    } finally {
                        upgrading = null;
                    }
                }
            }
        };
        database();
    }

    SQLiteDatabase database() throws DbException {
        if (upgrading != null) {
            return upgrading;
        }
        try {
            return helper.getWritableDatabase();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    synchronized TableInfo table(Class<?> type) throws DbException {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            tables.put(type, info);
        }
        try {
            database().execSQL(info.createSql());
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return info;
    }

    private static List<?> asList(Object entity) {
        if (entity instanceof List) {
            return (List<?>) entity;
        }
        List<Object> one = new ArrayList<>();
        one.add(entity);
        return one;
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<>(this, table(entityType));
    }

    @Override
    public void dropTable(Class<?> entityType) throws DbException {
        try {
            database().execSQL("DROP TABLE IF EXISTS " + TableInfo.quote(TableInfo.tableName(entityType)));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void save(Object entity) throws DbException {
        write(entity, false);
    }

    @Override
    public void saveOrUpdate(Object entity) throws DbException {
        write(entity, true);
    }

    private void write(Object entity, boolean replace) throws DbException {
        if (entity == null) {
            return;
        }
        // Each item is written on its own, outside a transaction, so a failure midway leaves
        // earlier items stored; xUtils3 wraps a list save in one transaction and rolls it back.
        for (Object item : asList(entity)) {
            TableInfo info = table(item.getClass());
            boolean withId = info.hasId(item);
            try {
                long rowId = database().insertWithOnConflict(TableInfo.quote(info.name), null, info.toValues(item, withId),
                        replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_ABORT);
                if (rowId == -1) {
                    throw new DbException("insert into " + info.name + " failed");
                }
                if (!withId && info.autoGenId) {
                    info.setId(item, rowId);
                }
            } catch (SQLException e) {
                throw new DbException(e);
            }
        }
    }

    @Override
    public void delete(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        for (Object item : asList(entity)) {
            TableInfo info = table(item.getClass());
            StringBuilder where = new StringBuilder();
            List<String> args = new ArrayList<>();
            // xUtils3 rejects deleting an entity whose id is null with a DbException, while this
            // stub falls back to matching every column.
            if (info.hasId(item)) {
                where.append(TableInfo.quote(info.idColumn)).append("=?");
                args.add(String.valueOf(info.toValues(item, true).get(info.idColumn)));
            } else {
                // Without an id, the row is the one whose every column equals the entity's.
                android.content.ContentValues values = info.toValues(item, false);
                for (String column : values.keySet()) {
                    if (where.length() > 0) {
                        where.append(" AND ");
                    }
                    Object v = values.get(column);
                    if (v == null) {
                        where.append(TableInfo.quote(column)).append(" IS NULL");
                    } else {
                        where.append(TableInfo.quote(column)).append("=?");
                        args.add(String.valueOf(v));
                    }
                }
            }
            try {
                database().delete(TableInfo.quote(info.name), where.length() == 0 ? null : where.toString(),
                        args.toArray(new String[0]));
            } catch (SQLException e) {
                throw new DbException(e);
            }
        }
    }

    @Override
    public void delete(Class<?> entityType) throws DbException {
        TableInfo info = table(entityType);
        try {
            database().delete(TableInfo.quote(info.name), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }
}
