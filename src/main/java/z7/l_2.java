package z7;

import kotlin.jvm.functions.Function1;

/** Kotlin's Function1 with its generated member name: i is invoke. */
public interface l_2 extends Function1<Object, Object> {

    Object i(Object input);

    @Override
    default Object invoke(Object input) {
        return i(input);
    }
}
