/*
 * Unchecked exception for user and role operations. It carries a numeric code, whose fixed name
 * becomes the message, plus a detail number; UserOperations puts the password policy result there
 * for code 3.
 */
package app.session;

public final class UserException extends RuntimeException {

    public final int code;
    public final int detail;

    public UserException(int code, int detail) {
        super(messageFor(code));
        this.code = code;
        this.detail = detail;
    }

    /**
     * Codes 1 to 10 map to names. Any other code makes throw null raise NullPointerException, so
     * the constructor itself fails.
     */
    private static String messageFor(int code) {
        switch (code) {
            case 1: return "INVALID_USERNAME";
            case 2: return "USERNAME_TAKEN";
            case 3: return "WEAK_PASSWORD";
            case 4: return "LAST_SUPER_ADMIN";
            case 5: return "NOT_FOUND";
            case 6: return "SUPER_ADMIN_EXISTS";
            case 7: return "WRONG_PASSWORD";
            case 8: return "NAME_REQUIRED";
            case 9: return "ROLE_IN_USE";
            case 10: return "SYSTEM_ROLE";
            default: throw null;
        }
    }
}
