package a8;

import kotlin.jvm.internal.TypeIntrinsics;

/** kotlin TypeIntrinsics under its R8 name: b beforeCheckcastToFunctionOfArity. */
public final class r_2 {

    private r_2() {
    }

    public static Object b(int arity, Object function) {
        return TypeIntrinsics.beforeCheckcastToFunctionOfArity(function, arity);
    }
}
