/*
 * Date validator that accepts each date at or after a fixed point and writes that point to a
 * Parcel as its only state.
 */
package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/** material DateValidatorPointForward under its R8 name: valid are the days from point on. */
public final class h_2 implements CalendarConstraints.DateValidator {
    public static final Parcelable.Creator<h_2> CREATOR = new TypedParcelCreator(6);

    public final long point;

    public h_2(long point) {
        this.point = point;
    }

    @Override
    public boolean isValid(long date) {
        // Inclusive bound: with point 1000, dates 1000 and 1500 pass and 999 fails.
        return date >= point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The point is the only state written, as a single long.
        dest.writeLong(point);
    }
}
