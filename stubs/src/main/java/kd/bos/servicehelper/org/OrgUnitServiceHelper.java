/*
 * Stand-in of the host platform's API, written from how the controller calls it: finds the root
 * organization in the stand-in database.
 */
package kd.bos.servicehelper.org;

import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.StandInDatabase;

public class OrgUnitServiceHelper {

    /**
     * @return 没有上级的bos_org记录的id，没有时返回0
     */
    public static long getRootOrgId() {
        List<Map<String, Object>> rows =
            StandInDatabase.query("SELECT \"id\" FROM \"bos_org\" WHERE \"parent\" IS NULL", List.of());
        return rows.isEmpty() ? 0L : (Long) rows.get(0).get("id");
    }
}
