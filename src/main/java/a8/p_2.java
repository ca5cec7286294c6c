package a8;

import kotlin.jvm.internal.Reflection;

/** kotlin Reflection under its R8 name: a getOrCreateKotlinClass. */
public final class p_2 {

    private p_2() {
    }

    public static e a(Class<?> jClass) {
        return new e(Reflection.getOrCreateKotlinClass(jClass));
    }
}
