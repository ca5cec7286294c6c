package app.result;

import androidx.activity.result.ActivityResultCallback;

/** An activity result callback whose method is named onResult. */
public interface ResultCallback extends ActivityResultCallback {

    void onResult(Object result);

    @Override
    default void onActivityResult(Object result) {
        onResult(result);
    }
}
