package app.security;

import android.view.View;
import android.view.ViewGroup;

/**
 * Merged helper class. The view lookups are androidx.viewbinding's ViewBindings.findChildViewById,
 * which the screens' hand-built bindings use (also met as ViewLookup, ViewBinder and w2.f_2).
 */
public final class PasswordPolicy {

    private PasswordPolicy() {
    }

    /** Finds the first descendant with the given id among the direct children of rootView. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    // Password and username rules of the local accounts (added by core).

    /** Lengths a password may have. */
    public static final int MIN_PASSWORD = 8;
    public static final int MAX_PASSWORD = 128;

    /** 3 to 32 letters, digits, dots, dashes or underscores. */
    public static boolean isValidUsername(String username) {
        return username != null && username.matches("[A-Za-z0-9._-]{3,32}");
    }

    /**
     * 0 when the password is acceptable, else the first issue found: 1 too short, 2 too long,
     * 3 not both a letter and a digit, 4 contains the username.
     */
    public static int validate(String username, char[] password) {
        if (password.length < MIN_PASSWORD) {
            return 1;
        }
        if (password.length > MAX_PASSWORD) {
            return 2;
        }
        boolean letter = false;
        boolean digit = false;
        for (char c : password) {
            letter |= Character.isLetter(c);
            digit |= Character.isDigit(c);
        }
        if (!letter || !digit) {
            return 3;
        }
        if (username != null && username.trim().length() >= 3) {
            String lower = new String(password).toLowerCase(java.util.Locale.ROOT);
            if (lower.contains(username.trim().toLowerCase(java.util.Locale.ROOT))) {
                return 4;
            }
        }
        return 0;
    }

    public static int checkPassword(String username, char[] password) {
        return validate(username, password);
    }

    public static int checkPasswordPolicy(String username, char[] password) {
        return validate(username, password);
    }
}
