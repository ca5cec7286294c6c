package util;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Schema helpers of the migrations and the open delegate. */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /** Runs each statement in order on the database. */
    public static void executeAll(SupportSQLiteDatabase db, String... statements) {
        for (String sql : statements) {
            db.execSQL(sql);
        }
    }

    /** The message of a failed table validation: what was expected and what was found. */
    public static String formatMismatch(String expectedLabel, TableInfo expected, String foundLabel,
            TableInfo found) {
        return expectedLabel + expected + foundLabel + found;
    }
}
