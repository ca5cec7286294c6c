/*
 * Holds the state of a suspended WorkSuspendable.runSuspend call so it can be resumed; owner is
 * the receiver passed back in on resumption.
 */
package app.work;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for {@link WorkSuspendable#runSuspend}.
 */
public final class WorkSuspendContinuation extends ContinuationImpl {

    public WorkSuspendable suspendable;
    public Object result;
    public int resumeState;
    public final WorkSuspendable owner;

    public WorkSuspendContinuation(WorkSuspendable receiver, ContinuationImpl continuation) {
        super(continuation);
        this.owner = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of resumeState to mark a resumption, then re-enters runSuspend with
        // the stored result.
        this.resumeState |= Integer.MIN_VALUE;
        return WorkSuspendable.runSuspend(this.owner, this);
    }
}
