package network;

import androidx.work.impl.utils.NetworkRequestCompat;

/** WorkManager's NetworkRequestCompat under the name the sync scheduler uses. */
public final class NetworkRequestSpec {

    /** The class's companion, read where the Kotlin code touches the class first. */
    public static final Object DEFAULT = NetworkRequestCompat.Companion;

    public final NetworkRequestCompat request;

    public NetworkRequestSpec(Object networkRequest) {
        this.request = new NetworkRequestCompat(networkRequest);
    }
}
