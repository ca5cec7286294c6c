/*
 * Holds an intent sender with its optional fill-in intent, flag mask and flag values as a
 * Parcelable for starting the sender for a result.
 */
package intents;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/** An intent sender to start for a result, with its fill-in intent and flags (IntentSenderRequest). */
public final class PendingAction implements Parcelable {
    public static final Parcelable.Creator<PendingAction> CREATOR = new TypedParcelCreator(10);

    public final IntentSender sender;
    public final Intent fillInIntent;
    public final int flagsMask;
    public final int flagsValues;

    public PendingAction(IntentSender sender, Intent fillInIntent, int flagsMask, int flagsValues) {
        this.sender = sender;
        this.fillInIntent = fillInIntent;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is sender, fill-in intent, mask, then values, and a reader must take them
        // back in that order.
        dest.writeParcelable(sender, flags);
        // writeParcelable also records null, so a missing fill-in intent needs no separate flag.
        dest.writeParcelable(fillInIntent, flags);
        dest.writeInt(flagsMask);
        dest.writeInt(flagsValues);
    }
}
