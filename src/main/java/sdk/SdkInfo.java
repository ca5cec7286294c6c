package sdk;

/**
 * kotlin's Android SDK check: Build.VERSION.SDK_INT read reflectively, or null off Android.
 */
public final class SdkInfo {

    public static final Integer apiLevel = readApiLevel();

    private SdkInfo() {
    }

    private static Integer readApiLevel() {
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            return value instanceof Integer ? (Integer) value : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
