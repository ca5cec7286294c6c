package receipt;

/**
 * A print failure: a code the screens turn into a message (NOT_CONFIGURED, PERMISSION_NEEDED,
 * CONNECT_FAILED, WRITE_FAILED...) and an optional detail.
 */
public final class PrinterException extends Exception {

    public final String code;
    public final String detail;

    public PrinterException(String code, String detail) {
        super(detail == null ? code : code + ": " + detail);
        this.code = code;
        this.detail = detail;
    }

    public PrinterException(String code, String detail, Throwable cause) {
        super(detail == null ? code : code + ": " + detail, cause);
        this.code = code;
        this.detail = detail;
    }
}
