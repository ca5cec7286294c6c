package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/** androidx.versionedparcelable ParcelImpl read back from a parcel (its own constructor is protected). */
public final class ParcelImpl extends androidx.versionedparcelable.ParcelImpl {
    public static final Parcelable.Creator<ParcelImpl> CREATOR = new TypedParcelCreator(13);

    public ParcelImpl(Parcel in) {
        super(in);
    }
}
