package compat;

import com.google.android.material.motion.MaterialBackHandler;

/** material MaterialBackHandler under the code name: the view that handles system Back. */
public interface Platform extends MaterialBackHandler {
}
