package app.db.query;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.util.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import model.EncryptedRecord;

/**
 * Merged class, one role per kind. Kind 0 is the app_user DAO (users, their permission rows and
 * the super-admin count). Kind 1 is a ViewModel provider over a store, factory and extras. Kind 2
 * binds a POS product card (name, price, stock) and kind 3 the customer picker dialog (empty text,
 * list, search field).
 */
public final class CustomerPickerBinding {
    public final int kind;

    /** The database (kind 0), the root view (kinds 2 and 3) or the ViewModelStore (kind 1). */
    public final Object root;
    public final Object database;
    public final Object db;

    /** app_user update (SyncStateWriter 9), app_user insert and user_permission insert adapters. */
    public final Object writer;
    public final Object insertAdapter;
    public final Object permissionAdapter;

    public final Object factory;
    public final Object extras;

    public final Object name;
    public final Object price;
    public final Object stock;

    public final Object empty;
    public final Object list;
    public final Object summaryText;

    public CustomerPickerBinding(PosDatabase_Impl database) {
        this(0, database, database, null, null, null, null);
    }

    public CustomerPickerBinding(ViewModelStore store, ViewModelProvider.Factory factory,
            CreationExtras extras) {
        this(1, store, factory, extras, null, null, null);
    }

    public CustomerPickerBinding(MaterialCardView root, TextView name, TextView price, TextView stock) {
        this(2, root, null, null, name, price, stock);
    }

    public CustomerPickerBinding(LinearLayout root, TextView empty, RecyclerView list,
            TextInputEditText search) {
        this(3, root, null, null, empty, list, search);
    }

    private CustomerPickerBinding(int kind, Object root, Object second, Object third, Object a,
            Object b, Object c) {
        this.kind = kind;
        this.root = root;
        this.database = kind == 0 ? root : null;
        this.db = this.database;
        this.writer = kind == 0 ? new SyncStateWriter(9) : null;
        this.insertAdapter = kind == 0 ? new EntityInsertAdapter(26) : null;
        this.permissionAdapter = kind == 0 ? new EntityInsertAdapter(27) : null;
        this.factory = kind == 1 ? second : null;
        this.extras = kind == 1 ? third : null;
        this.name = kind == 2 ? a : null;
        this.price = kind == 2 ? b : null;
        this.stock = kind == 2 ? c : null;
        this.empty = kind == 3 ? a : null;
        this.list = kind == 3 ? b : null;
        this.summaryText = kind == 3 ? c : null;
    }

    // ---- kind 0: app_user DAO

    public EncryptedRecord findById(String id) {
        return (EncryptedRecord) DatabaseUtils.performBlocking((PosDatabase_Impl) database, true, false,
                new StoreQuery(id, 17));
    }

    public EncryptedRecord findByUsername(String username) {
        return (EncryptedRecord) DatabaseUtils.performBlocking((PosDatabase_Impl) database, true, false,
                new StoreQuery(username, 14));
    }

    /** Active super admins. */
    public int countSuperAdmins() {
        return (Integer) DatabaseUtils.performBlocking((PosDatabase_Impl) database, true, false,
                new SyncQueryFunction(12));
    }

    public int count() {
        return countSuperAdmins();
    }

    /** All users, active or not. */
    public int countUsers() {
        Function1<SQLiteConnection, Integer> countAll = connection -> {
            SQLiteStatement statement = connection.prepare("SELECT COUNT(*) FROM app_user");
            try {
                return statement.step() ? (int) statement.getLong(0) : 0;
            } finally {
                statement.close();
            }
        };
        return (Integer) DatabaseUtils.performBlocking((PosDatabase_Impl) database, true, false, countAll);
    }

    /** The user's user_permission rows (RolePermission), every source. */
    public List findPermissions(String userId) {
        return (List) DatabaseUtils.performBlocking((PosDatabase_Impl) database, true, false,
                new StoreQuery(userId, 18));
    }

    public List findPermissionsByUserId(String userId) {
        return findPermissions(userId);
    }

    public List findPermissionRows(String userId) {
        return findPermissions(userId);
    }

    /** Replaces the user's permission rows of one source with the given rows, in one transaction. */
    public void replacePermissions(String userId, String source, List rows) {
        DatabaseUtils.performBlocking((PosDatabase_Impl) database, false, true,
                new BatchWriteAction(this, source, userId, new ArrayList(rows), 0));
    }

    public void replaceAssignments(String userId, String source, List rows) {
        replacePermissions(userId, source, rows);
    }

    public void saveRecord(EncryptedRecord user) {
        DatabaseUtils.performBlocking((PosDatabase_Impl) database, false, true,
                new QueryOrWriteAction(this, user, 1));
    }

    /** Updates the user's row, or inserts it when there is none yet. */
    public void upsert(EncryptedRecord user) {
        if (update(user) == 0) saveRecord(user);
    }

    public void upsertSettings(String userId, String source, List rows) {
        replacePermissions(userId, source, rows);
    }

    /** Writes every column of the user's row; returns the number of rows changed. */
    public int update(EncryptedRecord user) {
        return (Integer) DatabaseUtils.performBlocking((PosDatabase_Impl) database, false, true,
                new QueryOrWriteAction(this, user, 0));
    }

    public int updateUser(EncryptedRecord user) {
        return update(user);
    }

    // ---- kind 1: ViewModel provider

    public ViewModel get(KClass modelClass, String key) {
        return new ViewModelProvider((ViewModelStore) root, (ViewModelProvider.Factory) factory,
                (CreationExtras) extras).get(key, JvmClassMappingKt.getJavaClass(modelClass));
    }

    public ViewModel getViewModel(KClass modelClass, String key) {
        return get(modelClass, key);
    }
}
