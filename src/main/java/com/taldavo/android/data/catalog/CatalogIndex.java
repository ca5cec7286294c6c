package com.taldavo.android.data.catalog;

import java.util.Map;

import androidx.room.RoomDatabase;

/** Room's MigrationContainer as the copied findMigrationPath reads it: buckets = start version -> (end version -> migration). */
public final class CatalogIndex {

    public final Map buckets;

    public CatalogIndex(RoomDatabase.MigrationContainer container) {
        this.buckets = container.getMigrations();
    }
}
