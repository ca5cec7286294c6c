package app.chips;

import com.google.android.material.internal.MaterialCheckable;

/** Material's MaterialCheckable.OnCheckedChangeListener for a chip, as the chip's internal listener (Chip.p). */
public interface CheckedStateListener extends MaterialCheckable.OnCheckedChangeListener<com.google.android.material.chip.Chip> {
}
