package model;

/** A row of the role_permission table; fields follow its columns in order. */
public final class RolePermissionRecord {
    public String roleId = "";
    public String permission = "";

    public RolePermissionRecord() {
    }

    public RolePermissionRecord(String roleId, String permission) {
        this.roleId = roleId;
        this.permission = permission;
    }
}
