package androidx.lifecycle;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Merged lambda class (R8) that runs a database transaction body: kind 7 runs a Runnable and
 * yields Unit, kind 8 calls a Callable and yields its result (RoomDatabase.runInTransaction).
 */
public final class t0_2 implements Callable<Object>, Function0<Object> {
    public final int kind;
    public final Object body;

    public t0_2(int kind, Object body) {
        this.kind = kind;
        this.body = body;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 7:
                ((Runnable) body).run();
                return Unit.INSTANCE;
            default:
                return ((Callable) body).call();
        }
    }

    @Override
    public Object invoke() {
        try {
            return call();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
