/*
 * Wraps WorkManager constraints built from flat arguments and keeps them in the public field
 * constraints. The network type arrives as a one-based number that is turned into a NetworkType
 * enum entry.
 */
package n2;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.impl.utils.NetworkRequestCompat;

import java.util.Set;

/**
 * WorkManager's Constraints under its scrambled name; the network type is a number (1 not
 * required, 2 connected, 3 unmetered, ...).
 */
public final class d_2 {

    public final Constraints constraints;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public d_2(NetworkRequestCompat networkRequest, int networkType, boolean requiresCharging,
               boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow,
               long contentTriggerUpdateDelayMillis, long contentTriggerMaxDelayMillis, Set contentUriTriggers) {
        // networkType is one-based: 2 selects NetworkType.values()[1]. A value of 0, or one past
        // the enum's size, throws ArrayIndexOutOfBoundsException before any constraints exist.
        this.constraints = new Constraints(networkRequest, NetworkType.values()[networkType - 1], requiresCharging,
                requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, contentTriggerUpdateDelayMillis,
                contentTriggerMaxDelayMillis, contentUriTriggers);
    }
}
