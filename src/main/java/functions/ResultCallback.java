package functions;

import kotlin.jvm.functions.Function0;

/** kotlin's Function0 under the name the merged lambda classes call. */
public interface ResultCallback extends Function0<Object> {
}
