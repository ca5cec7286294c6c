package stock;

import app.widget.ToggleCallback;

/** Refreshes the screen when the toggle turns on; turning it off does nothing. */
public final class SwitchListener implements ToggleCallback {
    public final StockAdjustFragment owner;

    public SwitchListener(StockAdjustFragment owner) {
        this.owner = owner;
    }

    /**
     * The id is ignored, so every toggle this listener is attached to triggers a refresh.
     */
    @Override
    public final void onToggled(int id, boolean enabled) {
        if (enabled) {
            owner.refreshState();
        }
    }
}
