package roomdb;

import androidx.room.DatabaseConfiguration;

/** Room's DatabaseConfiguration as handed to {@link storage.DatabaseHolder#open}. */
public final class DatabaseConfig {
    public final DatabaseConfiguration configuration;

    public DatabaseConfig(DatabaseConfiguration configuration) {
        this.configuration = configuration;
    }
}
