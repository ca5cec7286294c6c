package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A back stack saved under a name: its fragments and transactions (FragmentManager's BackStackState). */
public final class BackupWriter implements Parcelable {
    public static final Parcelable.Creator<BackupWriter> CREATOR = new TypedParcelCreator(1);

    public ArrayList<String> fragments;
    public ArrayList<ColorStateListInflater> transactions;

    public BackupWriter(Parcel in) {
        fragments = in.createStringArrayList();
        transactions = in.createTypedArrayList(ColorStateListInflater.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(fragments);
        dest.writeTypedList(transactions);
    }
}
