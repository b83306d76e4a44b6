// Stand-in for xUtils 2's Selector (com.lidroid.xutils.db.sqlite): a SELECT over one bean class's
// table: where/and/or terms (a WhereBuilder), order and limit, read by DbUtils.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where = WhereBuilder.b();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(WhereBuilder whereBuilder) {
        where = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        where.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder whereBuilder) {
        where.and(whereBuilder);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        where.or(columnName, op, value);
        return this;
    }

    public Selector or(WhereBuilder whereBuilder) {
        where.or(whereBuilder);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() == 0 ? "" : ", ").append(WhereBuilder.quote(columnName))
                .append(desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public WhereBuilder getWhereBuilder() {
        return where;
    }

    /** The SQL after "FROM table": WHERE, ORDER BY and LIMIT parts, with "?" for the values. */
    public String toSqlTail() {
        StringBuilder s = new StringBuilder();
        if (where.toSql().length() > 0) {
            s.append(" WHERE ").append(where.toSql());
        }
        if (orderBy.length() > 0) {
            s.append(" ORDER BY ").append(orderBy);
        }
        // A limit of 0 gives "LIMIT 0", no rows, here, and an offset alone gives "LIMIT -1 OFFSET
        // n", which SQLite reads as unlimited; xUtils writes LIMIT and OFFSET only for a limit
        // above 0.
        if (limit >= 0 || offset > 0) {
            s.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        return s.toString();
    }
}
