package app.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.taldavo.android.R;

import app.auth.Permission;
import app.ui.handlers.DialogChoiceListener;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * Merged static helpers: running work on a Room connection (each of runQuery, perform,
 * performBlocking, query, execute, runInTransaction, runTransaction and performOnDatabase is
 * DBUtil.performBlocking), ISO-8601 times as the backend sends and expects them, day ranges for the
 * date filters and their picker, and permission labels.
 */
public final class DatabaseUtils {

    /** DialogChoiceListener action of the date list (entry 4 is the custom range, 5 clears it). */
    private static final int DATE_ACTION = 6;

    private DatabaseUtils() {
    }

    public static Object performBlocking(RoomDatabase db, boolean isReadOnly, boolean inTransaction,
            Function1 block) {
        return DBUtil.performBlocking(db, isReadOnly, inTransaction, block);
    }

    public static Object runQuery(RoomDatabase db, boolean isReadOnly, boolean inTransaction,
            Function1 block) {
        return DBUtil.performBlocking(db, isReadOnly, inTransaction, block);
    }

    public static Object perform(RoomDatabase db, boolean isReadOnly, boolean inTransaction,
            Function1 block) {
        return DBUtil.performBlocking(db, isReadOnly, inTransaction, block);
    }

    public static Object query(RoomDatabase db, boolean isReadOnly, boolean inTransaction,
            Function1 block) {
        return DBUtil.performBlocking(db, isReadOnly, inTransaction, block);
    }

    public static Object execute(RoomDatabase db, boolean isReadOnly, boolean inTransaction,
            Function1 block) {
        return DBUtil.performBlocking(db, isReadOnly, inTransaction, block);
    }

    public static Object runInTransaction(RoomDatabase db, boolean isReadOnly,
            boolean inTransaction, Function1 block) {
        return DBUtil.performBlocking(db, isReadOnly, inTransaction, block);
    }

    public static Object runTransaction(RoomDatabase db, boolean isReadOnly, boolean inTransaction,
            Function1 block) {
        return DBUtil.performBlocking(db, isReadOnly, inTransaction, block);
    }

    public static Object performOnDatabase(RoomDatabase db, boolean isReadOnly,
            boolean inTransaction, Function1 block) {
        return DBUtil.performBlocking(db, isReadOnly, inTransaction, block);
    }

    /** Runs one SQL statement on the connection. */
    public static void execute(SQLiteConnection connection, String sql) {
        SQLite.execSQL(connection, sql);
    }

    /** An instant as ISO-8601 UTC text, e.g. 2024-05-01T08:30:00Z. */
    public static String formatTimestamp(long epochMillis) {
        return Instant.ofEpochMilli(epochMillis).toString();
    }

    public static String toIsoString(long epochMillis) {
        return formatTimestamp(epochMillis);
    }

    /** The device clock as sent with uploads. */
    public static String toDeviceTime(long epochMillis) {
        return formatTimestamp(epochMillis);
    }

    /**
     * Milliseconds of an ISO-8601 time (with Z or an offset); 0 when the text is null, blank or
     * not a time.
     */
    public static long parseTimestamp(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0L;
        }
        String value = text.trim();
        try {
            return Instant.parse(value).toEpochMilli();
        } catch (DateTimeParseException e) {
            try {
                return OffsetDateTime.parse(value).toInstant().toEpochMilli();
            } catch (DateTimeParseException e2) {
                return 0L;
            }
        }
    }

    public static long parseDate(String text) {
        return parseTimestamp(text);
    }

    public static long parseServerTime(String text) {
        return parseTimestamp(text);
    }

    /** kotlin.time.Duration's raw value: the duration is its raw long. */
    public static long fromRawValue(long rawValue) {
        return rawValue;
    }

    /**
     * [start, end) of a day, offset days from the calendar's day: 0 is that day, -1 the day
     * before. The calendar is moved.
     */
    public static long[] dayRange(int offset, Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new long[] {start, calendar.getTimeInMillis()};
    }

    /**
     * [start, end) of a preset of the date filter: 0 today, 1 yesterday, 2 the last seven days
     * (today included), 3 this month up to the end of today.
     */
    public static long[] presetRange(int preset, Calendar calendar) {
        switch (preset) {
            case 0:
                return dayRange(0, calendar);
            case 1:
                return dayRange(-1, calendar);
            case 2: {
                long end = dayRange(0, (Calendar) calendar.clone())[1];
                return new long[] {dayRange(-6, calendar)[0], end};
            }
            default: {
                long end = dayRange(0, (Calendar) calendar.clone())[1];
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                return new long[] {dayRange(0, calendar)[0], end};
            }
        }
    }

    /**
     * Lists the date presets, a custom range and, when clearable, "any time"; the choice reaches
     * the listener (a DateRangeListener) with its range and label.
     */
    public static void showDateRangePicker(Fragment fragment, int titleRes, boolean clearable,
            Object listener) {
        Activity activity = fragment.requireActivity();
        String[] labels = new String[clearable ? 6 : 5];
        labels[0] = activity.getString(R.string.date_today);
        labels[1] = activity.getString(R.string.date_yesterday);
        labels[2] = activity.getString(R.string.date_last_7_days);
        labels[3] = activity.getString(R.string.date_this_month);
        labels[4] = activity.getString(R.string.date_custom);
        if (clearable) {
            labels[5] = activity.getString(R.string.date_any);
        }
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setItems(labels, new DialogChoiceListener(fragment, listener, labels, DATE_ACTION))
                .show();
    }

    /** A permission's name as shown to users: VIEW_AUDIT_LOG becomes "View audit log". */
    public static String permissionLabel(Permission permission) {
        String text = permission.name().replace('_', ' ').toLowerCase(Locale.ROOT);
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
