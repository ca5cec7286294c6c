package z7;

import kotlin.jvm.functions.Function2;

/** Kotlin's Function2 with its generated member name: h is invoke. */
public interface p_2 extends Function2<Object, Object, Object> {

    Object h(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return h(first, second);
    }
}
