package function;

/** kotlin's Function2 as CoroutineContext.fold takes it: (accumulator, element) to accumulator. */
public interface FoldOperation {
    Object fold(Object acc, Object element);
}
