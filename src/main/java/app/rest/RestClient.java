package app.rest;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import http.HttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import s8.m_2;

/**
 * The Retrofit instance for one backend base URL, with the services created from it (one per
 * API interface).
 */
public final class RestClient {

    public final Retrofit retrofit;
    public final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public RestClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Builds the Retrofit for the client and base URL with the given converter and call-adapter
     * factories, in order; Retrofit puts its built-in ones around them itself.
     */
    public RestClient(HttpClient httpClient, m_2 baseUrl, List converterFactories, List callAdapterFactories) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(httpClient.client)
                .baseUrl(baseUrl.url);
        for (Object factory : converterFactories) {
            if (factory instanceof Converter.Factory) {
                builder.addConverterFactory((Converter.Factory) factory);
            }
        }
        for (Object factory : callAdapterFactories) {
            if (factory instanceof CallAdapter.Factory) {
                builder.addCallAdapterFactory((CallAdapter.Factory) factory);
            }
        }
        this.retrofit = builder.build();
    }

    /** The Retrofit implementation of the API interface, made once per interface. */
    public Object service(Class<?> api) {
        return services.computeIfAbsent(api, retrofit::create);
    }
}
