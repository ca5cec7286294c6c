/*
 * Holds a database and offers a string length-limiting helper.
 */
package app.sync2;

import com.taldavo.android.data.db.PosDatabase;

public final class DatabaseTextHelper {
    public final PosDatabase database;

    public DatabaseTextHelper(PosDatabase posDatabase) {
        this.database = posDatabase;
    }

    /**
     * truncate(3, "abcdef") gives "abc"; null or short strings come back unchanged.
     */
    public static String truncate(int i, String str) {
        return (str == null || str.length() <= i) ? str : str.substring(0, i);
    }
}
