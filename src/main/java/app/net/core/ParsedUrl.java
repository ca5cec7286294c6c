package app.net.core;

import okhttp3.HttpUrl;

/** A backend base URL as parsed by okhttp; {@code value} is its text, ending in "/". */
public final class ParsedUrl {

    public final HttpUrl url;
    public final String value;

    public ParsedUrl(HttpUrl url) {
        this.url = url;
        this.value = url.toString();
    }

    @Override
    public String toString() {
        return value;
    }
}
