/*
 * Stand-in of the host platform's API, written from how the controller calls it: loads records of
 * an entity from the stand-in database by id.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /**
     * @return 主键到记录的Map，不存在的主键不在其中
     */
    public static Map<Object, DynamicObject> loadFromCache(Object[] ids, String entityName) {
        Map<Object, DynamicObject> result = new HashMap<>();
        for (DynamicObject object : load(Arrays.asList(ids), entityName)) {
            result.put(object.getPkValue(), object);
        }
        return result;
    }

    /**
     * @return 该主键的记录，不存在时返回null
     */
    public static DynamicObject loadSingle(Object id, String entityName) {
        List<DynamicObject> objects = load(List.of(id), entityName);
        return objects.isEmpty() ? null : objects.get(0);
    }

    private static List<DynamicObject> load(List<Object> ids, String entityName) {
        List<Object> params = new ArrayList<>();
        String condition = new QFilter("id", "in", ids).toSql(params);
        List<DynamicObject> objects = new ArrayList<>();
        for (Map<String, Object> row : StandInDatabase.query(
                "SELECT * FROM \"" + entityName + "\" WHERE " + condition, params)) {
            objects.add(new DynamicObject(row));
        }
        return objects;
    }
}
