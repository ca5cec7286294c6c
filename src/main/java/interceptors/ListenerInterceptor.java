package interceptors;

import java.io.IOException;
import java.util.function.IntConsumer;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tells the listener the HTTP status of every backend reply (0 when the server could not be
 * reached), so the app can react to a rejected device token. A listener that takes no status is
 * left alone.
 */
public final class ListenerInterceptor implements Interceptor {

    public final Object listener;

    public ListenerInterceptor(Object listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        try {
            response = chain.proceed(chain.request());
        } catch (IOException e) {
            notifyStatus(0);
            throw e;
        }
        notifyStatus(response.code());
        return response;
    }

    private void notifyStatus(int status) {
        if (listener instanceof IntConsumer) {
            ((IntConsumer) listener).accept(status);
        }
    }
}
