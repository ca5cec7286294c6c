/*
 * A callback that exposes its context and receives one result object.
 */
package app.context;

public interface Continuation<T> {
    ContextNode getContext();

    void resumeWith(Object result);
}
