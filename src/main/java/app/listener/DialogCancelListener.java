package app.listener;

import android.content.DialogInterface;

/** Dialog cancel listener; kind 1 runs its clean-up task (e.g. wiping a typed password). */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final int kind;
    public final Object target;

    public DialogCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ((Runnable) this.target).run();
    }
}
