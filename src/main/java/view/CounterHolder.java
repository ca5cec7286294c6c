/*
 * Parcelable holding one count; writeToParcel puts only that int in the parcel, and CREATOR is a
 * TypedParcelCreator given kind 15.
 */
package view;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/** A saved count. */
public final class CounterHolder implements Parcelable {
    public static final Parcelable.Creator<CounterHolder> CREATOR = new TypedParcelCreator(15);

    public int count;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds just this one int, with no other field around it.
        dest.writeInt(count);
    }
}
