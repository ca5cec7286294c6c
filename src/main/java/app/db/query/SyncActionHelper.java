/*
 * Bundles several unrelated roles behind three Object slots (primary, secondary, tertiary) and a
 * kind number. Each constructor fills the slots for one role, and each method casts them back. The
 * roles are: database lookups and retrying blocked sync operations (kind 0); an HTTP client, JSON
 * mapper and client map (kind 7); dialog views (kind 4); a platform API chosen by SDK level (kind
 * 6); sizing for an extended floating action button (kind 5); and a deep-link request description
 * (kind 2, built with the generic constructor). Static helpers check sync permission, build audit
 * details for retries, and create validation failures.
 */
package app.db.query;

import androidx.room.RoomDatabase;

import app.util3.Discount;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fab.ExtendedFloatingActionButton;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.auth.Permission;
import app.auth.UserSession;
import app.session.AuditLogger;
import app.sync2.OutboxHandler;
import app.sync2.SyncUploader;
import checks.CheckUtils;
import compat.Api33Impl;
import compat.Api34Impl;
import compat.Platform;
import app.util.DatabaseUtils;
import app.dispatch.ResultListener;
import fab.FabMeasurer;
import fab.FabSizeSpec;
import flags.Flags;
import http.HttpClient;
import http.HttpClientBuilder;
import interceptors.ListenerInterceptor;
import interceptors.LogLevelInterceptor;
import json.AdapterFactory;
import json.JsonMapper;
import json.NamingPolicies;
import json.NamingPolicy;
import json.NumberAdapterFactory;
import json.ObjectAdapterFactory;
import jsonconfig.Options;
import model.StockAdjustmentEntry;
import model.SyncQueueRow;
import network.AuthInterceptor;
import app.result.ErrorCode;
import app.result.Result;
import storage.DatabaseHolder;
import time.Duration;

public final class SyncActionHelper implements FabSizeSpec {
    /** The database, for the stock adjustment DAO role (the same as primary). */
    public Object database;
    /** Kind 7: the API clients by base URL (the same map as tertiary). */
    public Object apiClients;

    /**
     * Among the shown methods, only toString reads kind: kind 2 formats a deep-link request and
     * every other kind falls back to Object.toString.
     */
    private final int kind;
    public final Object primary;
    public final Object secondary;

    /**
     * Takes any kind and leaves database and apiClients null.
     */
    public SyncActionHelper(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * A null session has no permission. Otherwise either SYNCHRONIZE or MANAGE_BACKEND is enough.
     */
    public static boolean hasSyncPermission(UserSession u) {
        return u != null && u.hasAnyPermission(Permission.SYNCHRONIZE, Permission.MANAGE_BACKEND);
    }

    /**
     * Builds the details recorded with a retry audit entry. For example, a BLOCKED row with two
     * retries and no error yields decision, operation, previousState BLOCKED and attempts 2, with
     * no error key.
     */
    public static HashMap buildRetryDetails(SyncQueueRow row, String decision) {
        HashMap m = new HashMap();
        m.put("decision", decision);
        m.put("operation", row.entityType);
        m.put("previousState", row.status);
        if (row.errorMessage != null)
            m.put("error", row.errorMessage);
        m.put("attempts", row.retryCount);
        return m;
    }

    /** Resolving a sync problem needs the sync permission; same as hasSyncPermission. */
    public static boolean canResolve(UserSession u) {
        return hasSyncPermission(u);
    }

    public static <T> Result<T> failure(String m) {
        return validationError(m);
    }

    public static <T> Result<T> validationError(String m) {
        // Uses the VALIDATION code and passes the message in two of the ApiError argument
        // positions.
        return Result.failure(new app.result.ApiError(ErrorCode.VALIDATION, 0, m, null, null, m));
    }

    public final Object tertiary;

    /** The sellable variant (joined with its product and stock) by its local variant id (SqlTask 0). */
    public Discount findByLocalId(String variantId) {
        // Runs SqlTask kind 0 on primary, which must be a RoomDatabase, so only the kind 0
        // constructor supports this call.
        return (Discount) DatabaseUtils.perform((RoomDatabase) primary, true, false,
                new SqlTask(variantId, 0));
    }

    public StockAdjustmentEntry loadByKey(String key) {
        // Runs StoreQuery kind 10 with the given key on primary, which is cast to DatabaseHolder
        // here.
        return (StockAdjustmentEntry) DatabaseUtils.perform((DatabaseHolder) primary, true, false,
                new StoreQuery(key, 10));
    }

    @Override
    public int resolveHeight() {
        // -1 defers to the wrapped spec in primary, while 0 and -2 use the measurer's measured
        // height. Any other value is returned as is: for example, 120 gives 120.
        int h = ((ExtendedFloatingActionButton) tertiary).g0;
        if (h == -1) {
            return ((FabSizeSpec) primary).resolveHeight();
        }
        if (h == 0 || h == -2) {
            return ((FabMeasurer) secondary).view.getMeasuredHeight();
        }
        return h;
    }

    @Override
    public int getMinWidth() {
        return ((ExtendedFloatingActionButton) tertiary).W;
    }

    @Override
    public int getMinHeight() {
        return ((ExtendedFloatingActionButton) tertiary).V;
    }

    @Override
    public int resolveWidth() {
        // Follows the same rule as resolveHeight: -1 defers to primary, 0 and -2 ask the measurer
        // for its width, and other values pass through.
        int w = ((ExtendedFloatingActionButton) tertiary).f0;
        if (w == -1) {
            return ((FabSizeSpec) primary).resolveWidth();
        }
        if (w == 0 || w == -2) {
            return ((FabMeasurer) secondary).measureWidth();
        }
        return w;
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) tertiary;
        int w = fab.f0;
        // 0 becomes -2, which is ViewGroup.LayoutParams.WRAP_CONTENT, while -1 (MATCH_PARENT) and
        // explicit sizes are kept.
        if (w == 0)
            w = -2;
        int h = fab.g0;
        if (h == 0)
            h = -2;
        return new ViewGroup.LayoutParams(w, h);
    }

    public boolean retryBlockedSync(String operationId, UserSession actor) {
        PosDatabase db = (PosDatabase) primary;
        SyncQueueRow row = db.paymentDao().findOperation(operationId);
        // An unknown operation id returns false without any database write or audit entry.
        if (row == null)
            return false;
        SnackbarManager dao = db.paymentDao();
        long now = System.currentTimeMillis();
        // SqlUpdateTask kind 3 runs as a write on the DAO's database with the current time. The
        // handler and the audit log are touched only when it reports a changed row.
        int modification = (Integer) DatabaseUtils.perform((PosDatabase_Impl) dao.lock, false, true,
                new SqlUpdateTask(3, now, operationId));
        if (modification != 0) {
            OutboxHandler handler = ((SyncUploader) secondary).findHandler(row.entityType);
            if (handler != null) {
                handler.markPending(row);
            }
            // Retrying a BLOCKED row is logged as a resolved conflict, and a row in any other
            // state as a failed retry.
            String eventType = "BLOCKED".equals(row.status) ? "SYNC_CONFLICT_RESOLVED" : "SYNC_RETRY_FAILED";
            AuditLogger auditLogger = (AuditLogger) tertiary;
            // actor is dereferenced only on this path, so a null actor fails only after the row
            // has already been updated.
            auditLogger.insert(auditLogger.newEntry(eventType, actor.id, actor.getDisplayName(),
                    row.entityType, row.entityId, buildRetryDetails(row, "retry")));
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 2:

                // Kind 2 stores the mime type in tertiary, the action in secondary and the Uri in
                // primary. Null parts are left out, so an action "VIEW" alone gives
                // "NavDeepLinkRequest{ action=VIEW }".
                String str = (String) tertiary;
                String action = (String) secondary;
                Uri uri = (Uri) primary;
                StringBuilder stringBuilder = new StringBuilder("NavDeepLinkRequest{");

                if (uri != null) {
                    stringBuilder.append(" uri=");
                    stringBuilder.append(uri);
                }
                if (action != null) {
                    stringBuilder.append(" action=");
                    stringBuilder.append(action);
                }
                if (str != null) {
                    stringBuilder.append(" mimetype=");
                    stringBuilder.append(str);
                }
                stringBuilder.append(" }");
                String toStringResult = stringBuilder.toString();
                CheckUtils.checkExpressionNotNull(toStringResult, "toString(...)");
                return toStringResult;
            default:
                return super.toString();
        }
    }

    public SyncActionHelper(PosDatabase db) {
        // database and primary hold the same PosDatabase, so findByLocalId, loadByKey and
        // retryBlockedSync all reach the same instance.
        kind = 0;

        this.primary = db;
        this.database = db;
        this.secondary = new EntityInsertAdapter(22);
        this.tertiary = new SyncStateWriter(7);
    }

    public SyncActionHelper(ResultListener listener, Object apiKey) {
        kind = 7;
        HttpClientBuilder builder = new HttpClientBuilder();
        // tertiary and apiClients refer to one ConcurrentHashMap, so an entry added through either
        // field is seen through the other.
        this.tertiary = new java.util.concurrent.ConcurrentHashMap();
        this.apiClients = this.tertiary;
        CheckUtils.checkParameterNotNull(java.util.concurrent.TimeUnit.SECONDS, "unit");
        // Timeouts are 15 for connecting, 30 for reading and for writing, and 60 for the whole
        // call; the TimeUnit.SECONDS check comes just before them.
        builder.connectTimeout = Duration.of(15L);
        builder.readTimeout = Duration.of(30L);
        builder.writeTimeout = Duration.of(30L);
        builder.callTimeout = Duration.of(60L);
        builder.retryOnConnectionFailure = true;
        AuthInterceptor authInterceptor = new AuthInterceptor(apiKey);
        java.util.ArrayList interceptors = builder.interceptors;
        // Interceptors are added in this order: authentication with the API key first, then the
        // result listener, then logging.
        interceptors.add(authInterceptor);
        interceptors.add(new ListenerInterceptor(listener));
        interceptors.add(new LogLevelInterceptor(1));
        this.primary = new HttpClient(builder);
        Options options = Options.DEFAULT;
        java.util.HashMap hashMap = new java.util.HashMap();
        java.util.ArrayList arrayList = new java.util.ArrayList();
        java.util.ArrayList arrayList2 = new java.util.ArrayList();
        AdapterFactory stringFactory = JsonMapper.stringFactory;
        NumberAdapterFactory numberFactory = JsonMapper.numberFactory;
        ObjectAdapterFactory objectFactory = JsonMapper.objectFactory;
        java.util.ArrayDeque arrayDeque = new java.util.ArrayDeque();
        // Both factory lists are registered in reverse order, the second after the first.
        int size = arrayList.size();
        // Both factory lists are empty at this point, so factories starts empty; the capacity adds
        // 3 to their combined size.
        int capacity = arrayList2.size() + size + 3;
        ArrayList factories = new ArrayList(capacity);
        factories.addAll(arrayList);
        Collections.reverse(factories);
        ArrayList hierarchyFactories = new ArrayList(arrayList2);
        Collections.reverse(hierarchyFactories);
        factories.addAll(hierarchyFactories);
        boolean flag = Flags.LENIENT;
        HashMap hashMap2 = new HashMap(hashMap);
        ArrayList builtinFactories = new ArrayList(arrayList);
        ArrayList extraFactories = new ArrayList(arrayList2);
        java.util.ArrayList extraDeque = new java.util.ArrayList(arrayDeque);
        NamingPolicy identity = NamingPolicies.IDENTITY;
        // The mapper uses the identity naming policy and gets copies of the type map and lists,
        // not the local objects themselves.
        this.secondary = new JsonMapper(options, identity,
                hashMap2, true, stringFactory, factories, numberFactory, objectFactory, extraDeque);
    }

    public SyncActionHelper(ScrollView scrollView, LinearLayout content, TextView title, TextView message) {
        // The scroll view parameter is not stored; only the content layout and the two text views
        // are kept.
        kind = 4;

        this.primary = content;
        this.secondary = title;
        this.tertiary = message;
    }

    public SyncActionHelper(Platform platform, View userIcon) {
        kind = 6;

        int i = Build.VERSION.SDK_INT;


        // Level 34 and above gets Api34Impl, level 33 gets Api33Impl, and anything lower leaves
        // primary null, which callers must check.
        this.primary = i >= 34 ? new Api34Impl()
                : i >= 33 ? new Api33Impl() : null;


        this.secondary = platform;


        this.tertiary = userIcon;
    }

    public SyncActionHelper(ExtendedFloatingActionButton fab2, FabSizeSpec spec, FabMeasurer measurer) {
        // tertiary holds the button whose size fields drive resolveWidth, resolveHeight and
        // createLayoutParams. primary is the fallback spec used for -1, and secondary is the
        // measurer.
        kind = 5;

        this.tertiary = fab2;
        this.primary = spec;
        this.secondary = measurer;
    }
}
