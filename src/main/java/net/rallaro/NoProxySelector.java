/*
 * ProxySelector that sends every connection direct: any non-null URI gets a one-item list holding
 * Proxy.NO_PROXY, shared through INSTANCE.
 */
package net.rallaro;

import app.util.CommonUtils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class NoProxySelector extends ProxySelector {

    public static final NoProxySelector INSTANCE = new NoProxySelector();

    /**
     * No proxy is ever offered, so a failed connection has nothing to record.
     */
    @Override
    public final void connectFailed(URI uri, SocketAddress socketAddress, IOException iOException) {
    }

    @Override
    public final List<Proxy> select(URI uri) {
        // A null URI throws instead of returning a list.
        if (uri == null) {
            throw new IllegalArgumentException("uri must not be null");
        }
        return CommonUtils.singletonListOf(Proxy.NO_PROXY);
    }
}
