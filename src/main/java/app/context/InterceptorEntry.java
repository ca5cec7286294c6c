package app.context;

/** kotlin's ContinuationInterceptor: the element under ElementKey, kept outermost by plus. */
public interface InterceptorEntry extends ContextEntry {
}
