package view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.parcel.TypedParcelCreator;

/** A view's saved state with one flag (AppCompatSpinner's drop-down shown), after the view's own. */
public final class FlagHolder extends View.BaseSavedState {
    public static final Parcelable.Creator<FlagHolder> CREATOR = new TypedParcelCreator(16);

    public boolean enabled;

    public FlagHolder(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
