package model;

/** A row of the user_permission table; fields follow its columns in order. */
public final class RolePermission {
    public String userId = "";
    public String permission = "";
    public boolean granted;
    public String source = "";

    public RolePermission() {
    }

    public RolePermission(String userId, String permission, boolean granted, String source) {
        this.userId = userId;
        this.permission = permission;
        this.granted = granted;
        this.source = source;
    }
}
