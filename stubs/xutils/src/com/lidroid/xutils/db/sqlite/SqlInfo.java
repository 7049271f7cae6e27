// Stand-in for xUtils 2's SqlInfo: an SQL statement with its bind arguments.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {
    public final String sql;
    public final Object[] bindArgs;

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }
}
