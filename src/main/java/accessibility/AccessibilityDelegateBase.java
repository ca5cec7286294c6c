package accessibility;

import androidx.core.view.AccessibilityDelegateCompat;

/** androidx AccessibilityDelegateCompat under the name the code uses. */
public class AccessibilityDelegateBase extends AccessibilityDelegateCompat {
}
