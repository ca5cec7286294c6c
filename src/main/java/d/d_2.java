package d;

import androidx.activity.result.ActivityResultLauncher;

/** androidx ActivityResultLauncher under its R8 name, around the real launcher: a is launch. */
public final class d_2 {
    public final ActivityResultLauncher<Object> launcher;

    @SuppressWarnings("unchecked")
    public d_2(ActivityResultLauncher<?> launcher) {
        this.launcher = (ActivityResultLauncher<Object>) launcher;
    }

    public void a(Object input) {
        launcher.launch(input);
    }
}
