/*
 * ScopeCoroutine subclass that exposes the library's internal makeCompletingOnce as O, for
 * completing the coroutine with a proposed value.
 */
package o8;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ScopeCoroutine;

/** kotlinx ScopeCoroutine under its R8 name: O makeCompletingOnce. */
public class t_2 extends ScopeCoroutine<Object> {

    public t_2(CoroutineContext context, Continuation continuation) {
        super(context, continuation);
    }

    public final Object O(Object proposedUpdate) {
        return makeCompletingOnce$kotlinx_coroutines_core(proposedUpdate);
    }
}
