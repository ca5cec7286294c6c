/*
 * Shows one sale's details and its refunds, and offers receipt viewing, printing and a third
 * button action. onCreateView binds the required views. onViewCreated routes the three buttons
 * through one click listener class, listens for the "receipt_print" fragment result, and observes
 * a database query for the sale's refunds. printReceipt passes a print task and a second task for
 * this fragment and sale to the shared print helper.
 */
package com.taldavo.android.ui.sales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.auth.UserSession;

import app.parcel.BaseFragment;

import com.google.android.material.button.MaterialButton;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.db.PosDatabase;

import core.AppContainer;

import app.db.query.SqlTask;


import app.dispatch.ResultListener;

import handlers.IndexedTask;

import layouts.DetailBinding;

import app.sales.FlexibleCallback;
import app.sales.SaleDetailClickListener;


import app.ui.product.ScreenObserver;

import app.util.CommonUtils;

import app.security.PasswordPolicy;

public class SaleDetailFragment extends BaseFragment {

    /**
     * Set in onCreateView and nulled in onDestroyView; the views it holds belong only to the
     * current view.
     */
    public DetailBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // missingId is advanced before each lookup, so the exception below names the first absent
        // view. The root is cast to NestedScrollView, so the layout's top element must be one.
        View view = inflater.inflate(R.layout.fragment_sale_detail, container, false);
        int missingId = R.id.badge;
        TextView badge = (TextView) PasswordPolicy.findChildViewById(view, R.id.badge);
        if (badge != null) {
            missingId = R.id.header;
            TextView header = (TextView) PasswordPolicy.findChildViewById(view, R.id.header);
            if (header != null) {
                missingId = R.id.lines;
                LinearLayout lines = (LinearLayout) PasswordPolicy.findChildViewById(view, R.id.lines);
                if (lines != null) {
                    missingId = R.id.printButton;
                    MaterialButton printButton = (MaterialButton) PasswordPolicy.findChildViewById(view, R.id.printButton);
                    if (printButton != null) {
                        missingId = R.id.printNote;
                        TextView printNote = (TextView) PasswordPolicy.findChildViewById(view, R.id.printNote);
                        if (printNote != null) {
                            missingId = R.id.receipt;
                            TextView receipt = (TextView) PasswordPolicy.findChildViewById(view, R.id.receipt);
                            if (receipt != null) {
                                missingId = R.id.refundButton;
                                MaterialButton refundButton = (MaterialButton) PasswordPolicy.findChildViewById(view,
                                        R.id.refundButton);
                                if (refundButton != null) {
                                    missingId = R.id.refundNote;
                                    TextView refundNote = (TextView) PasswordPolicy.findChildViewById(view, R.id.refundNote);
                                    if (refundNote != null) {
                                        missingId = R.id.refunds;
                                        LinearLayout refunds = (LinearLayout) PasswordPolicy.findChildViewById(view,
                                                R.id.refunds);
                                        if (refunds != null) {
                                            missingId = R.id.refundsTitle;
                                            TextView refundsTitle = (TextView) PasswordPolicy.findChildViewById(view,
                                                    R.id.refundsTitle);
                                            if (refundsTitle != null) {
                                                missingId = R.id.totals;
                                                LinearLayout totals = (LinearLayout) PasswordPolicy.findChildViewById(view,
                                                        R.id.totals);
                                                if (totals != null) {
                                                    missingId = R.id.viewReceiptButton;
                                                    MaterialButton viewReceiptButton = (MaterialButton) PasswordPolicy.findChildViewById(view,
                                                            R.id.viewReceiptButton);
                                                    if (viewReceiptButton != null) {
                                                        NestedScrollView root;
                                                        binding = new DetailBinding(root = (NestedScrollView) view,
                                                                badge, header, lines, printButton, printNote, receipt,
                                                                refundButton, refundNote, refunds, refundsTitle, totals,
                                                                viewReceiptButton);
                                                        return root;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId still holds that view's id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // A missing argument yields the empty string, which the listeners and the query below
        // receive unchanged.
        String saleId = requireArguments().getString("saleId", "");

        ((MaterialButton) binding.control).setOnClickListener(new SaleDetailClickListener(this, saleId, 0));
        ((MaterialButton) binding.viewReceiptButton).setOnClickListener(new SaleDetailClickListener(this, saleId, 1));
        ((MaterialButton) binding.printButton).setOnClickListener(new SaleDetailClickListener(this, saleId, 2));

        // Registered on the parent fragment manager with the view lifecycle owner. A
        // "receipt_print" result is therefore delivered only while the view is at least started,
        // and the listener is removed with the view.
        getParentFragmentManager().setFragmentResultListener("receipt_print", getViewLifecycleOwner(),
                new ResultListener(1, this));

        // Observe the sale's refunds, refreshed whenever the "refund" table changes.
        PosDatabase database = ((PosApp) requireContext().getApplicationContext()).components.database;
        // The query runs when first observed and again after each invalidation. Results reach
        // ScreenObserver only while the view lifecycle is active, and observation ends with the
        // view.
        database.getInvalidationTracker()
                .createLiveData(new String[]{"refund"}, new SqlTask(saleId, 23))
                .observe(getViewLifecycleOwner(), new ScreenObserver(this, saleId, 1));
    }

    /**
     * Builds a print task from the current session and the sale id, and a second task bound to
     * this fragment and the sale. CommonUtils.runPrintJob then runs them with the print_ok
     * message.
     */
    public final void printReceipt(String saleId) {
        AppContainer services = ((PosApp) requireContext().getApplicationContext()).components;
        UserSession session = services.auth.session;
        FlexibleCallback task = new FlexibleCallback(0, session, saleId);
        IndexedTask callback = new IndexedTask(9, this, saleId);
        CommonUtils.runPrintJob(this, R.string.print_ok, task, callback);
    }
}
