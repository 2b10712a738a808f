// Stand-in for xUtils3 (not served): the error the ORM calls throw.
package org.xutils.ex;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
