package storage;

import android.os.Bundle;

import androidx.core.os.BundleKt;

import java.util.Arrays;

import kotlin.Pair;

/** core's bundleOf: a Bundle of the given key/value pairs. */
public final class CursorUtil {

    private CursorUtil() {
    }

    public static Bundle bundleOf(Object[] pairs) {
        return BundleKt.bundleOf(Arrays.copyOf(pairs, pairs.length, Pair[].class));
    }
}
