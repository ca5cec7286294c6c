package app.settings;

import app.refund.SettingsHolder;
import app.result.ErrorCode;
import app.result.Result;
import app.session.AuditLogger;

import app.result.ApiError;

/**
 * The settings service: changes to app settings go through the settings store and are audited.
 * A refused change is a VALIDATION failure carrying its reason code.
 */
public final class ResultHolder {
    public final SettingsHolder settings;
    public final AuditLogger auditLogger;

    public ResultHolder(SettingsHolder settings, AuditLogger auditLogger) {
        this.settings = settings;
        this.auditLogger = auditLogger;
    }

    public static Result error(String code) {
        return Result.failure(new ApiError(ErrorCode.VALIDATION, 0, code, null, null, null));
    }
}
