package saving;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import app.parcel.TypedParcelCreator;

/** A view's saved state with one count, after its super class's state. */
public final class ParcelCounter extends AbsSavedState {
    public static final Parcelable.Creator<ParcelCounter> CREATOR = new TypedParcelCreator(27);

    public int count;

    public ParcelCounter(Parcel in) {
        super(in, ParcelCounter.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(count);
    }
}
