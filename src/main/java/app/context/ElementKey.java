/*
 * The single shared key that ContextFolder uses to look up the interceptor entry.
 */
package app.context;

public final class ElementKey implements ContextKey {
    public static final ElementKey INSTANCE = new ElementKey();
}
