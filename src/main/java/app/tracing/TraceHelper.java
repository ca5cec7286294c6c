package app.tracing;

import androidx.tracing.Trace;

/** Trace sections around background operations, through androidx.tracing. */
public final class TraceHelper {
    /** Longest section name the system trace takes. */
    private static final int MAX_LABEL_LENGTH = 127;

    private TraceHelper() {
    }

    public static boolean isEnabled() {
        return Trace.isEnabled();
    }

    /** The label cut to the length a trace section name may have. */
    public static String sectionLabel(String label) {
        return label.length() <= MAX_LABEL_LENGTH ? label : label.substring(0, MAX_LABEL_LENGTH);
    }
}
