/*
 * Holds the process-wide random source, picked once when the class loads.
 */
package app.util2;

import platform.PlatformRandomProvider;

import sdk.SdkInfo;

public abstract class RandomSource {

    public static final RandomSourceBase source;

    static {
        Integer num = SdkInfo.apiLevel;
        // A known API level below 34 selects the per-thread RandomProvider; a null level, or 34
        // and above, selects PlatformRandomProvider.
        source = (num != null && num.intValue() < 34) ? new RandomProvider() : new PlatformRandomProvider();
    }

    public RandomSource() {
    }

    public RandomSource(int i) {
    }
}
