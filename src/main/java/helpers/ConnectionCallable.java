package helpers;

import java.util.concurrent.Callable;

/** A Callable that throws no checked exception. */
public interface ConnectionCallable extends Callable<Object> {
    @Override
    Object call();
}
