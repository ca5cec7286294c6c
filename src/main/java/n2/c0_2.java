package n2;

import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * WorkManager under its scrambled name (the scheduler the app enqueues its work with; app.work.s_2
 * is the instance), merged with static helpers: {@code K} opens a backup's sealed secret block,
 * {@code V} checks that work input data fits WorkManager's limit.
 */
public abstract class c0_2 {

    /** Enqueues one-off work under a unique name, replacing a run of the same name. */
    public abstract void r(String uniqueName, w_2 request);

    /** Opens a block sealed by {@link ConnectionHelper#encrypt}; a wrong password fails the tag. */
    public static byte[] K(char[] password, byte[] salt, int iterations, byte[] iv, byte[] associatedData,
                           byte[] sealed) throws GeneralSecurityException {
        return ConnectionHelper.crypt(false, password, salt, iterations, iv, associatedData, sealed);
    }

    /** Builds the input data as WorkManager does, which throws when it is too large. */
    public static void V(h_2 data) {
        data.toData();
    }

    /** Rows changed by the last statement on a Room connection (Room's getTotalChangedRows). */
    public static int A(androidx.sqlite.SQLiteConnection connection) {
        return androidx.room.util.SQLiteConnectionUtil.getTotalChangedRows(connection);
    }

    /** Input values as WorkManager Data. */
    @SuppressWarnings("unchecked")
    static androidx.work.Data toData(Map<String, Object> values) {
        return new androidx.work.Data.Builder().putAll(values).build();
    }

    /** kotlin's start until end (RangesKt.until) as the range e8.c_2. */
    public static e8.c_2 Y(int start, int end) {
        kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(start, end);
        return new e8.c_2(range.getFirst(), range.getLast(), 1);
    }
}
