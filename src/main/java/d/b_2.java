package d;

import androidx.activity.result.ActivityResultCallback;

/** androidx ActivityResultCallback under its R8 name: a is onActivityResult. */
public interface b_2 extends ActivityResultCallback {

    void a(Object result);

    @Override
    default void onActivityResult(Object result) {
        a(result);
    }
}
