package app.platform;

import androidx.work.Configuration;

/** WorkManager's Configuration as the copied rescheduling lines hand it on. */
public final class WorkConfig {

    public final Configuration configuration;

    public WorkConfig(Configuration configuration) {
        this.configuration = configuration;
    }
}
