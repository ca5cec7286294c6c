package com.taldavo.android.data.db;

import app.db.query.AppStateHolder;
import app.db.query.ComponentRegistry;
import app.db.query.CounterDao;
import app.db.query.CsvExportHelper;
import app.db.query.CustomerPickerBinding;
import app.db.query.DatabaseBootstrap;
import app.db.query.FragmentStore;
import app.db.query.RestoreManager;
import app.db.query.SaleRepository;
import app.db.query.SnackbarManager;
import app.db.query.SplashStateHolder;
import app.db.query.SyncActionHelper;
import app.db.query.TextHelper;
import app.db.query.UserPasswordDialogBinding;

import s1.y_2;

/**
 * The Room database holding every TaldaVo table; {@link PosDatabase_Impl} creates each
 * DAO lazily on first use.
 */
public abstract class PosDatabase extends y_2 {

    /**
     * Each accessor returns a DAO that PosDatabase_Impl builds on the first call and then reuses
     * for the life of this database object, so callers can call it as often as they like instead
     * of keeping the result.
     */
    public abstract SplashStateHolder customerDao();
    public abstract CounterDao productDao();
    public abstract UserPasswordDialogBinding categoryDao();
    public abstract CsvExportHelper brandDao();

    public abstract DatabaseBootstrap userDao();
    public abstract CustomerPickerBinding storeSettingsDao();
    public abstract SnackbarManager paymentDao();

    /** The sync_queue DAO under the names the sync code uses. */
    public SnackbarManager syncQueueDao() {
        return paymentDao();
    }

    public SnackbarManager posDao() {
        return paymentDao();
    }

    public abstract FragmentStore stockDao();
    public abstract AppStateHolder syncDao();

    public abstract ComponentRegistry saleDao();

    public abstract RestoreManager auditDao();
    public abstract SyncActionHelper discountDao();
    public abstract TextHelper reportDao();
    public abstract SaleRepository refundDao();

    /*
     * Names the callers use for the same DAOs: the role DAO, the payment
     * method and lookup DAO, the store config DAO, the user DAO and the audit DAO.
     */
    public AppStateHolder roleDao() {
        return syncDao();
    }

    public SnackbarManager getPaymentDao() {
        return paymentDao();
    }

    public ComponentRegistry catalogDao() {
        return saleDao();
    }

    public ComponentRegistry paymentMethodDao() {
        return saleDao();
    }

    public DatabaseBootstrap settingsDao() {
        return userDao();
    }

    public CustomerPickerBinding excludedTimeDao() {
        return storeSettingsDao();
    }

    public CsvExportHelper auditLogDao() {
        return brandDao();
    }

    public CsvExportHelper getBrandDao() {
        return brandDao();
    }
}
