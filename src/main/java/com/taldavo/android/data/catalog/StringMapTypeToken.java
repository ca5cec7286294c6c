package com.taldavo.android.data.catalog;

import java.util.Map;

/** Type token for a string-to-string map. */
class StringMapTypeToken extends reflect.TypeToken<Map<String, String>> {
    /**
     * The type argument carries all the information, so the body stays empty.
     */
    public StringMapTypeToken() {}
}
