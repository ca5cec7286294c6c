package a8;

import kotlin.reflect.KClass;

/** kotlin ClassReference (a KClass) under its R8 name: b qualifiedName. */
public final class e {
    public final KClass<?> kclass;

    public e(KClass<?> kclass) {
        this.kclass = kclass;
    }

    public final String b() {
        return kclass.getQualifiedName();
    }
}
