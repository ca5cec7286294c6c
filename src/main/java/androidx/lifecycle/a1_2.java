package androidx.lifecycle;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.db.query.CsvExportHelper;
import app.db.query.CustomerPickerBinding;
import app.db.query.DatabaseBootstrap;
import app.db.query.FragmentStore;
import app.db.query.RestoreManager;
import app.db.query.SaleRepository;
import app.db.query.SnackbarManager;
import app.db.query.SplashStateHolder;
import app.db.query.SyncStateWriter;
import app.db.query.UserPasswordDialogBinding;
import app.db.query.ComponentRegistry;
import app.util.d_2;

/**
 * Merged lambda class (R8), filed under androidx.lifecycle. Kind 0 is the Transformations.map
 * source observer (the mapped value goes to the MediatorLiveData); every other kind is a write on
 * a database connection, run through DBUtil.performBlocking, with owner the DAO and arg the row:
 * 1 app_setting, 2 audit_log, 3 category, 4 code_lookup rows, 5 stock_level, 6 brand,
 * 7 report_cache, 8 payment_method update, 9 refund_line rows, 12 payment, 13 held_sale, 14 store_config,
 * 15 sync_cursor, 16 user_permission rows, 17 delete a user's permissions of one source.
 */
public final class a1_2 implements Function1<Object, Object> {
    public final int kind;
    public final Object owner;
    public final Object arg;

    public a1_2(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public Object invoke(Object input) {
        if (kind == 0) {
            // owner is the result, arg the mapping function, input the source's new value.
            ((e0_2) owner).k(((Function1) arg).invoke(input));
            return Unit.INSTANCE;
        }
        SQLiteConnection connection = (SQLiteConnection) input;
        switch (kind) {
            case 1:
                ((d_2) ((RestoreManager) owner).insertAdapter).E(connection, arg);
                break;
            case 2:
                ((d_2) ((CsvExportHelper) owner).owner).E(connection, arg);
                break;
            case 3:
                ((d_2) ((UserPasswordDialogBinding) owner).confirmInput).E(connection, arg);
                break;
            case 4:
                ((d_2) ((UserPasswordDialogBinding) owner).passwordLayout).D(connection, (List) arg);
                break;
            case 5:
                ((d_2) ((UserPasswordDialogBinding) owner).password).E(connection, arg);
                break;
            case 6:
                ((d_2) ((UserPasswordDialogBinding) owner).confirmLayout).E(connection, arg);
                break;
            case 7:
                ((d_2) ((SplashStateHolder) owner).payload).E(connection, arg);
                break;
            case 8:
                ((SyncStateWriter) ((ComponentRegistry) owner).menuCache).write(connection, arg);
                break;
            case 9:
                ((d_2) ((FragmentStore) owner).savedStates).D(connection, (List) arg);
                break;
            case 12:
                ((d_2) ((SaleRepository) owner).paymentDao).E(connection, arg);
                break;
            case 13:
                ((d_2) ((SaleRepository) owner).customerDao).E(connection, arg);
                break;
            case 14:
                ((d_2) ((DatabaseBootstrap) owner).holder).E(connection, arg);
                break;
            case 15:
                ((d_2) ((SnackbarManager) owner).handler).E(connection, arg);
                break;
            case 16:
                ((d_2) ((CustomerPickerBinding) owner).permissionAdapter).D(connection, (List) arg);
                break;
            case 17: {
                SQLiteStatement statement = connection.prepare(
                        "DELETE FROM user_permission WHERE user_id = ? AND source = ?");
                try {
                    statement.bindText(1, (String) owner);
                    statement.bindText(2, (String) arg);
                    statement.step();
                } finally {
                    statement.close();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
        return Unit.INSTANCE;
    }
}
