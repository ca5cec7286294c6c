package function;

import kotlin.jvm.functions.Function1;

/** Work run on a database connection by DBUtil.performBlocking; run is its body. */
public interface ConnectionWork extends Function1<Object, Object> {

    Object run(Object connection);

    @Override
    default Object invoke(Object connection) {
        return run(connection);
    }
}
