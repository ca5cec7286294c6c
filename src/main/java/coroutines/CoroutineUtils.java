package coroutines;

import java.util.concurrent.Executor;

import app.context.ContextNode;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;

/** kotlinx coroutines top-level helpers as the code calls them. */
public final class CoroutineUtils {

    private CoroutineUtils() {
    }

    /** Executor.asCoroutineDispatcher(): a dispatcher running its blocks on the executor. */
    public static CoroutineDispatcher fromExecutor(Executor executor) {
        return ExecutorsKt.from(executor);
    }

    /** CoroutineScope(context): a scope over the coroutine elements the context holds. */
    public static CoroutineScope scopeOf(ContextNode context) {
        CoroutineContext elements = (CoroutineContext) context.fold(EmptyCoroutineContext.INSTANCE,
                (acc, element) -> element instanceof CoroutineContext.Element
                        ? ((CoroutineContext) acc).plus((CoroutineContext) element) : acc);
        return CoroutineScopeKt.CoroutineScope(elements);
    }

    /** scope.launch(context, start, block), with kotlin's default-argument mask (1 context, 2 start). */
    public static Job launch(CoroutineScope scope, CoroutineContext context, ExecutionContext start,
            Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block, int mask) {
        return BuildersKt.launch(scope,
                (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context,
                (mask & 2) != 0 ? CoroutineStart.DEFAULT : start.start,
                block);
    }
}
