// Stand-in for xUtils3 (not served): opens a DbManager on the running application's context.
package org.xutils;

import android.content.Context;

import org.xutils.db.DbManagerImpl;
import org.xutils.ex.DbException;

public final class x {
    private x() {
    }

    /**
     * Unlike xUtils3, which keeps one manager per config, every call here opens a new one.
     */
    public static DbManager getDb(DbManager.DaoConfig config) throws DbException {
        return new DbManagerImpl(application(), config);
    }

    private static Context application() throws DbException {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app == null) {
                throw new DbException("no application");
            }
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }
}
