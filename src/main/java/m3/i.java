package m3;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

/** material ChipGroup.OnCheckedStateChangeListener under its R8 name: a runs on a change of the checked chips. */
public interface i extends ChipGroup.OnCheckedStateChangeListener {

    void a();

    @Override
    default void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        a();
    }
}
