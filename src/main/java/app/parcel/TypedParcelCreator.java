/*
 * Rebuilds many unrelated Parcelable types from a Parcel through one Parcelable.Creator. The
 * integer type, fixed at construction, picks the branch in both createFromParcel and newArray.
 * Each branch either hands the parcel to the target type's own parcel constructor or allocates the
 * object and reads its fields one by one, so the reads must match, in order and in kind, what the
 * writing side put into the parcel. Values 0 to 27 map to specific types. Any other value,
 * negative ones included, falls to the default branch in both methods, which keeps the two methods
 * agreeing on the type.
 */
package app.parcel;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelImpl;

import java.util.ArrayList;
import java.util.Locale;

import app.ui.preferences.PreferenceGroup;
import app.ui.preferences.PreferenceOption;
import app.ui.preferences.PreferenceRange;
import app.ui.preferences.PreferenceSelection;
import app.ui.preferences.PreferenceTheme;
import app.ui.preferences.PreferenceToggle;
import app.ui.preferences.PreferenceValue;
import intents.IntentResult;
import intents.PendingAction;
import checks.CheckUtils;

public final class TypedParcelCreator implements Parcelable.Creator
{
    public final int type;

    /**
     * No range check is made here; an out-of-range type is accepted and selects the default branch
     * of both switches.
     */
    public TypedParcelCreator(int type)
    {
        this.type = type;
    }

    /**
     * The parcel's read position advances with every read, so a branch that reads too few or too
     * many values leaves the rest of the parcel misaligned for anything read after this object.
     */
    @Override
    public final Object createFromParcel(Parcel in)
    {
        switch (this.type)
        {
            case 0:
                return new ColorStateListInflater(in);

            case 1:
                return new BackupWriter(in);

            case 2:
            {
                // The layout is a string followed by an int, in that order.
                SettingKey item = new SettingKey();
                item.name = in.readString();
                item.type = in.readInt();
                return item;
            }

            case 3:
            {
                SettingsBundle item = new SettingsBundle();
                item.label = null;
                item.tags = new ArrayList<>();
                item.entries = new ArrayList<>();

                // The two string lists and the typed array come before the version int, so the
                // writer must emit them in this same position; createTypedArray rebuilds each
                // element with the ColorStateListInflater creator.
                item.keys = in.createStringArrayList();
                item.values = in.createStringArrayList();
                item.items = in.createTypedArray(ColorStateListInflater.CREATOR);

                item.version = in.readInt();
                item.label = in.readString();
                item.tags = in.createStringArrayList();
                item.entries = in.createTypedArrayList(BackupWriter.CREATOR);
                item.settings = in.createTypedArrayList(SettingKey.CREATOR);

                return item;
            }

            case 4:
                return new ParcelableItem(in);

            case 5: // com.google.android.material.datepicker.CalendarConstraints
            {
                // Read order (start, end, openAt, validator) differs from the constructor's argument order
                datepicker.Month start = in.readParcelable(datepicker.Month.class.getClassLoader());
                datepicker.Month end = in.readParcelable(datepicker.Month.class.getClassLoader());
                datepicker.Month openAt = in.readParcelable(datepicker.Month.class.getClassLoader());
                com.google.android.material.datepicker.h_2 validator = in.readParcelable(com.google.android.material.datepicker.h_2.class.getClassLoader());
                // The first-day-of-week int follows all four parcelables.
                int firstDayOfWeek = in.readInt();
                return new datepicker.CalendarConstraints(
                    start,
                    end,
                    validator,
                    openAt,
                    firstDayOfWeek
                );
            }

            case 6: // com.google.android.material.datepicker.h_2
                return new com.google.android.material.datepicker.h_2(in.readLong());

            case 7: // com.google.android.material.datepicker.Month
                // Java evaluates arguments left to right, so the first int in the parcel becomes
                // the first argument of create.
                return datepicker.Month.create(in.readInt(), in.readInt());

            case 8: // com.google.android.material.datepicker.RangeDateSelector
            {
                datepicker.RangeDateSelector item = new datepicker.RangeDateSelector();
                // readValue carries its own type tag, so a null written with writeValue comes back
                // as a null Long instead of failing.
                item.h = (Long) in.readValue(Long.class.getClassLoader());
                item.i = (Long) in.readValue(Long.class.getClassLoader());
                return item;
            }

            case 9: // intents.IntentResult
            {
                // Fails on a null parcel before any read happens.
                CheckUtils.checkParameterNotNull(in, "parcel");

                int resultCode = in.readInt();
                // The int before the intent is a presence flag where 0 means no intent was
                // written. For example, a parcel holding -1 then 0 yields an IntentResult with
                // result code -1 and a null intent.
                Intent intent = (in.readInt() == 0) ? null : Intent.CREATOR.createFromParcel(in);
                return new IntentResult(intent, resultCode);
            }

            case 10: // intents.PendingAction
            {
                CheckUtils.checkParameterNotNull(in, "inParcel");

                Parcelable parcelable = in.readParcelable(IntentSender.class.getClassLoader());
                // A null sender stops here, before the cast and before the remaining fields are
                // read.
                CheckUtils.checkNotNull(parcelable);
                IntentSender sender = (IntentSender) parcelable;

                // Arguments are evaluated left to right, so the intent is read before the two
                // ints; reordering these calls would change which parcel value lands in which
                // parameter.
                return new PendingAction(sender, in.readParcelable(Intent.class.getClassLoader()),
                    in.readInt(), in.readInt());
            }

            case 11: // badge.BadgeSettings
            {
                badge.BadgeSettings item = new badge.BadgeSettings();
                item.alpha  = 255;
                item.width  = -2;
                item.height = -2;
                item.offset = -2;
                item.visible = Boolean.TRUE;

                // Boxed fields go through readSerializable, so a null written by the other side
                // comes back as null, and a serialized object of another class throws
                // ClassCastException at the cast. The primitive-valued fields style, alpha, width,
                // height, offset and number use readInt.
                item.style      = in.readInt();
                item.color      = (Integer) in.readSerializable();
                item.background = (Integer) in.readSerializable();
                item.border     = (Integer) in.readSerializable();
                item.text       = (Integer) in.readSerializable();
                item.maxLength  = (Integer) in.readSerializable();
                item.padding    = (Integer) in.readSerializable();
                item.margin     = (Integer) in.readSerializable();
                item.alpha      = in.readInt();
                item.label      = in.readString();
                item.width      = in.readInt();
                item.height     = in.readInt();
                item.offset     = in.readInt();
                item.contentDescription = in.readString();
                item.tooltip    = in.readString();
                item.number     = in.readInt();
                item.ariaLabel  = (Integer) in.readSerializable();
                item.textAlign  = (Integer) in.readSerializable();
                item.padY       = (Integer) in.readSerializable();
                item.padX       = (Integer) in.readSerializable();
                item.borderWidth = (Integer) in.readSerializable();
                item.radius     = (Integer) in.readSerializable();
                item.shadow     = (Integer) in.readSerializable();
                item.textSize   = (Integer) in.readSerializable();
                item.lineHeight = (Integer) in.readSerializable();
                item.weight     = (Integer) in.readSerializable();
                item.visible    = (Boolean) in.readSerializable();
                item.locale     = (Locale) in.readSerializable();
                item.autoRotate = (Boolean) in.readSerializable();
                item.zIndex     = (Integer) in.readSerializable();

                return item;
            }

            case 12: // state.ParcelableHolder
                return new state.ParcelableHolder(in);

            case 13: // androidx.versionedparcelable.ParcelImpl
                return new ParcelImpl(in);

            case 14: // values.ValueHolder
            {
                // The constructor consumes the first part of the parcel; value is read afterwards,
                // so it must sit directly after whatever that constructor reads.
                values.ValueHolder item = new values.ValueHolder(in);
                item.value = (Integer) in.readValue(values.ValueHolder.class.getClassLoader());
                return item;
            }

            case 15: // view.CounterHolder
            {
                view.CounterHolder item = new view.CounterHolder();
                item.count = in.readInt();
                return item;
            }

            case 16: // view.FlagHolder
            {
                view.FlagHolder item = new view.FlagHolder(in);
                // Any nonzero byte counts as true.
                item.enabled = (in.readByte() != 0);
                return item;
            }

            case 17: // app.ui.preferences.PreferenceSelection
                return new PreferenceSelection(in);

            case 18: // app.ui.preferences.PreferenceValue
                return new PreferenceValue(in);

            case 19: // app.ui.preferences.PreferenceGroup
                return new PreferenceGroup(in);

            case 20: // app.ui.preferences.PreferenceOption
                return new PreferenceOption(in);

            case 21: // app.ui.preferences.PreferenceRange
                return new PreferenceRange(in);

            case 22: // app.ui.preferences.PreferenceToggle
                return new PreferenceToggle(in);

            case 23: // app.ui.preferences.PreferenceTheme
                return new PreferenceTheme(in);

            case 24: // positions.RangeState
            {
                positions.RangeState r = new positions.RangeState();

                r.first  = in.readInt();
                r.second = in.readInt();

                // Only exactly 1 gives true; 0, 2 or -1 all give false.
                r.flag = (in.readInt() == 1);

                return r;
            }

            case 25: // positions.IndexState
            {
                positions.IndexState r = new positions.IndexState();

                r.first  = in.readInt();
                r.second = in.readInt();

                r.flag = (in.readInt() == 1);

                // n is a separate count stored ahead of the array. readIntArray then reads the
                // array's own length prefix and throws if it differs from n. For n = 3 the parcel
                // holds 3, then 3, 7, 8, 9. When n is 0 or negative, no array read happens and
                // values is not assigned here.
                int n = in.readInt();
                if (n > 0)
                {
                    r.values = new int[n];
                    in.readIntArray(r.values);
                }

                return r;
            }

            case 26: // positions.IndexListState
            {
                positions.IndexListState r = new positions.IndexListState();

                r.first  = in.readInt();
                r.second = in.readInt();

                // Uses the same count-then-array layout as IndexState, once for A and once for B;
                // the three flag ints come only after both arrays.
                r.countA = in.readInt();
                if (r.countA > 0)
                {
                    r.valuesA = new int[r.countA]; in.readIntArray(r.valuesA);
                }

                r.countB = in.readInt();
                if (r.countB > 0)
                {
                    r.valuesB = new int[r.countB]; in.readIntArray(r.valuesB);
                }

                r.flagA = (in.readInt() == 1);
                r.flagB = (in.readInt() == 1);
                r.flagC = (in.readInt() == 1);

                // readArrayList uses the IndexState class loader to resolve the classes of the
                // list's elements.
                r.list = in.readArrayList(positions.IndexState.class.getClassLoader());

                return r;
            }

            case 27: // saving.ParcelCounter
            {
                // The constructor reads its own part of the parcel first, so count must follow
                // directly after it.
                saving.ParcelCounter item = new saving.ParcelCounter(in);

                item.count = in.readInt();
                return item;
            }

            // Catches every type outside 0 to 27.
            default: // style.StyleHolder
            {
                style.StyleHolder item = new style.StyleHolder();
                item.count = in.readInt();
                item.spec  = in.readParcelable(style.StyleHolder.class.getClassLoader());
                return item;
            }
        }
    }

    /**
     * The array's component type must match what createFromParcel builds for the same type;
     * storing an object of another class into it would throw ArrayStoreException. A negative size
     * throws NegativeArraySizeException.
     */
    @Override
    public final Object[] newArray(int size)
    {
        switch (this.type)
        {
            case 0:
                return new ColorStateListInflater[size];

            case 1:
                return new BackupWriter[size];

            case 2:
                return new SettingKey[size];

            case 3:
                return new SettingsBundle[size];

            case 4:
                return new ParcelableItem[size];

            case 5:
                return new datepicker.CalendarConstraints[size];

            case 6:
                return new com.google.android.material.datepicker.h_2[size];

            case 7:
                return new datepicker.Month[size];

            case 8:
                return new datepicker.RangeDateSelector[size];

            case 9:
                return new IntentResult[size];

            case 10:
                return new PendingAction[size];

            case 11:
                return new badge.BadgeSettings[size];

            case 12:
                return new state.ParcelableHolder[size];

            case 13:
                return new ParcelImpl[size];

            case 14:
                return new values.ValueHolder[size];

            case 15:
                return new view.CounterHolder[size];

            case 16:
                return new view.FlagHolder[size];

            case 17:
                return new PreferenceSelection[size];

            case 18:
                return new PreferenceValue[size];

            case 19:
                return new PreferenceGroup[size];

            case 20:
                return new PreferenceOption[size];

            case 21:
                return new PreferenceRange[size];

            case 22:
                return new PreferenceToggle[size];

            case 23:
                return new PreferenceTheme[size];

            case 24:
                return new positions.RangeState[size];

            case 25:
                return new positions.IndexState[size];

            case 26:
                return new positions.IndexListState[size];

            case 27:
                return new saving.ParcelCounter[size];

            // Pairs with the default branch of createFromParcel, so both methods agree for any
            // unmatched type.
            default:
                return new style.StyleHolder[size];
        }
    }
}
