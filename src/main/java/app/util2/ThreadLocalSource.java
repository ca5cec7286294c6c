/*
 * Gives each thread its own lazily built value, and kind picks which: 0 gives a Random, any other
 * kind a GMT HTTP-date formatter. Per-thread copies matter because SimpleDateFormat is not
 * thread-safe.
 */
package app.util2;

import http.HttpUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public final class ThreadLocalSource extends ThreadLocal<Object> {

    public final int kind;

    public ThreadLocalSource(int i) {
        this.kind = i;
    }

    @Override
    public final Object initialValue() {
        // Read on each thread's first get, so kind must be set in the constructor and not changed.
        switch (kind) {
            case 0:
                return new Random();
            default:
                DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                // Non-lenient parsing rejects out-of-range fields, such as day 32, instead of
                // rolling them into the next month.
                format.setLenient(false);
                format.setTimeZone(HttpUtils.GMT);
                return format;
        }
    }
}
