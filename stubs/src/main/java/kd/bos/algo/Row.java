/*
 * Stand-in of the host platform's API, written from how the controller calls it: one row of a
 * DataSet, read by field name.
 */
package kd.bos.algo;

import java.util.Map;

public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String name) {
        return values.get(name);
    }
}
