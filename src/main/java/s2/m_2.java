package s2;

import okhttp3.Headers;

/** okhttp Headers.Builder under its R8 name: b addLenient(name, value), e build. */
public final class m_2 {

    public final Headers.Builder builder = new Headers.Builder();

    public m_2 b(String name, String value) {
        builder.addLenient$okhttp(name, value);
        return this;
    }

    public Headers e() {
        return builder.build();
    }
}
