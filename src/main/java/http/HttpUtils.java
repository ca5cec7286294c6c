package http;

import java.util.TimeZone;

/** okhttp's UTC time zone used by its HTTP date formats. */
public final class HttpUtils {

    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private HttpUtils() {
    }
}
