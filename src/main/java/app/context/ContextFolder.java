/*
 * A fold step chosen by kind: kind 0 builds comma-separated text from entries, and any other kind
 * merges one entry into an accumulated context while keeping the entry stored under ElementKey
 * outermost.
 */
package app.context;

import checks.CheckUtils;
import function.FoldOperation;

public final class ContextFolder implements FoldOperation {
    public final int kind;

    public ContextFolder(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object fold(Object acc, Object elementObj) {
        switch (this.kind) {
            case 0: {
                String text = (String) acc;
                ContextEntry element = (ContextEntry) elementObj;
                CheckUtils.checkParameter(text, "acc");
                CheckUtils.checkParameter(element, "element");
                // Example: folding entries A then B, starting from an empty string, gives "A" and
                // then "A, B", with no separator before the first entry.
                String joined = text.length() == 0 ? element.toString() : text + ", " + element;
                return joined;
            }
            default: {
                ContextNode context = (ContextNode) acc;
                ContextEntry element = (ContextEntry) elementObj;
                ContextNode result = element;
                CheckUtils.checkParameter(context, "acc");
                CheckUtils.checkParameter(result, "element");
                // Removing the entry's own key first means an older entry with the same key is
                // replaced, not duplicated; if nothing else remains, the entry alone is the
                // result.
                ContextNode remaining = context.minusKey(element.getKey());
                if (remaining != EmptyContext.INSTANCE) {
                    ElementKey interceptorKey = ElementKey.INSTANCE;
                    InterceptorEntry interceptor = (InterceptorEntry) remaining.get(interceptorKey);
                    if (interceptor == null) {
                        result = new ColorStateListInflater(element, remaining);
                    } else {
                        // Keep the interceptor as the outermost element
                        ContextNode left = remaining.minusKey(interceptorKey);
                        if (left == EmptyContext.INSTANCE) {
                            result = new ColorStateListInflater(interceptor, result);
                        } else {
                            result = new ColorStateListInflater(interceptor, new ColorStateListInflater(element, left));
                        }
                    }
                }

                return result;
            }
        }
    }
}
