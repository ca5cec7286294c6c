/*
 * Holds the signed-in user's identity, token and effective rights. The rights are computed once in
 * the constructor and never change afterwards. hasAnyPermission and getDisplayName answer only
 * from these stored values.
 */
package app.auth;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

// Effective rights, not the raw backend list: super users are granted all
// permissions, and discountLimit is 0 without the discount permission.
public final class UserSession {

    @NonNull public final String id;
    @NonNull public final String name;
    @NonNull public final String nickname;
    @NonNull public final String token;

    public final boolean superUser;
    public final boolean admin;
    public final int discountLimit;

    @NonNull public final Set permissions;

    public UserSession(@NonNull String id, @NonNull String name, @NonNull String nickname,
                       boolean superUser, @NonNull String token, int discountLimit,
                       @NonNull EnumSet permissions) {
        this.id = id;
        this.name = name;
        this.nickname = nickname;
        this.superUser = superUser;
        // admin always equals superUser; the constructor takes no separate admin flag.
        this.admin = superUser;
        this.token = token;

        EnumSet effective;
        if (superUser) {
            effective = EnumSet.allOf(Permission.class);
        } else {
            // The caller's set is copied, so later changes to it do not reach the session.
            effective = permissions.isEmpty()
                    ? EnumSet.noneOf(Permission.class)
                    : EnumSet.copyOf((Collection) permissions);
        }
        this.permissions = Collections.unmodifiableSet(effective);
        // The limit is clamped to 0..100, so 150 becomes 100 and -5 becomes 0. Without
        // APPLY_DISCOUNT in the effective set it is 0, whatever was passed. A super user always
        // holds APPLY_DISCOUNT, so their limit is only clamped.
        this.discountLimit = effective.contains(Permission.APPLY_DISCOUNT)
                ? Math.max(0, Math.min(100, discountLimit))
                : 0;
    }

    /**
     * Returns true as soon as one listed permission is held, and false when called with no
     * arguments.
     */
    public boolean hasAnyPermission(@NonNull Permission... required) {
        for (Permission permission : required) {
            if (permissions.contains(permission)) return true;
        }
        return false;
    }

    @NonNull
    public String getDisplayName() {
        // An empty nickname falls back to the name.
        return nickname.isEmpty() ? name : nickname;
    }
}
