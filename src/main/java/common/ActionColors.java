package common;

import app.context.ContextEntry;
import app.context.ContextFolder;
import app.context.ContextKey;
import app.context.ContextNode;
import app.context.EmptyContext;

/**
 * Merged helper class. getElement, plusContext and minusElement are kotlin's
 * CoroutineContext.Element get, CoroutineContext.plus and Element.minusKey.
 */
public final class ActionColors {

    private ActionColors() {
    }

    /** The element itself when it has the key, else null. */
    public static ContextEntry getElement(ContextEntry element, ContextKey key) {
        return element.getKey().equals(key) ? element : null;
    }

    /** Adds context's elements to node; an element with the same key replaces the older one. */
    public static ContextNode plusContext(ContextNode node, ContextNode context) {
        if (context == EmptyContext.INSTANCE) {
            return node;
        }
        return (ContextNode) context.fold(node, new ContextFolder(1));
    }

    /** Empty when the element has the key, else the element. */
    public static ContextNode minusElement(ContextEntry element, ContextKey key) {
        return element.getKey().equals(key) ? EmptyContext.INSTANCE : element;
    }

    /** The media type of a Content-Type value (okhttp's MediaType.get). */
    public static okhttp3.MediaType parse(String contentType) {
        return okhttp3.MediaType.get(contentType);
    }

    /** Appends count comma-separated "?" placeholders to an SQL statement. */
    public static void appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append('?');
            if (i < count - 1) {
                builder.append(',');
            }
        }
    }

    /**
     * An audit action code as the audit list shows it: "USER_CREATED" reads "User created". An
     * empty code reads as the system label.
     */
    public static String actionText(android.content.Context context, String action) {
        if (action == null || action.isEmpty()) {
            return context.getString(com.taldavo.android.R.string.audit_system);
        }
        String words = action.replace('_', ' ').toLowerCase(java.util.Locale.ROOT);
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /** The title of an audit entry's detail dialog: its action as the audit list shows it. */
    public static String format(android.content.Context context, String action) {
        return actionText(context, action);
    }

    /** The shortest backup password length, as the password messages show it. */
    public static String minLengthLabel(android.content.Context context) {
        return Integer.toString(app.text.BackupText.MIN_PASSWORD);
    }
}
