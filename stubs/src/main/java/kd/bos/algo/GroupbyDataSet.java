/*
 * Stand-in of the host platform's API, written from how the controller calls it: groups the rows
 * of a DataSet by key fields, summing fields under their own names and counting rows under an
 * alias.
 */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {

    private final List<Row> rows;

    private final String[] keys;

    private final List<String> sumFields = new ArrayList<>();

    private final List<String> countAliases = new ArrayList<>();

    GroupbyDataSet(List<Row> rows, String[] keys) {
        this.rows = rows;
        this.keys = keys;
    }

    public GroupbyDataSet sum(String field) {
        sumFields.add(field);
        return this;
    }

    public GroupbyDataSet count(String alias) {
        countAliases.add(alias);
        return this;
    }

    public DataSet finish() {
        Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Row row : rows) {
            List<Object> key = new ArrayList<>();
            for (String field : keys) {
                key.add(row.get(field));
            }
            Map<String, Object> group = groups.computeIfAbsent(key, k -> {
                Map<String, Object> created = new HashMap<>();
                for (int i = 0; i < keys.length; i++) {
                    created.put(keys[i], k.get(i));
                }
                return created;
            });
            for (String field : sumFields) {
                Object value = row.get(field);
                if (value != null) {
                    group.merge(field, value, (a, b) -> ((BigDecimal) a).add((BigDecimal) b));
                }
            }
            for (String alias : countAliases) {
                group.merge(alias, 1L, (a, b) -> (Long) a + (Long) b);
            }
        }
        List<Row> grouped = new ArrayList<>();
        for (Map<String, Object> group : groups.values()) {
            grouped.add(new Row(group));
        }
        return new DataSet(grouped);
    }
}
