package values;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import app.parcel.TypedParcelCreator;

/** A view's saved state with one optional number (value), after its super class's state. */
public final class ValueHolder extends AbsSavedState {
    public static final Parcelable.Creator<ValueHolder> CREATOR = new TypedParcelCreator(14);

    public Integer value;

    public ValueHolder(Parcel in) {
        super(in, ValueHolder.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(value);
    }
}
