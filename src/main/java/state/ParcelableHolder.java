package state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import app.parcel.TypedParcelCreator;

/** A view's saved state that holds only the state of its super class. */
public final class ParcelableHolder extends AbsSavedState {
    public static final Parcelable.Creator<ParcelableHolder> CREATOR = new TypedParcelCreator(12);

    public ParcelableHolder(Parcel in) {
        super(in, ParcelableHolder.class.getClassLoader());
    }
}
