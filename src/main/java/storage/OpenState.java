package storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenDelegate;

/**
 * State of Room's connection manager for a database opened through a driver: its configuration,
 * its open delegate, and whether the schema has been set up (initialized) or is being set up.
 */
public final class OpenState {
    public final DatabaseConfiguration config;
    public final RoomOpenDelegate openDelegate;
    public boolean initialized;
    public boolean initializing;

    public OpenState(DatabaseConfiguration config, RoomOpenDelegate openDelegate) {
        this.config = config;
        this.openDelegate = openDelegate;
    }
}
