package app.security;

import java.util.EnumMap;

/**
 * A user loaded for the user editor: the app_user row and the user's own LOCAL permission choices
 * (permission to granted or denied). Permissions not in the map follow the role.
 */
public final class PermissionSet {
    public final Object record;
    public final EnumMap permissions;
    public final EnumMap grants;

    public PermissionSet(Object record, EnumMap permissions) {
        this.record = record;
        this.permissions = permissions;
        this.grants = permissions;
    }
}
