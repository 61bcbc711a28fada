/*
 * Stand-in of the host platform's API, written from how the controller calls it: runs one SELECT
 * on the stand-in database and returns its rows as a DataSet.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /**
     * @param algoKey      调用方标识
     * @param entityName   实体名称
     * @param selectFields 逗号分隔的字段
     * @param filters      条件，全部AND
     * @param orderBys     逗号分隔的排序，如"planentity.unplansettlelocamt desc"，可为null
     * @param top          大于0时限制行数
     */
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys, int top) {
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT ")
            .append(Stream.of(selectFields.split(",")).map(field -> '"' + field.trim() + '"')
                .collect(Collectors.joining(",")))
            .append(" FROM \"").append(entityName).append('"');
        if (filters != null && filters.length > 0) {
            sql.append(" WHERE ").append(Stream.of(filters).map(filter -> filter.toSql(params))
                .collect(Collectors.joining(" AND ")));
        }
        if (orderBys != null) {
            sql.append(" ORDER BY ").append(Stream.of(orderBys.split(",")).map(order -> {
                String[] parts = order.trim().split("\\s+", 2);
                return '"' + parts[0] + '"' + (parts.length > 1 ? " " + parts[1] : "");
            }).collect(Collectors.joining(",")));
        }
        if (top > 0) {
            sql.append(" LIMIT ?");
            params.add(top);
        }
        return new DataSet(StandInDatabase.query(sql.toString(), params).stream().map(Row::new)
            .collect(Collectors.toList()));
    }
}
