/*
 * Times and logs each outgoing HTTP call under the tag "Http", with the amount logged fixed by the
 * level given at construction. The request line is logged before the call goes down the chain.
 * Then either a failure line or the status, the response's request URL and the elapsed
 * milliseconds are logged. Every URL, header block and error message passes through the redactor
 * first.
 */
package interceptors;

import app.log.AppLogger;
import app.log.LogRedactor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs backend requests to the app log: level 0 nothing, 1 the request line and the status with
 * its duration, 2 also the headers. URLs and headers pass through LogRedactor.
 */
public final class LogLevelInterceptor implements Interceptor {

    public final int level;

    public LogLevelInterceptor(int level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level <= 0) {
            return chain.proceed(request);
        }
        AppLogger.debug("Http", "--> " + request.method() + " " + LogRedactor.redact(request.url().toString()));
        if (level >= 2) {
            AppLogger.debug("Http", LogRedactor.redact(request.headers().toString()));
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // A null exception message becomes the text "null" through String.valueOf; the
            // exception is rethrown unchanged so the caller still sees the failure.
            AppLogger.debug("Http", "<-- HTTP FAILED: " + LogRedactor.redact(String.valueOf(e.getMessage())));
            throw e;
        }
        // Integer division truncates: 2,999,999 ns is logged as 2ms.
        long tookMs = (System.nanoTime() - start) / 1_000_000L;
        AppLogger.debug("Http", "<-- " + response.code() + " " + LogRedactor.redact(response.request().url().toString())
                + " (" + tookMs + "ms)");
        if (level >= 2) {
            AppLogger.debug("Http", LogRedactor.redact(response.headers().toString()));
        }
        return response;
    }
}
