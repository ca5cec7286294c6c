/*
 * Shows a report screen whose filter chips, list and export action are driven by a
 * ReportsViewModel. onCreateView builds the binding, and onViewCreated checks report permission,
 * obtains the view model and starts a first summary query when the model is new. It then wires the
 * click listeners and the observers of the model's request and state. bindSummary repaints the
 * chips from each query, and generateReport exports the current report on a background executor.
 * The binding field is null before the view exists and again after onDestroyView, which is why the
 * view callbacks check it first.
 */
package com.taldavo.android.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.UserSession;

import app.parcel.BaseFragment;

import app.ui.binding.FilterPanelBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import core.AppContainer;

import data.ModelProvider;

import app.dialog.AlertDialogBuilder;

import app.ui.handlers.DialogChoiceListener;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.util3.StringPair;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import app.reports2.Report;
import app.reports2.ReportBuilder;
import app.reports2.ReportQuery;
import reporting.ReportType;

import app.reports.ReportAdapter;
import app.reports.ReportState;
import app.reports.ReportsClickListener;
import app.reports.ReportsFilterListener;
import app.reports.ReportsLayoutListener;
import app.reports.ReportsMenuProvider;
import app.reports.ReportsObserver;
import app.reports.ReportsViewModel;

import app.ui.product.BackgroundTask;

import app.util.DatabaseUtils;

import app.security.PasswordPolicy;

public class ReportsFragment extends BaseFragment {

    /**
     * Stays null when the session cannot view reports, because onViewCreated returns before
     * obtaining it.
     */
    public ReportsViewModel viewModel;
    /**
     * Built in onViewCreated from the empty-section text and the report_table boolean resource,
     * and detached from the list in onDestroyView.
     */
    public ReportAdapter adapter;
    /**
     * Set in onCreateView and cleared in onDestroyView; bindSummary and showSelectionDialog return
     * early while it is null.
     */
    public FilterPanelBinding binding;

    /**
     * Labels shown on the date, user and method chips in place of the defaults.
     */
    public String dateLabel;
    /**
     * Used only while the current query carries a user id; otherwise the user chip shows the
     * all-users text.
     */
    public String userLabel;
    /**
     * Follows the same rule for the method chip: the label applies only when the query carries a
     * method.
     */
    public String methodLabel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_reports, container, false);
        // missingId is advanced before each lookup, so if one lookup fails, the exception names
        // the first absent view. The root is cast to LinearLayout, so the layout's top element
        // must be one.
        int missingId = R.id.chip_date;
        Chip dateChip = (Chip) PasswordPolicy.findChildViewById(view, R.id.chip_date);
        if (dateChip != null) {
            missingId = R.id.chip_payment;
            Chip paymentChip = (Chip) PasswordPolicy.findChildViewById(view, R.id.chip_payment);
            if (paymentChip != null) {
                missingId = R.id.chip_report;
                Chip reportChip = (Chip) PasswordPolicy.findChildViewById(view, R.id.chip_report);
                if (reportChip != null) {
                    missingId = R.id.chip_user;
                    Chip userChip = (Chip) PasswordPolicy.findChildViewById(view, R.id.chip_user);
                    if (userChip != null) {
                        missingId = R.id.empty;
                        TextView emptyText = (TextView) PasswordPolicy.findChildViewById(view, R.id.empty);
                        if (emptyText != null) {
                            missingId = R.id.filters;
                            ChipGroup filters = (ChipGroup) PasswordPolicy.findChildViewById(view, R.id.filters);
                            if (filters != null) {
                                missingId = R.id.heading;
                                TextView heading = (TextView) PasswordPolicy.findChildViewById(view, R.id.heading);
                                if (heading != null) {
                                    missingId = R.id.list;
                                    RecyclerView list = (RecyclerView) PasswordPolicy.findChildViewById(view, R.id.list);
                                    if (list != null) {
                                        missingId = R.id.progress;
                                        LinearProgressIndicator progress = (LinearProgressIndicator) PasswordPolicy.findChildViewById(view,
                                                R.id.progress);
                                        if (progress != null) {
                                            missingId = R.id.refresh_store;
                                            MaterialButton refreshStore = (MaterialButton) PasswordPolicy.findChildViewById(view,
                                                    R.id.refresh_store);
                                            if (refreshStore != null) {
                                                LinearLayout root;
                                                // All ten views were found, so the binding is
                                                // created and the same root view is returned.
                                                binding = new FilterPanelBinding(root = (LinearLayout) view, dateChip,
                                                        paymentChip, reportChip, userChip, emptyText, filters, heading,
                                                        list, progress, refreshStore);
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
        // Reached only when a lookup returned null; missingId still holds that view's id, which is
        // turned into its resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The adapter is detached before the view is torn down, so the RecyclerView no longer holds
     * it. binding is nulled afterwards so that later callbacks see that the view is gone.
     */
    @Override
    public final void onDestroyView() {
        ((RecyclerView) binding.listContainer).setAdapter(null);
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        AppContainer services = ((PosApp) requireContext().getApplicationContext()).components;
        UserSession session = services.auth.session;
        // Without report permission, the chip group is hidden and the title text shows the
        // no-access message. Returning here leaves viewModel and adapter null and registers no
        // listeners, observers or menu.
        if (!ReportBuilder.canViewReports(session)) {
            ((ChipGroup) binding.chipGroup).setVisibility(View.GONE);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(R.string.reports_no_access);
            return;
        }

        // The provider is built on this fragment's own ViewModelStore, so the model is kept across
        // configuration changes for as long as the fragment lives.
        ModelProvider provider = new ModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(),
                getDefaultViewModelCreationExtras());
        // The key is the default-key prefix plus the qualified class name, the same form the
        // default provider uses. A class without a qualified name cannot be keyed and is rejected.
        KClass modelClass = Reflection.getOrCreateKotlinClass(ReportsViewModel.class);
        String className = modelClass.getQualifiedName();
        if (className == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        ReportsViewModel model = (ReportsViewModel) provider.get(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className));
        viewModel = model;
        // First start: a summary over the initial date range; users who can't see others' sales only get their own.
        if (model.dependencies == null) {
            model.dependencies = services;
            model.session = session;
            // The returned array holds the range start at index 0 and its end at index 1; both go
            // into the first query.
            long[] range = DatabaseUtils.dayRange(0, Calendar.getInstance());
            ReportType type = ReportType.SUMMARY;
            long start = range[0];
            long end = range[1];
            ReportQuery query = new ReportQuery(type, start, end, null, null);
            // A null session keeps the unrestricted query; only a signed-in session lacking the
            // user-sales permission is narrowed to its own id.
            if (session != null && !ReportBuilder.canViewUserSales(session)) {
                query = new ReportQuery(type, start, end, session.id, null);
            }
            model.start(query);
        }

        adapter = new ReportAdapter(getString(R.string.reports_empty_section),
                getResources().getBoolean(R.bool.report_table));
        ((RecyclerView) binding.listContainer).setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.listContainer).setAdapter(adapter);

        // The layout listener gets report_max_width in pixels. The five click listeners below
        // share one class and are told apart by the index passed with this fragment.
        int maxWidth = getResources().getDimensionPixelSize(R.dimen.report_max_width);
        ((RecyclerView) binding.listContainer).addOnLayoutChangeListener(new ReportsLayoutListener(this, maxWidth));

        ((Chip) binding.fourthChip).setVisibility(ReportBuilder.canViewUserSales(viewModel.session) ? View.VISIBLE : View.GONE);
        ((Chip) binding.thirdChip).setOnClickListener(new ReportsClickListener(this, 0));
        ((Chip) binding.firstChip).setOnClickListener(new ReportsClickListener(this, 1));
        ((Chip) binding.fourthChip).setOnClickListener(new ReportsClickListener(this, 2));
        ((Chip) binding.secondChip).setOnClickListener(new ReportsClickListener(this, 3));
        ((MaterialButton) binding.actionButton).setOnClickListener(new ReportsClickListener(this, 4));

        // Both observers use the view lifecycle owner, so they stop when the view is destroyed and
        // are registered again with the next view.
        viewModel.request.observe(getViewLifecycleOwner(), new ReportsObserver(this, 0));
        viewModel.state.observe(getViewLifecycleOwner(), new ReportsObserver(this, 1));

        // The menu provider is tied to the view lifecycle as well, so its entries are removed
        // along with the view.
        requireActivity().addMenuProvider(new ReportsMenuProvider(this), getViewLifecycleOwner());
    }

    /**
     * Repaints the filter chips from a query. The first chip always shows the date range and is
     * checked, and the third shows the report type's title. The user and method chips are checked
     * only when the query filters on them. Does nothing once the view is gone.
     */
    public final void bindSummary(ReportQuery query) {
        if (binding == null) return;
        ReportType type = query.type;
        String method = query.method;
        // The date text below formats up to query.end - 1, the last millisecond before the query's
        // end bound, unless dateLabel overrides it.
        String userId = query.userId;

        ((Chip) binding.thirdChip).setText(ReportBuilder.titleResId(type));

        ((Chip) binding.firstChip).setText(dateLabel != null ? dateLabel : DateUtils.formatDateRange(requireContext(),
                query.start, query.end - 1L,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));

        // Stock and store reports hide both the user and method chips. Example: a STOCK query
        // hides both, while a SUMMARY query shows the method chip and shows the user chip only
        // with the user-sales permission. The action button is shown only for STORE.
        boolean showUser = type != ReportType.STOCK && type != ReportType.STORE;
        boolean showMethod = showUser;

        ((Chip) binding.fourthChip).setVisibility(ReportBuilder.canViewUserSales(viewModel.session) && showUser
                ? View.VISIBLE : View.GONE);
        ((Chip) binding.fourthChip).setChecked(userId != null);
        ((Chip) binding.fourthChip).setText(userId != null && userLabel != null
                ? userLabel : getString(R.string.reports_all_users));

        ((Chip) binding.secondChip).setVisibility(showMethod ? View.VISIBLE : View.GONE);
        ((Chip) binding.secondChip).setChecked(method != null);
        ((Chip) binding.secondChip).setText(method != null && methodLabel != null
                ? methodLabel : getString(R.string.reports_all_methods));

        ((Chip) binding.firstChip).setChecked(true);
        ((MaterialButton) binding.actionButton).setVisibility(type == ReportType.STORE
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a list dialog whose first row is allLabel and whose other rows come from options. Each
     * row is labelled by the pair's second value, or by its first when the second is empty.
     * Example: options ("c", "Cash") and ("k", "") give rows allLabel, "Cash", "k". Row i
     * therefore matches options.get(i - 1), and row 0 is the all choice.
     */
    public final void showSelectionDialog(int titleResId, List<StringPair> options, String allLabel,
                                          ReportsFilterListener listener) {
        if (binding == null) return;
        String[] labels = new String[options.size() + 1];
        labels[0] = allLabel;
        for (int i = 1; i <= options.size(); i++) {
            StringPair pair = options.get(i - 1);
            labels[i] = pair.second.isEmpty() ? pair.first : pair.second;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
        builder.setTitle(titleResId);
        builder.setItems(labels, new DialogChoiceListener(listener, options, labels, 2));
        builder.show();
    }

    /**
     * Exports the report currently shown, and does nothing while the state is loading, holds no
     * report, or the model has no session. The file name is the report title, a middle dot, and
     * the generated text filled with the current date and time. The export runs on the shared
     * executor.
     */
    public static void generateReport(ReportsFragment fragment, String format) {
        ReportState state = fragment.viewModel == null ? null : (ReportState) fragment.viewModel.state.getValue();
        Report report = state != null && !state.loading ? state.report : null;
        UserSession session = fragment.viewModel.session;
        if (report == null || session == null) return;

        // Both the services and the application context are resolved here on the calling thread,
        // because requireContext throws once the fragment is detached.
        AppContainer services = ((PosApp) fragment.requireContext().getApplicationContext()).components;
        Context app = fragment.requireContext().getApplicationContext();
        String fileName = report.title + " \u00B7 " + fragment.getString(R.string.reports_generated,
                DateUtils.formatDateTime(fragment.requireContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_ABBREV_MONTH));
        ((ExecutorService) services.executors.executor).execute(
                new BackgroundTask(fragment, app, report, format, fileName, services, session));
    }
}
