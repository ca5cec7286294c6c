package h9;

import java.util.concurrent.Executor;

/** retrofit's ExecutorCallbackCall: g is the executor the callback runs on. */
public final class o_2 {

    public final Executor g;

    public o_2(Executor callbackExecutor) {
        this.g = callbackExecutor;
    }
}
