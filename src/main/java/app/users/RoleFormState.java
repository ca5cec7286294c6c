/*
 * Groups a PermissionSet, a role list and a role index map into one value; the references are
 * final, but the collections they point to are not made read-only.
 */
package app.users;

import app.security.PermissionSet;

import java.util.HashMap;
import java.util.List;

public final class RoleFormState {
    public final PermissionSet permissionMap;
    public final List roles;
    public final HashMap roleIndex;

    public RoleFormState(PermissionSet permissionSet, List list, HashMap hashMap){
        this.permissionMap=permissionSet;
        this.roles=list;
        this.roleIndex=hashMap;
    }
}
