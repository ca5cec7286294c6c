/*
 * Holds the picker's search state. query starts as an empty string. customers is built from query
 * by s0_2.e, with a CallbackInvoker that holds the customer helper. customerChanges is a live
 * query on the customer table through the helper's database.
 */
package app.customers;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.a_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.s0_2;

import core.AppContainer;
import app.customer.CustomerHelper;
import app.db.query.PosQueryTask;
import androidx.lifecycle.LiveData;
import app.ui.handlers.CallbackInvoker;

import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.db.PosDatabase_Impl;

public class CustomerSearchViewModel extends a_2 {

    public final f0_2 query = new f0_2("");
    @NonNull public final e0_2 customers;
    @NonNull public final LiveData customerChanges;

    public CustomerSearchViewModel(@NonNull Application application) {
        super(application);
        // The application context must be a PosApp, or this cast throws, because the helper comes
        // from its shared components.
        CustomerHelper helper = ((PosApp) application.getApplicationContext())
                .components.customerHelper;
        AppContainer.check(helper);

        // customers depends only on query, so the search field must write to query for the list to
        // change.
        this.customers = s0_2.e(query, new CallbackInvoker(13, helper));
        // Live query over the customer table
        this.customerChanges = ((PosDatabase_Impl) helper.database).i()
                .a(new String[]{"customer"}, new PosQueryTask(10));
    }
}
