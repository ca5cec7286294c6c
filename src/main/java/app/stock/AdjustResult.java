package app.stock;

import app.db.query.SyncActionHelper;
import app.refund.SettingsHolder;
import app.result.ErrorCode;
import app.result.Result;
import app.session.AuditLogger;

import com.taldavo.android.data.db.PosDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import prefs.PreferenceStore;

import time.Clock;

/**
 * The stock adjustment service: what a manual adjustment needs (database, settings, the
 * stock_adjustment rows, audit log and outbox), the reasons each type allows and its failure
 * codes (NOT_ALLOWED, TRACKING_OFF, INVALID_REASON, INVALID_QUANTITY, NOTE_REQUIRED, NOT_FOUND,
 * NO_CHANGE, TOO_MANY).
 */
public final class AdjustResult {
    /** Reasons of a RECEIVED adjustment. */
    public static final List<String> RECEIVED_REASONS = Collections.unmodifiableList(
            Arrays.asList("purchase", "return", "transfer", "correction", "other"));
    /** Reasons of a REMOVED adjustment. */
    public static final List<String> REMOVED_REASONS = Collections.unmodifiableList(
            Arrays.asList("damaged", "expired", "lost", "transfer", "correction", "other"));
    /** A COUNT has the one reason "count". */
    public static final List<String> COUNT_REASONS = Collections.singletonList("count");

    public final PosDatabase database;
    /** The app settings, read for the stock mode. */
    public final SettingsHolder sessions;
    /** The stock_adjustment rows. */
    public final SyncActionHelper helper;
    public final AuditLogger auditLogger;
    public final PreferenceStore outbox;
    public final Clock clock;

    public AdjustResult(PosDatabase database, SettingsHolder sessions, AuditLogger auditLogger,
            PreferenceStore outbox) {
        this.database = database;
        this.sessions = sessions;
        this.helper = database.discountDao();
        this.auditLogger = auditLogger;
        this.outbox = outbox;
        this.clock = Clock.INSTANCE;
    }

    /** The reasons the type (RECEIVED, REMOVED or COUNT) allows. */
    public static List<String> reasonsFor(String type) {
        if ("RECEIVED".equals(type))
            return RECEIVED_REASONS;
        if ("REMOVED".equals(type))
            return REMOVED_REASONS;
        return COUNT_REASONS;
    }

    /** A refused adjustment; the code says why. */
    public static <T> Result<T> failure(String code) {
        ErrorCode kind = "NOT_ALLOWED".equals(code) ? ErrorCode.FORBIDDEN
                : "NOT_FOUND".equals(code) ? ErrorCode.NOT_FOUND : ErrorCode.VALIDATION;
        return Result.failure(new app.result.ApiError(kind, 0, code, null, null, null));
    }
}
