package app.widget;

import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * A toggle group's checked-change listener that only needs the button id and its new state.
 */
public interface ToggleCallback extends MaterialButtonToggleGroup.OnButtonCheckedListener {
    void onToggled(int checkedId, boolean checked);

    @Override
    default void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        onToggled(checkedId, isChecked);
    }
}
