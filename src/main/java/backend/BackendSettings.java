/*
 * Immutable snapshot for the settings view, built by BackendTask's refresh and posted on
 * BackendViewModel.settings.
 */
package backend;

public final class BackendSettings {
    public final boolean loggedIn;
    public final String accountId;
    public final String deviceCode;
    public final String name;
    public final String backendUrl;
    public BackendSettings(final boolean loggedIn, final String accountId, final String deviceCode, final String name, final String backendUrl) {
        this.loggedIn = loggedIn;
        this.accountId = accountId;
        this.deviceCode = deviceCode;
        this.name = name;
        this.backendUrl = backendUrl;
    }
}
