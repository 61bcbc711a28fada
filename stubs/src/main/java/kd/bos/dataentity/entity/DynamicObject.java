/*
 * Stand-in of the host platform's API, written from how the controller calls it: one loaded
 * record, whose primary key is its id.
 */
package kd.bos.dataentity.entity;

import java.util.Map;

public class DynamicObject {

    private final Map<String, Object> values;

    public DynamicObject(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public Object getPkValue() {
        return values.get("id");
    }
}
