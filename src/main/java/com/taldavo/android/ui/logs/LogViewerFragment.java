/*
 * Shows log lines in a RecyclerView with a chip filter and pull to refresh. onCreateView resolves
 * the required views into a ComponentRegistry. onViewCreated then attaches the shared LogAdapter,
 * hooks the chip group to applyFilter and the refresh layout to refresh, and starts a first
 * refresh. refresh runs a MultiTaskRunnable on the container's executor, passing this fragment.
 * applyFilter copies the entries that meet the chosen minimum level into the adapter. binding
 * exists only between onCreateView and onDestroyView, so these methods need a live view.
 */
package com.taldavo.android.ui.logs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import codes.LoginErrorCodes;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import core.AppContainer;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import logs.LogAdapter;
import logs.LogLine;

import app.parcel.BaseFragment;

import app.db.query.ComponentRegistry;

import app.security.PasswordPolicy;

import app.work.MultiTaskRunnable;

public class LogViewerFragment extends BaseFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView. The casts in this class show that pending
     * is the list, dependencies the chip group, menuCache the refresh layout and database the
     * empty-state text.
     */
    public ComponentRegistry binding;
    /**
     * Created with the fragment, so one adapter instance outlives each view and is reattached on
     * every onViewCreated.
     */
    public final LogAdapter adapter = new LogAdapter();
    /**
     * Full set of lines before filtering; applyFilter reads it on each call without changing it.
     */
    public ArrayList<LogLine> entries = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_log_viewer, container, false);
        // As in each lookup chain, missingId always names the view being looked up, so a null
        // result reports that view in the exception below.
        int missingId = R.id.empty;
        TextView empty = (TextView) PasswordPolicy.findChildViewById(view, R.id.empty);
        if (empty != null) {
            // The three filter chips are only checked for presence and are not kept; applyFilter
            // reads the chip group's checked ID instead.
            missingId = R.id.filter_all;
            if ((Chip) PasswordPolicy.findChildViewById(view, R.id.filter_all) != null) {
                missingId = R.id.filter_errors;
                if ((Chip) PasswordPolicy.findChildViewById(view, R.id.filter_errors) != null) {
                    missingId = R.id.filterGroup;
                    ChipGroup filterGroup = (ChipGroup) PasswordPolicy.findChildViewById(view, R.id.filterGroup);
                    if (filterGroup != null) {
                        missingId = R.id.filter_warnings;
                        if ((Chip) PasswordPolicy.findChildViewById(view, R.id.filter_warnings) != null) {
                            missingId = R.id.list;
                            RecyclerView list = (RecyclerView) PasswordPolicy.findChildViewById(view, R.id.list);
                            if (list != null) {
                                missingId = R.id.refresh;
                                SwipeRefreshLayout refresh = (SwipeRefreshLayout) PasswordPolicy
                                        .findChildViewById(view, R.id.refresh);
                                if (refresh != null) {
                                    LinearLayout root = (LinearLayout) view;
                                    binding = new ComponentRegistry(root, empty, filterGroup, list, refresh);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The adapter is detached before the view goes away because it is a fragment field that
     * outlives the RecyclerView. binding is then nulled, so later calls cannot reach views of a
     * destroyed layout.
     */
    @Override
    public final void onDestroyView() {
        ((RecyclerView) binding.pending).setAdapter(null);
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((RecyclerView) binding.pending).setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.pending).setAdapter(adapter);
        ((ChipGroup) binding.dependencies).setOnCheckedStateChangeListener((group, ids) -> applyFilter());
        ((SwipeRefreshLayout) binding.menuCache).setOnRefreshListener(this::refresh);
        // The first refresh starts as soon as the listeners are attached, without a pull gesture.
        refresh();
    }

    public final void applyFilter() {
        // Lowest level shown: 1 for all, 3 for warnings, 4 for errors.
        int minimum = 1;
        // getCheckedChipId returns View.NO_ID when no chip is checked, which leaves minimum at 1,
        // the same as the all chip.
        int checked = ((ChipGroup) binding.dependencies).getCheckedChipId();
        if (checked == R.id.filter_errors) minimum = 4;
        else if (checked == R.id.filter_warnings) minimum = 3;

        ArrayList<LogLine> filtered = new ArrayList<>();
        for (LogLine entry : entries) {
            // Both sides go through severityOf, so lines are compared by severity rather than by
            // raw level. For example, with the errors chip a line passes when severityOf(level) >=
            // severityOf(4).
            if (LoginErrorCodes.severityOf(entry.level) >= LoginErrorCodes.severityOf(minimum)) {
                filtered.add(entry);
            }
        }
        // The adapter's list is replaced in place and fully redrawn; the empty text shows exactly
        // when no entry passed.
        adapter.lines.clear();
        adapter.lines.addAll(filtered);
        adapter.notifyDataSetChanged();
        ((TextView) binding.database).setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void refresh() {
        // The spinner is turned on before the task is queued on the container's pool; the task
        // receives 10, this fragment and the container.
        Context context = requireContext();
        AppContainer container = ((PosApp) context.getApplicationContext()).components;
        ((SwipeRefreshLayout) binding.menuCache).setRefreshing(true);
        ((ExecutorService) container.executors.pool).execute(new MultiTaskRunnable(10, this, container));
    }

}
