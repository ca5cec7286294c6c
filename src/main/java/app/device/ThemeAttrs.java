/*
 * Groups integer resource attribute ids into three static arrays.
 */
package app.device;

public abstract class ThemeAttrs {
    /**
     * Java arrays are mutable, so writing an element of a public static array changes it for every
     * reader.
     */
    public static final int[] primaryAttrs = new int[]{
            2130970073,
            2130970074,
            2130970076,
            2130970079
    };

    public static final int[] secondaryAttrs = new int[]{
            2130970075,
            2130970077,
            2130970080,
            2130970081,
            2130970082
    };

    public static final int[] tertiaryAttrs = new int[]{
            2130970078
    };
}
