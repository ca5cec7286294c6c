package regex;

import kotlin.text.StringsKt;

/** kotlin.text StringsKt under its R8 name: n0 indexOf(char) with defaults (mask 4 = ignoreCase false). */
public final class h_2 {

    private h_2() {
    }

    public static int n0(CharSequence text, char c, int startIndex, int defaults) {
        return StringsKt.indexOf(text, c, startIndex, false);
    }
}
