package h9;

import java.io.IOException;
import java.util.concurrent.Executor;

import app.db.query.CsvExportHelper;
import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * retrofit's ExecutorCallbackCall: g is the executor the callback runs on, call the call it
 * hands on to. Its callbacks are h_2 (CsvExportHelper casts them so).
 */
public final class o_2 implements Call {

    public final Executor g;
    public final Call call;

    public o_2(Executor callbackExecutor, Call delegate) {
        this.g = callbackExecutor;
        this.call = delegate;
    }

    @Override
    public void enqueue(Callback callback) {
        call.enqueue(new CsvExportHelper(this, callback));
    }

    @Override
    public Response execute() throws IOException {
        return call.execute();
    }

    @Override
    public boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    @Override
    public o_2 clone() {
        return new o_2(g, call.clone());
    }

    @Override
    public Request request() {
        return call.request();
    }

    @Override
    public Timeout timeout() {
        return call.timeout();
    }
}
