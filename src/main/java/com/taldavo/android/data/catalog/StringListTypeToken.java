package com.taldavo.android.data.catalog;

import java.util.List;

/** Type token for a list of strings. */
class StringListTypeToken extends reflect.TypeToken<List<String>> {
    /**
     * The type argument carries all the information, so the body stays empty.
     */
    public StringListTypeToken() {}
}
