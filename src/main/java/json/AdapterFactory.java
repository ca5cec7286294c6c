package json;

import com.google.gson.FormattingStyle;

/** The formatting style a JsonMapper is built with. */
public final class AdapterFactory {
    public final FormattingStyle style;

    public AdapterFactory(FormattingStyle style) {
        this.style = style;
    }
}
