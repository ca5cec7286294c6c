package network;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import util.ColorStops;

/**
 * Adds the device token to every backend request as {@code Authorization: Bearer <token>}. A
 * request marked {@code X-TaldaVo-No-Auth} (registration) loses the mark and goes without a token.
 * The token comes from the token source: the secure store (read on every request, so a new
 * registration takes effect at once), or a fixed token string.
 */
public final class AuthInterceptor implements Interceptor {

    public static final String NO_AUTH = "X-TaldaVo-No-Auth";
    public static final String TOKEN_KEY = "device_token";

    public final Object tokenSource;

    public AuthInterceptor(Object tokenSource) {
        this.tokenSource = tokenSource;
    }

    /** The current device token, or null when there is none. */
    public String token() {
        if (tokenSource instanceof ColorStops) {
            byte[] bytes = ((ColorStops) tokenSource).get(TOKEN_KEY);
            return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        }
        return (String) tokenSource;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(NO_AUTH) != null) {
            return chain.proceed(request.newBuilder().removeHeader(NO_AUTH).build());
        }
        String token = token();
        if (token == null || token.isEmpty() || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
    }
}
