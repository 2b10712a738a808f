// Stand-in for xUtils3 (not served): a query on one entity table (where / orderBy / limit).
package org.xutils.db;

import android.database.Cursor;
import android.database.SQLException;

import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Selector<T> {
    private static final List<String> OPERATORS = Arrays.asList("=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final DbManagerImpl db;
    private final TableInfo table;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;
    private int limit = -1;
    private String error;

    Selector(DbManagerImpl db, TableInfo table) {
        this.db = db;
        this.table = table;
    }

    private boolean known(String column) {
        if (!table.columns.containsKey(column)) {
            error = "no column " + column + " in " + table.name;
            return false;
        }
        return true;
    }

    /** Adds "column op value" (ANDed with earlier conditions); value is bound as a parameter. */
    public Selector<T> where(String columnName, String op, Object value) {
        String operator = op == null ? "" : op.trim().toUpperCase();
        // Only these operators are accepted; xUtils3 also takes IN, NOT IN and BETWEEN, which here
        // are recorded as an error that findAll throws.
        if (!OPERATORS.contains(operator)) {
            error = "unsupported operator " + op;
            return this;
        }
        if (!known(columnName)) {
            return this;
        }
        // A second where call ANDs its condition onto the first, while xUtils3's where replaces
        // the earlier condition and leaves joining to and().
        if (where.length() > 0) {
            where.append(" AND ");
        }
        if (value == null) {
            where.append(TableInfo.quote(columnName)).append(operator.equals("=") || operator.equals("==") ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(TableInfo.quote(columnName)).append(' ').append(operator).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        if (known(columnName)) {
            String term = TableInfo.quote(columnName) + (desc ? " DESC" : " ASC");
            orderBy = orderBy == null ? term : orderBy + ", " + term;
        }
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public List<T> findAll() throws DbException {
        if (error != null) {
            throw new DbException(error);
        }
        ArrayList<T> result = new ArrayList<>();
        try (Cursor cursor = db.database().query(TableInfo.quote(table.name), null,
                where.length() == 0 ? null : where.toString(), args.toArray(new String[0]),
                null, null, orderBy, limit < 0 ? null : String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                result.add((T) table.fromCursor(cursor));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return result;
    }

    public T findFirst() throws DbException {
        int saved = limit;
        limit = 1;
        List<T> list = findAll();
        limit = saved;
        return list.isEmpty() ? null : list.get(0);
    }
}
