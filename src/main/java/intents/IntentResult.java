/*
 * Holds an activity's result code and optional data intent as a Parcelable, whose creator is a
 * TypedParcelCreator of kind 9.
 */
package intents;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/** An activity's result: its result code and data intent (androidx.activity ActivityResult). */
public final class IntentResult implements Parcelable {
    public static final Parcelable.Creator<IntentResult> CREATOR = new TypedParcelCreator(9);

    public final Intent intent;
    public final int resultCode;

    public IntentResult(Intent intent, int resultCode) {
        this.intent = intent;
        this.resultCode = resultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        // A 0/1 presence flag comes before the intent so a reader can tell null apart; for
        // example, a null intent writes only resultCode and then 0.
        dest.writeInt(intent == null ? 0 : 1);
        if (intent != null) {
            intent.writeToParcel(dest, flags);
        }
    }
}
