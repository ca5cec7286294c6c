package app.text;

import android.content.Context;

import com.taldavo.android.R;
import com.taldavo.android.data.backup.BackupException;

/** The texts the backup and restore screens show for a backup, and for a failed backup. */
public final class BackupText {

    /** The shortest backup password BackupManager accepts. */
    public static final int MIN_PASSWORD = 8;

    private BackupText() {
    }

    /** "12 sales" for the number of sales a backup or the till holds. */
    public static String formatSales(Context context, int sales) {
        return context.getResources().getQuantityString(R.plurals.backup_unsynced_sales, sales, sales);
    }

    /** The message after a restore was undone: the till goes back to its data with that many sales. */
    public static String describeUndo(Context context, int sales) {
        return context.getString(R.string.restore_undone, formatSales(context, sales));
    }

    /** The message for a failed backup or restore, by the failure's code. */
    public static String describeFailure(Context context, BackupException failure) {
        BackupException.Code code = failure.code;
        if (code == null) {
            return context.getString(R.string.backup_error_storage);
        }
        switch (code) {
            case NOT_A_BACKUP:
                return context.getString(R.string.backup_error_not_backup);
            case DAMAGED:
                return context.getString(R.string.backup_error_damaged);
            case TOO_NEW:
                return context.getString(R.string.backup_error_too_new);
            case PASSWORD_SHORT:
                return context.getString(R.string.backup_password_short, Integer.toString(MIN_PASSWORD));
            default:
                return context.getString(R.string.backup_error_storage);
        }
    }
}
