/*
 * Carries a preference group's initial expanded-children count through a Parcel after the base
 * saved state; the constructor reads in the same order that writeToParcel writes.
 */
package app.ui.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

import app.parcel.TypedParcelCreator;

/** A preference group's saved count of children shown before the expand button (PreferenceGroup.SavedState). */
public final class PreferenceGroup extends Preference.BaseSavedState {
    public static final Parcelable.Creator<PreferenceGroup> CREATOR = new TypedParcelCreator(19);

    public int initialExpandedChildrenCount;

    public PreferenceGroup(Parcel in) {
        super(in);
        // Read only after super(in), so the base state's bytes are consumed first and this int
        // lines up.
        initialExpandedChildrenCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(initialExpandedChildrenCount);
    }
}
