package c4;

import okhttp3.HttpUrl;

import s8.m_2;

/**
 * okhttp's HttpUrl.Builder under its scrambled name: {@code e(base, input)} parses the input
 * (against base when given), {@code b()} builds the URL. The kind is the builder's role; only the
 * URL builder (1) is used.
 */
public final class a0_2 {

    public final int kind;
    public HttpUrl parsed;

    public a0_2(int kind) {
        this.kind = kind;
    }

    public a0_2 e(m_2 base, String input) {
        this.parsed = base == null ? HttpUrl.get(input) : base.url.resolve(input);
        if (this.parsed == null) {
            throw new IllegalArgumentException("Invalid URL: " + input);
        }
        return this;
    }

    public m_2 b() {
        if (parsed == null) {
            throw new IllegalStateException("url == null");
        }
        return new m_2(parsed);
    }
}
