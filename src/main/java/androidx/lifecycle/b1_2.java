package androidx.lifecycle;

import kotlin.jvm.functions.Function1;

/** Transformations' observer adapter: hands each value to a Function1. */
public final class b1_2 implements Observer<Object> {
    public final Function1 function;

    public b1_2(Function1 function) {
        this.function = function;
    }

    @Override
    public void onChanged(Object value) {
        function.invoke(value);
    }
}
