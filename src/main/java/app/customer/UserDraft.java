package app.customer;

import android.util.Patterns;

import app.validation.ErrorMessages;

/** The values typed into the customer editor. */
public final class UserDraft {

    public String name = "";
    public String phone = "";
    public String email = "";
    public String address = "";
    public String taxId = "";

    /** A copy with every value trimmed and nulls made empty. */
    public UserDraft clean() {
        UserDraft clean = new UserDraft();
        clean.name = trim(name);
        clean.phone = trim(phone);
        clean.email = trim(email);
        clean.address = trim(address);
        clean.taxId = trim(taxId);
        return clean;
    }

    /** 0 when the values can be saved, else the first problem's code (see {@link ErrorMessages}). */
    public int validate() {
        if (name == null || name.trim().isEmpty()) {
            return ErrorMessages.NAME_REQUIRED;
        }
        if (phone != null && !phone.isEmpty() && !phone.matches("[0-9+()\\s-]{5,30}")) {
            return ErrorMessages.PHONE_INVALID;
        }
        if (email != null && !email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return ErrorMessages.EMAIL_INVALID;
        }
        return 0;
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
