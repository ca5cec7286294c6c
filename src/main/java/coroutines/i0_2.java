package coroutines;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** kotlinx.coroutines' CompletionHandler: called with the job's failure, or null. */
public interface i0_2 extends Function1<Throwable, Unit> {
}
