package app.chips;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * Material's Chip with the two listeners it keeps private, under their R8 names: p is the
 * internal listener of its group, o the listener the app sets.
 */
public class Chip extends com.google.android.material.chip.Chip {

    public CheckedStateListener p;
    public CompoundButton.OnCheckedChangeListener o;

    public Chip(Context context) {
        super(context);
    }
}
