package app.receipt;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.res.TypedArrayUtils;

/** androidx.core TypedArrayUtils.obtainAttributes for the copied ComplexColorCompat (R8 merged it under this name). */
final class BackupCrypto {

    private BackupCrypto() {
    }

    static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attrs, int[] styleable) {
        return TypedArrayUtils.obtainAttributes(resources, theme, attrs, styleable);
    }
}
