/*
 * Stand-in of the host platform's API, written from how the controller calls it: looks the grant
 * up in the stand-in database, which grants nothing by default.
 */
package kd.bos.servicehelper.permission;

import java.util.List;

import kd.bos.servicehelper.StandInDatabase;

public class PermissionServiceHelper {

    /**
     * @return 仅当存在该用户对该应用、实体和权限项的授权时返回true
     */
    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return !StandInDatabase.query("SELECT 1 FROM \"perm_grant\" WHERE \"userid\" = ? AND \"appid\" = ?"
            + " AND \"entity\" = ? AND \"permitem\" = ?", List.of(userId, appId, entityNum, permItemId)).isEmpty();
    }
}
