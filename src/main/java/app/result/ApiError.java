package app.result;

/**
 * The app's error: the error kind (c), the HTTP status or 0 (b), the backend or app error code (d),
 * the message or field (e), the request id (f) and a detail text for logs (g). The named fields
 * hold the same values.
 */
public final class ApiError {
    public final Object c;
    public final int b;
    public final Object d;
    public final Object e;
    public final Object f;
    public final Object g;

    public final ErrorCode kind;
    public final int status;
    public final String code;
    public final String message;
    public final String requestId;
    public final String detail;
    /** The message under the name ApiCalls reads. */
    public final String g_3;

    public ApiError(ErrorCode kind, int status, String code, String message, String requestId, String detail) {
        this.c = kind;
        this.b = status;
        this.d = code;
        this.e = message;
        this.f = requestId;
        this.g = detail;
        this.kind = kind;
        this.status = status;
        this.code = code;
        this.message = message;
        this.requestId = requestId;
        this.detail = detail;
        this.g_3 = message;
    }

    /** An error of the given kind with only a message. */
    public static ApiError o(ErrorCode kind, String message) {
        return new ApiError(kind, 0, null, message, null, null);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(this.kind));
        if (this.code != null) {
            sb.append(' ').append(this.code);
        }
        if (this.message != null) {
            sb.append(": ").append(this.message);
        }
        if (this.detail != null) {
            sb.append(" (").append(this.detail).append(')');
        }
        return sb.toString();
    }
}
