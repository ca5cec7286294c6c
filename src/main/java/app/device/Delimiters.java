/*
 * Holds one static int constant, set to zero in a static initializer.
 */
package app.device;

import java.util.regex.Pattern;

public abstract class Delimiters {
    public static final int defaultValue;

    static {
        defaultValue = 0;
        Pattern.compile(",");
    }

}
