package reporting;

import app.session.BackendClient;

/** The backend that the store report is fetched from. */
public final class RemoteReports {

    public final BackendClient backend;

    public RemoteReports(BackendClient backend) {
        this.backend = backend;
    }
}
