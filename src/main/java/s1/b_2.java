package s1;

import java.util.Set;

import androidx.room.DatabaseConfiguration;

/**
 * Room DatabaseConfiguration under its R8 name, with the fields the copied isMigrationRequired
 * reads: k requireMigration, l allowDestructiveMigrationOnDowngrade, m migrationNotRequiredFrom.
 */
public final class b_2 {

    public final boolean k;
    public final boolean l;
    public final Set m;

    public b_2(DatabaseConfiguration configuration) {
        this.k = configuration.requireMigration;
        this.l = configuration.allowDestructiveMigrationOnDowngrade;
        this.m = configuration.getMigrationNotRequiredFrom$room_runtime_release();
    }
}
