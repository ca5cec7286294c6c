package app.session;

import app.auth.AuthBackend;
import app.db.query.SyncActionHelper;
import app.log.AppLogger;
import network.NetworkMonitor;
import app.net.EmailAddress;
import app.net.core.ParsedUrl;
import app.refund.SettingsHolder;
import app.result.ErrorCode;
import app.result.Result;
import app.rest.ApiInvocationHandler;
import app.rest.RestClient;
import util.ColorStops;
import app.ui.handlers.BackgroundTask;
import app.util.DatabaseUtils;
import com.taldavo.android.core.net.ApiCalls;
import com.taldavo.android.data.backup.PosFunction;
import com.taldavo.android.data.remote.TaldaVoAndroidApi;
import com.taldavo.android.data.remote.Dto;
import exceptions.WrappedException;
import model.Settings;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Talks to the central backend for the session layer: device registration, the bootstrap download
 * and the heartbeat.
 */
public final class BackendClient implements AuthBackend {

    public final SyncActionHelper database;
    public final SettingsHolder settings;
    public final ColorStops secureStore;
    public final StoreRepository storeRepository;
    public final NetworkMonitor licenseInfo;
    public final AuditLogger auditLog;
    public final CodeCatalog codeCatalog;

    public BackendClient(SyncActionHelper database, SettingsHolder settings, ColorStops secureStore,
                         StoreRepository storeRepository, NetworkMonitor licenseInfo,
                         AuditLogger auditLog, CodeCatalog codeCatalog) {
        this.database = database;
        this.settings = settings;
        this.secureStore = secureStore;
        this.storeRepository = storeRepository;
        this.licenseInfo = licenseInfo;
        this.auditLog = auditLog;
        this.codeCatalog = codeCatalog;
    }

    /** Creates a proxy for the backend API, sharing one client per base URL. */
    public final TaldaVoAndroidApi createApi(EmailAddress url) {
        SyncActionHelper helper = database;
        RestClient client = (RestClient) ((ConcurrentHashMap) helper.apiClients)
                .computeIfAbsent(((ParsedUrl) url.parsed).value, new PosFunction(3, helper));
        // the API must be a plain interface without type parameters
        if (!TaldaVoAndroidApi.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        ArrayDeque deque = new ArrayDeque<>(1);
        deque.add(TaldaVoAndroidApi.class);
        // Walks TaldaVoAndroidApi and all its superinterfaces. A type parameter anywhere throws
        // IllegalArgumentException before any proxy is made.
        while (!deque.isEmpty()) {
            Class type = (Class) deque.removeFirst();
            if (type.getTypeParameters().length != 0) {
                StringBuilder builder = new StringBuilder("Type parameters are unsupported on ");
                builder.append(type.getName());
                if (type != TaldaVoAndroidApi.class) {
                    builder.append(" which is an interface of ");
                    builder.append(TaldaVoAndroidApi.class.getName());
                }
                throw new IllegalArgumentException(builder.toString());
            }
            Collections.addAll(deque, type.getInterfaces());
        }
        return (TaldaVoAndroidApi) Proxy.newProxyInstance(TaldaVoAndroidApi.class.getClassLoader(),
                new Class[]{TaldaVoAndroidApi.class}, new ApiInvocationHandler(client));
    }

    /** The configured backend URL, or {@code null} if none is configured. */
    public final EmailAddress getBackendUrl() {
        return EmailAddress.parse(settings.getSettingString(SettingKey.BACKEND_URL));
    }

    /**
     * Downloads the bootstrap data, stores the store settings and loyalty flag from it and hands
     * the rest to the code catalog in a transaction.
     */
    public final Result bootstrap() {
        // Without a backend URL and device token, nothing is requested.
        TaldaVoAndroidApi api = currentApi();
        if (api == null) {
            return Result.failure(app.result.ApiError.o(ErrorCode.NOT_CONFIGURED, "not registered"));
        }
        Result result = ApiCalls.execute(api.fetchBootstrap());
        if (result.isSuccess()) {
            Object value = result.value;
            if (value != null) {
                Dto.Bootstrap bootstrap = (Dto.Bootstrap) value;
                applyServerTime(bootstrap.serverTime);
                // Without a store section, the stored store settings stay as they were.
                if (bootstrap.store != null) {
                    StoreRepository repository = storeRepository;
                    Settings storeSettings = StoreRepository.applyStore(repository.storage.loadSettings(),
                            bootstrap.store, System.currentTimeMillis());
                    Dto.Loyalty loyalty = bootstrap.loyalty;
                    // A missing loyalty section turns loyalty off.
                    storeSettings.autoSync = loyalty != null && loyalty.enabled;
                    storeSettings.retryDelay = System.currentTimeMillis();
                    repository.saveStore(storeSettings);
                }
                // The store settings are saved before and outside this transaction, so a catalog
                // failure leaves them saved. The catalog step runs even without a store section.
                CodeCatalog catalog = codeCatalog;
                BackgroundTask task = new BackgroundTask(27, catalog, bootstrap);
                catalog.database.runInTransaction(new androidx.lifecycle.t0_2(7, task));
            }
        }
        return result;
    }

    /** True when this register holds a device token issued at registration. */
    public final boolean hasDeviceToken() {
        try {
            byte[] bs = secureStore.read("device_token");
            String token = bs == null ? null : new String(bs, StandardCharsets.UTF_8);
            return token != null && !token.isEmpty();
        } catch (WrappedException e) {
            // An unreadable token counts as no token. The register then appears unregistered
            // instead of the read failure propagating.
            AppLogger.log(4, "Backend", "Device token unreadable", e);
            return false;
        }
    }

    /**
     * Sends a heartbeat with the app version, the device time and the given pending counts.
     */
    public final Result sendHeartbeat(HashMap pending) {
        TaldaVoAndroidApi api = currentApi();
        if (api == null) {
            return Result.failure(app.result.ApiError.o(ErrorCode.NOT_CONFIGURED, "not registered"));
        }
        Dto.HeartbeatRequest request = new Dto.HeartbeatRequest();
        request.appVersion = "1.0.0";
        request.deviceTime = DatabaseUtils.formatTimestamp(System.currentTimeMillis());
        request.pending = pending;
        return ApiCalls.execute(api.heartbeat(request));
    }

    /** True when this register is registered, not set to offline-only, and the monitor allows it. */
    public final boolean canSignInOnline() {
        return isConfigured() && !isOfflineOnly() && licenseInfo.state.connected;
    }

    /** True when the register is set to work offline only. */
    public final boolean isOfflineOnly() {
        // parseBoolean treats a missing value, or anything other than "true" in any case, as
        // false.
        return Boolean.parseBoolean(settings.getSettingString(SettingKey.OFFLINE_ONLY));
    }

    /** Names other callers use for isConfigured, isOfflineOnly and currentApi. */
    public final boolean isRegistered() {
        return isConfigured();
    }

    public final boolean isOffline() {
        return isOfflineOnly();
    }

    public final TaldaVoAndroidApi getApi() {
        return currentApi();
    }

    /** True when a backend URL is set and a device token exists. */
    public final boolean isConfigured() {
        return getBackendUrl() != null && hasDeviceToken();
    }

    /** Parses the backend time; nothing is stored from it. */
    public final void applyServerTime(String serverTime) {
        if (DatabaseUtils.parseTimestamp(serverTime) > 0L) {
            System.currentTimeMillis();
        }
    }

    /**
     * Registers this register with the backend and stores the issued device credential + store
     * context.
     */
    public final Result register(String url, String username, char[] password,
                                 String otp,
                                 String deviceSerial, String deviceName, String actorKey, String actorPath) {
        EmailAddress base = EmailAddress.parse(url);
        if (base == null) {
            return Result.failure(app.result.ApiError.o(ErrorCode.NOT_CONFIGURED, "invalid backend URL"));
        }
        // With a device serial, registration goes by serial and no username or password is sent.
        // Without one, username and password must be non-null. deviceName must always be non-null.
        boolean hasStore = deviceSerial != null && !deviceSerial.trim().isEmpty();
        Dto.RegisterRequest request = new Dto.RegisterRequest();
        request.username = hasStore ? null : username.trim();
        request.password = hasStore ? null : new String(password);
        // A blank OTP is sent as null.
        request.otp = otp != null && !otp.trim().isEmpty() ? otp.trim() : null;
        request.deviceId = settings.getSettingString(SettingKey.DEVICE_ID);
        request.deviceName = deviceName.trim().isEmpty() ? "Android POS" : deviceName.trim();
        request.appVersion = "1.0.0";
        request.storeId = null;

        Result result = ApiCalls.execute(
                createApi(base).register(hasStore ? deviceSerial.trim() : null, request));
        request.password = null;
        if (result.isSuccess()) {
            Dto.Registration registration = (Dto.Registration) result.value;
            if (registration != null) {
                String token = registration.token;
                // Token, device and store must all be present. Otherwise nothing is stored and a
                // BAD_RESPONSE failure is returned, although the backend call succeeded.
                if (token != null && registration.device != null && registration.store != null) {
                    // keep the issued device token in the secure store
                    secureStore.write("device_token", token.getBytes(StandardCharsets.UTF_8));
                    // record the backend and identifiers this register now reports against
                    settings.setSetting(SettingKey.BACKEND_URL, url.trim());
                    String dc = registration.device.code;
                    // A missing device code is stored as an empty string.
                    settings.setSetting(SettingKey.DEVICE_CODE,
                            dc == null ? "" : dc);
                    settings.setSetting(SettingKey.DEVICE_NAME, request.deviceName);
                    storeRepository.saveStore(StoreRepository.applyStore(storeRepository.storage.loadSettings(),
                            registration.store, System.currentTimeMillis()));
                    applyServerTime(registration.serverTime);
                    HashMap fields = new HashMap<>();
                    fields.put("backend", base.asString());
                    fields.put("deviceCode", registration.device.code);
                    fields.put("store", registration.store.name);
                    auditLog.logAsync("DEVICE_REGISTERED", actorKey, actorPath, "device",
                            registration.device.id, fields);
                    AppLogger.info("Backend", "Device registered with "
                            + base.asString() + " as " + registration.device.code);
                    // This must run after the token and URL are written, because bootstrap reads
                    // both through currentApi. A failure is only logged and registration still
                    // succeeds.
                    Result settingsResult = bootstrap();
                    if (!settingsResult.isSuccess()) {
                        AppLogger.error("Backend",
                                "Store settings not downloaded yet: " + settingsResult.error());
                    }
                    return result;
                }
            }
            return Result.failure(app.result.ApiError.o(ErrorCode.BAD_RESPONSE, "registration incomplete"));
        }
        return result;
    }

    /** The API for the configured backend, or null when this register is not registered. */
    public final TaldaVoAndroidApi currentApi() {
        EmailAddress url = getBackendUrl();
        // Returns null when either the URL or the device token is missing. Otherwise a new proxy
        // is built on every call.
        return url == null || !hasDeviceToken() ? null : createApi(url);
    }
}
