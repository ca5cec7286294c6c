/*
 * Applies LiveData changes to the sync screen, with kind telling how to read the value: an event
 * carrying snackbar text, the queued count, the problem list, or a bare signal that makes the
 * fragment recompute its state.
 */
package app.sync;

import android.view.View;

import androidx.lifecycle.Observer;

import com.taldavo.android.ui.sync.SyncFragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import app.event.Event;

/**
 * Updates the sync screen when one of its observed values changes; the kind tells which one.
 */
public final class SyncObserver implements Observer {

    public final int kind;
    public final SyncFragment fragment;

    public SyncObserver(SyncFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0 -> {
                Event message = (Event) value;
                String text = (String) message.getData();
                // An event with no text shows nothing.
                if (text != null) {
                    Snackbar.make(fragment.binding.root, text, Snackbar.LENGTH_LONG).show();
                }
            }
            case 1 -> fragment.updateState();
            case 2 -> {
                Integer count = (Integer) value;
                // A null count is shown as 0.
                fragment.binding.queuedCountView.setText(String.valueOf(count == null ? 0 : count.intValue()));
            }
            case 3 -> {
                List list = (List) value;
                fragment.adapter.submitList(list);
                // The empty-state text is shown when the list is null or empty, and hidden
                // otherwise.
                fragment.binding.noProblemsView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
            }
            case 4 -> fragment.updateState();
            default -> fragment.updateState();
        }
    }
}
