package s8;

import java.util.List;

import okhttp3.HttpUrl;

/** okhttp's HttpUrl under its scrambled name; {@code f} is the list of path segments. */
public final class m_2 {

    public final HttpUrl url;
    public final List<String> f;

    public m_2(HttpUrl url) {
        this.url = url;
        this.f = url.pathSegments();
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
