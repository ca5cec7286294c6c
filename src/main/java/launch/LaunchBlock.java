/*
 * Runs a RecordSource block as a coroutine and reports its outcome to the completer's future: a
 * value sets it, a CancellationException cancels it, any other throwable fails it. create makes a
 * fresh instance bound to the scope, invoke starts that instance, and invokeSuspend is a two-state
 * machine in which label 0 calls the block and label 1 takes the value the block resumes with.
 */
package launch;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import scope.ScopeBuilder;
import sources.RecordSource;

/**
 * The coroutine that launchFuture starts (a kotlin SuspendLambda): runs the block in its scope
 * and completes the future with the block's result, its failure or its cancellation.
 */
public final class LaunchBlock extends SuspendLambda
        implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * 0 before the block is called and 1 once it has been; this tells invokeSuspend whether result
     * is the start value or the block's outcome.
     */
    int label;
    private Object scope;
    public final RecordSource block;
    public final ScopeBuilder completer;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public LaunchBlock(RecordSource block, ScopeBuilder completer,
            Continuation<? super LaunchBlock> completion) {
        super(2, (Continuation) completion);
        this.block = block;
        this.completer = completer;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each start gets its own instance, so one run's label and scope stay apart from
        // another's.
        LaunchBlock copy = new LaunchBlock(block, completer, (Continuation<? super LaunchBlock>) completion);
        copy.scope = value;
        return (Continuation) copy;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((LaunchBlock) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    protected Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        try {
            if (label == 0) {
                ResultKt.throwOnFailure(result);
                // Set before the call, so a resume after suspension takes the else branch instead
                // of calling the block again.
                label = 1;
                result = block.invoke((CoroutineScope) scope, this);
                // The block suspended; it will later resume this continuation with its outcome,
                // which re-enters invokeSuspend with label 1.
                if (result == suspended) {
                    return suspended;
                }
            } else {
                // Resumed after the block suspended: its outcome is the result.
                ResultKt.throwOnFailure(result);
            }
            completer.completer.set(result);
        } catch (CancellationException e) {
            completer.completer.setCancelled();
        } catch (Throwable t) {
            completer.completer.setException(t);
        }
        // The future carries the outcome, so once the block has finished the coroutine itself ends
        // with Unit, even after a failure.
        return Unit.INSTANCE;
    }
}
