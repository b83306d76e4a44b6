// Stand-in for xUtils 2's WhereBuilder (com.lidroid.xutils.db.sqlite): builds a WHERE clause from
// (column, operator, value) terms joined by AND/OR; the values go out as "?" parameters.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    private static final List<String> OPS = Arrays.asList("=", "==", "!=", "<>", "<", "<=", ">", ">=",
            "like", "not like", "in", "not in", "between");

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return join("AND", term(columnName, op, value));
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return join("OR", term(columnName, op, value));
    }

    public WhereBuilder and(WhereBuilder where) {
        return join("AND", where);
    }

    public WhereBuilder or(WhereBuilder where) {
        return join("OR", where);
    }

    /** The clause without "WHERE", "" when there are no terms. */
    public String toSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    public int getWhereItemSize() {
        // Counts bound values rather than terms as xUtils does: an "in" term with three values
        // counts 3, and a term with a null value (IS NULL) counts 0.
        return args.size();
    }

    /**
     * Wraps all terms so far in parentheses before adding the next, so terms group left to right.
     * For example, b("a","=",1).or("b","=",2).and("c","=",3) groups as (a OR b) AND c. xUtils
     * writes the terms flat, where AND binding tighter makes that a OR (b AND c).
     */
    private WhereBuilder join(String conj, WhereBuilder other) {
        if (other.sql.length() == 0) {
            return this;
        }
        if (sql.length() > 0) {
            sql.insert(0, '(').append(") ").append(conj).append(' ');
        }
        sql.append('(').append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    private static WhereBuilder term(String columnName, String op, Object value) {
        String o = op.trim().toLowerCase();
        if (!OPS.contains(o)) {
            throw new IllegalArgumentException("operator " + op);
        }
        WhereBuilder w = new WhereBuilder();
        w.sql.append(quote(columnName)).append(' ');
        if (value == null) {
            w.sql.append(o.equals("!=") || o.equals("<>") ? "IS NOT NULL" : "IS NULL");
        } else if (o.equals("in") || o.equals("not in") || o.equals("between")) {
            List<Object> values = new ArrayList<Object>();
            if (value instanceof Iterable) {
                for (Object v : (Iterable<?>) value) {
                    values.add(v);
                }
            } else if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else {
                values.add(value);
            }
            if (o.equals("between")) {
                w.sql.append("BETWEEN ? AND ?");
            } else {
                w.sql.append(o.toUpperCase()).append(" (");
                for (int i = 0; i < values.size(); i++) {
                    w.sql.append(i == 0 ? "?" : ",?");
                }
                w.sql.append(')');
            }
            for (Object v : values) {
                w.args.add(toArg(v));
            }
        } else {
            w.sql.append(o.toUpperCase()).append(" ?");
            w.args.add(toArg(value));
        }
        return w;
    }

    static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    static String toArg(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof Date) {
            return String.valueOf(((Date) v).getTime());
        }
        return String.valueOf(v);
    }
}
