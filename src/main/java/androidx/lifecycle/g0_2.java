package androidx.lifecycle;

/** androidx Observer under its R8 member name: b is onChanged. */
public interface g0_2 extends Observer<Object> {

    void b(Object value);

    @Override
    default void onChanged(Object value) {
        b(value);
    }
}
