/*
 * Serves calls made on a dynamic API proxy. The equals, hashCode and toString methods of Object
 * are answered here. Every other call is invoked reflectively on the service that RestClient
 * creates and caches for the method's declaring interface.
 */
package app.rest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Hands every call on an API proxy to the Retrofit service of the client. */
public final class ApiInvocationHandler implements InvocationHandler {

    public final RestClient client;

    public ApiInvocationHandler(RestClient client) {
        this.client = client;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // equals is identity, so a proxy equals only itself, and hashCode matches it. Any other
        // Object method that reaches here, in practice toString, returns a label naming the base
        // URL.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "Proxy for " + client.retrofit.baseUrl();
            }
        }
        try {
            // The declaring interface is the cache key, so each API interface gets one service.
            return method.invoke(client.service(method.getDeclaringClass()), args);
        } catch (InvocationTargetException e) {
            // The service's own exception is unwrapped, so callers see it and not the reflection
            // wrapper.
            throw e.getCause();
        }
    }
}
