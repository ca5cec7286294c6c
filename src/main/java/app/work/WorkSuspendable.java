/*
 * Drives a single suspending step as a two-state machine on a WorkSuspendContinuation: state 0
 * runs step, and state 1 returns the value delivered on resumption.
 */
package app.work;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * A WorkManager suspend function with one suspension point: {@link #runSuspend} runs
 * {@link #step} and, once it resumes, returns its result.
 */
public abstract class WorkSuspendable {

    /** The suspending step; returns its value or COROUTINE_SUSPENDED. */
    public abstract Object step(Continuation continuation);

    public static Object runSuspend(WorkSuspendable owner, ContinuationImpl continuation) {
        WorkSuspendContinuation state;
        // A set high bit marks a continuation that is being resumed; subtracting Integer.MIN_VALUE
        // clears it, so Integer.MIN_VALUE + 1 becomes state 1.
        if (continuation instanceof WorkSuspendContinuation
                && (((WorkSuspendContinuation) continuation).resumeState & Integer.MIN_VALUE) != 0) {
            state = (WorkSuspendContinuation) continuation;
            state.resumeState -= Integer.MIN_VALUE;
        } else {
            state = new WorkSuspendContinuation(owner, continuation);
        }
        Object result = state.result;
        switch (state.resumeState) {
            case 0: {
                ResultKt.throwOnFailure(result);
                state.suspendable = owner;
                // The state moves to 1 before step runs, so a later resume lands in case 1 rather
                // than starting the step again.
                state.resumeState = 1;
                Object value = owner.step(state);
                if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return value;
                }
                return value;
            }
            // On resume the stored result is the step's value; throwOnFailure rethrows it if it
            // holds a failure.
            case 1:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
