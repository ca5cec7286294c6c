package records;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** A suspend block run in a scope: kotlin's Function2 of (scope, continuation). */
public interface RecordBase extends Function2<CoroutineScope, Continuation<Object>, Object> {
}
