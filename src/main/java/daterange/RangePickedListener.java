package daterange;

import android.text.format.DateUtils;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.util.Calendar;
import java.util.TimeZone;

import app.filters.DateRangeListener;

/**
 * Hands a custom range picked in Material's range picker to a DateRangeListener. The picker gives
 * the first and last day as UTC midnights; the listener gets [start of the first day, start of
 * the day after the last) in local time, labelled with the formatted dates.
 */
public final class RangePickedListener implements MaterialPickerOnPositiveButtonClickListener {

    public final Fragment fragment;
    public final DateRangeListener listener;

    public RangePickedListener(Fragment fragment, DateRangeListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onPositiveButtonClick(Object selection) {
        Pair range = (Pair) selection;
        // A range without both ends picked is ignored.
        if (range == null || range.first == null || range.second == null) {
            return;
        }
        long from = localStartOfDay((Long) range.first, 0);
        long to = localStartOfDay((Long) range.second, 1);
        String label = fragment.isAdded()
                ? DateUtils.formatDateRange(fragment.requireContext(), from, to - 1,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH)
                : null;
        listener.onRangeSelected(from, to, label);
    }

    /** Local midnight of the picker's UTC day, moved by {@code days}. */
    public static long localStartOfDay(long utcMidnight, int days) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(utcMidnight);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        local.add(Calendar.DAY_OF_MONTH, days);
        return local.getTimeInMillis();
    }
}
