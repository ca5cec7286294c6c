/*
 * Turns the default network's callbacks into NetworkMonitor states: a capability change is
 * converted by NetworkMonitor.fromCapabilities, and a lost network sets a fixed state.
 */
package connectivity;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import network.NetworkMonitor;
import network.NetworkState;

/** The default-network callback; kind 2 feeds a NetworkMonitor. */
public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final Object owner;

    public DefaultNetworkCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        ((NetworkMonitor) this.owner).setState(NetworkMonitor.fromCapabilities(capabilities));
    }

    /**
     * A lost network has no capabilities to convert, so both flags of the new state are false.
     */
    @Override
    public void onLost(Network network) {
        ((NetworkMonitor) this.owner).setState(new NetworkState(false, false));
    }
}
