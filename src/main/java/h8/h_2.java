package h8;

import kotlin.text.StringsKt;

/** kotlin.text StringsKt under its R8 name: q0 isBlank, z0 trim. */
public final class h_2 {

    private h_2() {
    }

    public static boolean q0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence z0(CharSequence text) {
        return StringsKt.trim(text);
    }
}
