/*
 * Resumes a wrapped continuation with the outcome of a taken state when run as a task. Subclasses
 * supply the delegate, the state and a cancellation hook. run swaps in the continuation's context,
 * resumes with a cancellation failure, an exceptional result or a success, restores the context,
 * and passes any throwable to handleFatalException instead of rethrowing it.
 */
package coroutines

import java.util.concurrent.CancellationException
import o8.DispatchedContinuation

abstract class DispatchedTask<T>(@JvmField var resumeMode: Int) : q8.i(0L, q8.l_2.g) {

    abstract fun getDelegate(): p7.d_2<T>

    abstract fun getTakenState(): Any?

    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception == null && finallyException == null) {
            return
        }
        if (exception != null && finallyException != null) {
            // When both exist, the finally exception is attached as a suppressed exception of the
            // main one.
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException
        val message = "Fatal exception in coroutines machinery for " + this +
            ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers"
        z_2.j(y_2(message, cause!!), getDelegate().e())
    }

    open fun getSuccessfulResult(state: Any?): Any? {
        return state
    }

    open fun getExceptionalResult(state: Any?): Throwable? {
        // Only an o_2 state yields an exception, its a field; every other state counts as success.
        val completed = if (state is o_2) state else null
        if (completed != null) {
            return completed.a
        }
        return null
    }

    abstract fun onCancellation(state: Any?, exception: CancellationException)

    final override fun run() {
        val taskContext = h
        try {
            val dispatched = getDelegate() as DispatchedContinuation<T>
            val continuation = dispatched.k
            val countOrElement = dispatched.m
            val context = continuation.e()
            val oldValue = o8.a_2.m(context, countOrElement)
            // oldValue is compared by reference with o8.a_2.f, and only a different value makes
            // z_2.r produce the object that later decides whether the context is restored.
            val undispatched = if (oldValue !== o8.a_2.f) z_2.r(continuation, context, oldValue) else null
            try {
                val currentContext = continuation.e()
                val takenState = getTakenState()
                val exceptionalResult = getExceptionalResult(takenState)
                // the job is only looked up for resume modes 1 and 2
                val job = if (exceptionalResult == null && (resumeMode == 1 || resumeMode == 2)) {
                    currentContext.j(u_2.h) as z0_2?
                } else {
                    null
                }
                // A present job whose a() is false takes precedence over the state: onCancellation
                // sees the state, and the continuation fails with the job's C() exception.
                if (job != null && !job.a()) {
                    val cancellationException = (job as j1_2).C()
                    onCancellation(takenState, cancellationException)
                    continuation.k(Result.failure(cancellationException))
                } else if (exceptionalResult != null) {
                    continuation.k(Result.failure(exceptionalResult))
                } else {
                    continuation.k(Result.success(getSuccessfulResult(takenState)))
                }
            } finally {
                // Runs even when resuming throws; restoring is skipped only when undispatched
                // exists and its b0() returns false.
                if (undispatched == null || undispatched.b0()) {
                    o8.a_2.g(context, oldValue)
                }
            }
        } catch (th: Throwable) {
            // fails only if the task context is missing
            val afterTask = runCatching<Unit> { taskContext.javaClass }
            handleFatalException(th, afterTask.exceptionOrNull())
            return
        }
        val afterTask = runCatching<Unit> { taskContext.javaClass }
        // The normal path also calls handleFatalException, which returns at once unless the
        // taskContext access failed.
        handleFatalException(null, afterTask.exceptionOrNull())
    }
}
