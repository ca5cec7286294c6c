package functions;

import kotlin.jvm.functions.Function1;

/** kotlin's Function1 under the name the merged lambda classes implement. */
public interface ConnectionWork extends Function1<Object, Object> {
}
