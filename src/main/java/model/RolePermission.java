package model;

/** A row of the user_permission table; fields follow its columns in order. */
public final class RolePermission {
    public String userId = "";
    public String permission = "";
    public boolean granted;
    public String source = "";
}
