/*
 * Immutable pair of connectivity flags compared by value, which lets NetworkMonitor skip states it
 * already holds.
 */
package network;

/** Connectivity: connected has a network with internet; online also has it validated. */
public final class NetworkState {
    public final boolean online;
    public final boolean connected;

    public NetworkState(boolean online, boolean connected) {
        this.online = online;
        this.connected = connected;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NetworkState)) {
            return false;
        }
        NetworkState state = (NetworkState) other;
        return state.online == this.online && state.connected == this.connected;
    }

    @Override
    public int hashCode() {
        // Packs the flags into 0..3, with online worth 2 and connected worth 1. For example,
        // online and connected gives 3. Equal states therefore get equal codes.
        return (this.online ? 2 : 0) + (this.connected ? 1 : 0);
    }

    @Override
    public String toString() {
        return "NetworkState(online=" + this.online + ", connected=" + this.connected + ")";
    }
}
