package app.validation;

/** The customer form's validation codes and the reason each one reports. */
public final class ErrorMessages {

    public static final int NAME_REQUIRED = 1;
    public static final int PHONE_INVALID = 2;
    public static final int EMAIL_INVALID = 3;

    private ErrorMessages() {
    }

    /** The reason string of a code, as the customer dialog's showFieldError reads it. */
    public static String describe(int code) {
        switch (code) {
            case PHONE_INVALID:
                return "PHONE_INVALID";
            case EMAIL_INVALID:
                return "EMAIL_INVALID";
            default:
                return "NAME_REQUIRED";
        }
    }
}
