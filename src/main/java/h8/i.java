package h8;

import kotlin.text.StringsKt;

/** kotlin.text StringsKt (indent) under its R8 name: a0 prependIndent with the default indent. */
public final class i {

    private i() {
    }

    public static String a0(String text) {
        return StringsKt.prependIndent(text, "    ");
    }
}
