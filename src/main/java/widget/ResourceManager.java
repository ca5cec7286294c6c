/*
 * Wraps appcompat's ResourceManagerInternal so callers get drawables through one held instance;
 * getDrawable passes the context and resource id straight to it.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

/** appcompat ResourceManagerInternal as the copied drawable hooks receive it. */
public final class ResourceManager {

    public final ResourceManagerInternal manager;

    public ResourceManager(ResourceManagerInternal manager) {
        this.manager = manager;
    }

    public Drawable getDrawable(Context context, int resId) {
        return manager.getDrawable(context, resId);
    }
}
