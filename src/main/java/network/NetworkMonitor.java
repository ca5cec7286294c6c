/*
 * Holds the latest connectivity reading and publishes changes. fromCapabilities turns
 * NetworkCapabilities into a NetworkState. setState stores that state in both state and
 * connectivity, logs it, and hands it to current through i. current and progress are the same
 * object, and so were state and connectivity when the monitor was created.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.lifecycle.f0_2;

import app.log.AppLogger;

/**
 * Follows the default network. state is the latest NetworkState; current (also read as progress)
 * publishes it to observers. PosApp registers the callback once.
 */
public final class NetworkMonitor {
    public final ConnectivityManager connectivityManager;
    public boolean callbackRegistered;
    public volatile NetworkState state = new NetworkState(false, false);
    public volatile NetworkState connectivity = this.state;
    public final f0_2 current = new f0_2(this.state);
    public final f0_2 progress = this.current;

    public NetworkMonitor(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkState fromCapabilities(NetworkCapabilities capabilities) {
        boolean connected = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // online requires connected. A network with INTERNET but not VALIDATED yields
        // (online=false, connected=true), and one without INTERNET yields both false.
        boolean online = connected && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        return new NetworkState(online, connected);
    }

    /**
     * synchronized, so comparing, storing, logging and publishing run as one step when callbacks
     * arrive on different threads.
     */
    public synchronized void setState(NetworkState newState) {
        // An equal state returns early, so repeated callbacks with unchanged capabilities neither
        // log nor notify observers.
        if (newState.equals(this.state)) {
            return;
        }
        this.state = newState;
        this.connectivity = newState;
        AppLogger.info("Connectivity", newState.online ? "Online" : "Offline");
        this.current.i(newState);
    }
}
