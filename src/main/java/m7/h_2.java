package m7;

/** kotlin ArrayDeque under its R8 name (the real one is final): a double-ended queue of the saved entry states. */
public final class h_2<E> extends java.util.ArrayDeque<E> {
}
