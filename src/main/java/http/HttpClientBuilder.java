package http;

import java.util.ArrayList;

/**
 * The settings of an {@link HttpClient} (OkHttpClient.Builder's role): timeouts in milliseconds,
 * connection-failure retry, and the application interceptors in the order they run.
 */
public final class HttpClientBuilder {
    public int connectTimeout = 10_000;
    public int readTimeout = 10_000;
    public int writeTimeout = 10_000;
    public int callTimeout = 0;
    public boolean retryOnConnectionFailure = true;
    public final ArrayList interceptors = new ArrayList();
}
