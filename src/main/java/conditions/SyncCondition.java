package conditions;

import java.util.function.BooleanSupplier;

import app.session.BackendClient;

/** Whether background sync may be scheduled: a backend is connected and not set offline only. */
public final class SyncCondition implements BooleanSupplier {
    public final BackendClient backend;

    public SyncCondition(BackendClient backend) {
        this.backend = backend;
    }

    @Override
    public boolean getAsBoolean() {
        return this.backend.isConfigured() && !this.backend.isOfflineOnly();
    }
}
