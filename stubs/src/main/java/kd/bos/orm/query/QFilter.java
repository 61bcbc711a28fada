/*
 * Stand-in of the host platform's API, written from how the controller calls it: a condition on
 * one property, with further conditions AND-ed to it, that the stand-in database reads as SQL.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    /**
     * @param property 属性名
     * @param cp       比较符：=、>、>=、<、in（值为集合）
     * @param value    比较值
     */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        ands.add(new QFilter(property, cp, value));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /**
     * 返回本条件及其AND条件的SQL，每个值以?占位并依次加入params
     */
    public String toSql(List<Object> params) {
        StringBuilder sql = new StringBuilder("\"").append(property).append("\" ").append(cp);
        if ("in".equals(cp)) {
            Collection<?> values = (Collection<?>) value;
            sql.append(" (").append(String.join(",", Collections.nCopies(values.size(), "?"))).append(')');
            params.addAll(values);
        } else {
            sql.append(" ?");
            params.add(value);
        }
        for (QFilter and : ands) {
            sql.append(" AND ").append(and.toSql(params));
        }
        return sql.toString();
    }
}
