/*
 * Wraps a compiled java.util.regex.Pattern. Searches and full matches return a TextHelper that
 * holds the Matcher and the input, or null when nothing matches. An invalid pattern throws
 * PatternSyntaxException during construction.
 */
package regex;

import app.db.query.TextHelper;

import checks.CheckUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Regex implements Serializable {
    public final Pattern nativePattern;

    public Regex(String pattern) {
        CheckUtils.checkParameter(pattern, "pattern");
        Pattern compiled = Pattern.compile(pattern);
        CheckUtils.checkValue(compiled, "compile(...)");
        this.nativePattern = compiled;
    }

    public static TextHelper find(Regex regex, String input) {
        // Dereferencing regex makes a null argument throw NullPointerException.
        regex.getClass();
        CheckUtils.checkParameter(input, "input");
        Matcher matcher = regex.nativePattern.matcher(input);
        CheckUtils.checkValue(matcher, "matcher(...)");
        // The search starts at offset 0 and stops at the first match.
        if (!matcher.find(0)) {
            return null;
        }
        return new TextHelper(matcher, input);
    }

    public final TextHelper matchEntire(String input) {
        CheckUtils.checkParameter(input, "input");
        Matcher matcher = this.nativePattern.matcher(input);
        CheckUtils.checkValue(matcher, "matcher(...)");
        // This succeeds only when the whole input matches, not a substring.
        if (!matcher.matches()) {
            return null;
        }
        return new TextHelper(matcher, input);
    }

    public final boolean matches(CharSequence input) {
        CheckUtils.checkParameter(input, "input");
        // Only a boolean is returned, so no result object is built.
        return this.nativePattern.matcher(input).matches();
    }

    @Override // java.lang.Object
    public final String toString() {
        String string = this.nativePattern.toString();
        CheckUtils.checkValue(string, "toString(...)");
        return string;
    }

    /**
     * The flags go to Pattern.compile, for example Pattern.CASE_INSENSITIVE.
     */
    public Regex(String pattern, int flags) {
        CheckUtils.checkParameter(pattern, "pattern");
        Pattern compiled = Pattern.compile(pattern, flags);
        CheckUtils.checkValue(compiled, "compile(...)");
        this.nativePattern = compiled;
    }
}
