// Stand-in for xUtils 2's WhereBuilder: a WHERE clause whose values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return add("AND", column, op, value);
    }

    WhereBuilder or(String column, String op, Object value) {
        return add("OR", column, op, value);
    }

    WhereBuilder and(WhereBuilder other) {
        link("AND");
        sql.append('(').append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    /** Adds "column op ?": == is =, != is <>, and = null / <> null become IS NULL / IS NOT NULL. */
    private WhereBuilder add(String link, String column, String op, Object value) {
        link(link);
        op = op.trim();
        if (op.equals("==")) {
            op = "=";
        } else if (op.equals("!=")) {
            op = "<>";
        }
        sql.append(column).append(' ');
        if (value == null && op.equals("=")) {
            sql.append("IS NULL");
        } else if (value == null && op.equals("<>")) {
            sql.append("IS NOT NULL");
        } else {
            // Values go in as bound ? parameters, whereas the xUtils WhereBuilder writes them into
            // the SQL text itself and quotes strings there.
            sql.append(op).append(" ?");
            args.add(value);
        }
        return this;
    }

    private void link(String link) {
        if (sql.length() > 0) {
            sql.append(' ').append(link).append(' ');
        }
    }

    public Object[] getBindArgs() {
        return args.toArray();
    }

    /** The condition, without the WHERE keyword. */
    @Override
    public String toString() {
        return sql.toString();
    }
}
