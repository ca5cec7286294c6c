package platform;

import okhttp3.internal.platform.Platform;

/** okhttp's platform for the running system (Platform.get()). */
public final class SystemPlatform {

    public static final Platform DEFAULT = Platform.Companion.get();

    private SystemPlatform() {
    }
}
