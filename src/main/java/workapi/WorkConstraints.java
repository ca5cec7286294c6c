/*
 * Wraps a WorkManager Constraints object, built once in the constructor from the given network
 * request and flags.
 */
package workapi;

import androidx.work.Constraints;
import androidx.work.NetworkType;

import java.util.Set;

import network.NetworkRequestSpec;

/** WorkManager's Constraints; the network type is a number (1 not required, 2 connected, 3 unmetered, ...). */
public final class WorkConstraints {

    public final Constraints constraints;

    public WorkConstraints(NetworkRequestSpec networkRequest, int networkType, boolean requiresCharging,
                           boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow,
                           long contentTriggerUpdateDelayMillis, long contentTriggerMaxDelayMillis, Set contentUriTriggers) {
        // The type number is one-based: networkType 2 picks NetworkType.values()[1]. A value of 0,
        // or one past the last constant, throws ArrayIndexOutOfBoundsException, and a null
        // networkRequest fails on dereference.
        this.constraints = new Constraints(networkRequest.request, NetworkType.values()[networkType - 1], requiresCharging,
                requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, contentTriggerUpdateDelayMillis,
                contentTriggerMaxDelayMillis, contentUriTriggers);
    }
}
