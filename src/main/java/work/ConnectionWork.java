package work;

import kotlin.jvm.functions.Function1;

/**
 * Work run on a database connection by DBUtil.performBlocking: a Function1 whose body is either
 * execute or invoke (each task overrides one of the two).
 */
public interface ConnectionWork extends Function1<Object, Object> {

    default Object execute(Object connection) {
        return invoke(connection);
    }

    @Override
    default Object invoke(Object connection) {
        return execute(connection);
    }
}
