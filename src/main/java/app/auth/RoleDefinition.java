/*
 * Describes one named role: its id, display texts, numeric level and granted permissions.
 */
package app.auth;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class RoleDefinition {

    @NonNull public final String id;
    @NonNull public final String name;
    @NonNull public final String description;
    public final int level; // 100 super, 50 manager, 20 supervisor, 0 staff
    @NonNull public final Set permissions;

    public RoleDefinition(@NonNull String id, @NonNull String name, @NonNull String description,
                          int level, @NonNull EnumSet permissions) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.level = level;
        // The EnumSet is wrapped in an unmodifiable view rather than copied, so the caller should
        // not change it after passing it in.
        this.permissions = Collections.unmodifiableSet(permissions);
    }
}
