package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * ViewCompat's AccessibilityViewProperty (tag key, type, content-change type, framework API
 * level, kind); kind 3 is the accessibility-heading flag, set through ViewCompat.
 */
public final class ViewTagProperty {
    public final int tagKey;
    public final Class type;
    public final int contentChangeType;
    public final int frameworkMinimumSdk;
    public final int kind;

    public ViewTagProperty(int tagKey, Class type, int contentChangeType, int frameworkMinimumSdk, int kind) {
        this.tagKey = tagKey;
        this.type = type;
        this.contentChangeType = contentChangeType;
        this.frameworkMinimumSdk = frameworkMinimumSdk;
        this.kind = kind;
    }

    public void set(View view, Object value) {
        ViewCompat.setAccessibilityHeading(view, Boolean.TRUE.equals(value));
    }
}
