/*
 * Does the background work for BackendViewModel: kind 0 tests the connection, and any other kind
 * rebuilds the settings snapshot. The test pings the current API, applies the reported server time
 * and store, and bootstraps the client on success. It then clears busy, publishes a BackendState
 * to syncState and queues a settings refresh. The refresh gathers the account value, device code,
 * store label and backend URL into a BackendSettings posted on the view model's settings.
 */
package backend;

import androidx.lifecycle.c0_2;

import core.AppContainer;
import app.net.EmailAddress;
import app.refund.SettingsHolder;
import app.result.ErrorCode;
import app.result.Result;
import app.session.BackendClient;
import app.session.SettingKey;
import app.session.StoreRepository;

import com.taldavo.android.core.net.ApiCalls;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.data.remote.TaldaVoAndroidApi;

import model.Settings;

public final class BackendTask implements Runnable {

    // 0: test the connection
    // other: refresh the settings

    public final int              kind;
    public final BackendViewModel viewModel;

    public BackendTask (final BackendViewModel viewModel,
                        final int              kind) {
        this.kind      = kind;
        this.viewModel = viewModel;
    }

    @Override
    public void run() {

        switch (kind) {
            case 0: {
                BackendClient client = viewModel.repository.backendClient;
                AppContainer.checkNotNull (client);
                final TaldaVoAndroidApi api = client.currentApi();

                final Result result;

                // No current API means the device is not registered, so the result is a
                // NOT_CONFIGURED failure and no network call is made.
                if (api == null) {
                    result = Result.failure (app.result.ApiError.o (ErrorCode.NOT_CONFIGURED, "not registered"));
                } else {
                    result = ApiCalls.unwrap (api.update());
                    final Object body = result.value;

                    // A success with a null body still counts as success but skips the time and
                    // store updates.
                    if (result.isSuccess() && body != null) {
                        final Dto.Ping ping = (Dto.Ping) body;
                        client.applyServerTime (ping.serverTime);

                        if (ping.store != null) {
                            final StoreRepository storeRepository = client.storeRepository;

                            final Settings store = storeRepository.storage.getSettings();
                            // The stored settings are merged with the store from the ping, stamped
                            // with the current time, and saved.
                            storeRepository.saveStore (StoreRepository.applyStore (store, ping.store, System.currentTimeMillis()));
                        }
                    }
                }

                // bootstrap runs only after a successful ping, and the client is fetched from the
                // repository again rather than reusing the earlier reference.
                if (result.isSuccess()) {
                    client = viewModel.repository.backendClient;
                    AppContainer.checkNotNull (client);
                    client.bootstrap();
                }

                // Busy is cleared on every outcome, success or failure, so the listener's check
                // can start again afterwards.
                viewModel.busy.i (Boolean.FALSE);

                final c0_2         stateResult = viewModel.syncState;
                final BackendState stateInstance;

                if (result.isSuccess()) {
                    final Object body = result.value;
                    final String serverTime = body != null ? ((Dto.Ping) body).serverTime : null;
                    // Status 4 on success and 7 on failure; the observer maps these through
                    // LoginErrorCodes before picking a reaction.
                    stateInstance = new BackendState (4, null, serverTime);
                } else {
                    final app.result.ApiError errorObj = result.getError();
                    stateInstance = new BackendState (7, errorObj, null);
                }

                stateResult.i (stateInstance);
                // The ping may have saved new store data, so the snapshot is rebuilt after every
                // check.
                viewModel.refreshSettings();
                break;
            }
            default: {
                final BackendClient client = viewModel.repository.backendClient;
                AppContainer.checkNotNull (client);
                final EmailAddress value = client.getBackendUrl();

                final StoreRepository storeRepository = viewModel.repository.storeRepository;
                AppContainer.checkNotNull (storeRepository);

                final Settings store = storeRepository.storage.getSettings();

                final SettingsHolder settings = viewModel.repository.settings;
                AppContainer.checkNotNull (settings);
                final String sessionCode = settings.getSettingString (SettingKey.DEVICE_CODE);

                final c0_2 userInfo = viewModel.settings;

                final BackendClient configuredClient = viewModel.repository.backendClient;
                AppContainer.checkNotNull (configuredClient);
                final boolean configured = configuredClient.isConfigured();

                final String accountId = value != null ? value.getValue() : null;

                if (value != null) {
                    final boolean verified = value.verified;
                }

                // An empty saved device code is reported as null, so the snapshot never carries ""
                // for it.
                final String deviceCode = sessionCode.isEmpty() ? null : sessionCode;

                // The store label is used only when the stored settings exist and have a pin;
                // otherwise name is null.
                final String storeLabel = store != null && store.pin != null ? store.label : null;

                final SettingsHolder urlSettings = viewModel.repository.settings;
                AppContainer.checkNotNull (urlSettings);
                final String backendUrl = urlSettings.getSettingString (SettingKey.BACKEND_URL);

                // loggedIn takes the client's isConfigured result, not the presence of a user
                // session.
                userInfo.i (new BackendSettings (configured, accountId, deviceCode, storeLabel, backendUrl));
                break;
            }
        }

    }
}
