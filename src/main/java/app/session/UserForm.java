package app.session;

import java.util.EnumMap;

/**
 * The values of the user editor form, handed to UserFormHandler: username, display name (nickname),
 * email, role id, discount limit (null for the role's), permission overrides, the new password
 * (create only; wiped after use) and whether it must be changed at the next sign-in.
 */
public final class UserForm {
    public String username;
    public String nickname;
    public String email;
    public String role;
    public Integer discount;
    public EnumMap permissions;
    public char[] password;
    public boolean mustChange;
}
