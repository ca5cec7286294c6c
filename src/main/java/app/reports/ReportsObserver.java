/*
 * Observes report LiveData in two modes. With kind 0 it passes each ReportQuery to bindSummary.
 * With any other kind it binds a ReportState to the views: the progress bar, the action button,
 * which is off while loading, and either the error text or the report rows and joined lines. After
 * a fallback it also shows a short note about the failed store fetch. Updates that arrive while
 * the fragment has no binding are dropped.
 */
package app.reports;

import androidx.lifecycle.Observer;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.ui.binding.FilterPanelBinding;
import notice.ClickTargetFragment;
import data.CursorUtil;
import app.reports2.Report;
import app.reports2.ReportQuery;

import com.google.android.material.button.MaterialButton;
import app.result.ApiError;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.taldavo.android.R;
import com.taldavo.android.ui.reports.ReportsFragment;

/// LiveData observer of the report screen: [kind] 0 shows the query summary, any other kind binds the report state to the views.
public final class ReportsObserver implements Observer
{
    public final int kind;
    public final ReportsFragment fragment;

    public ReportsObserver(ReportsFragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value)
    {
        switch (kind) {
            case 0: {
                fragment.bindSummary((ReportQuery) value);
                return;
            }
            default: {
                ReportState state = (ReportState) value;
                ReportsFragment fragment = this.fragment;
                FilterPanelBinding binding = fragment.binding;
                // No binding means no views to update, so the state is ignored.
                if (binding == null) {
                    break;
                }
                boolean progress = state.loading;
                ApiError storeError = state.storeError;
                ApiError error = state.error;
                View progressBar = (LinearProgressIndicator) binding.progressBar;
                // Uses the View values 0 (VISIBLE) and 4 (INVISIBLE), so the bar keeps its layout
                // space when hidden.
                progressBar.setVisibility(progress ? 0 : 4);
                ((MaterialButton) fragment.binding.actionButton).setEnabled(!state.loading);
                // A load error wins: the rows and summary are cleared and only the error text is
                // shown.
                if (error != null) {
                    fragment.adapter.setReport(null);
                    ((TextView) fragment.binding.summaryText).setText((CharSequence) null);
                    fragment.binding.titleText.setVisibility(View.VISIBLE);
                    fragment.binding.titleText.setText(CursorUtil.formatRange(fragment.requireContext(), error));
                } else {
                    fragment.binding.titleText.setVisibility(View.GONE);
                    Report report = state.report;
                    fragment.adapter.setReport(report);
                    ((TextView) fragment.binding.summaryText).setText(report != null ? TextUtils.join("\n", report.lines) : null);
                    // A storeError with no error means the local fallback worked, so the report is
                    // shown and the store failure is only noted.
                    if (storeError != null) {
                        View view = fragment.getView();
                        // The note needs a root view to attach to; without one it is skipped.
                        if (view != null) {
                            ClickTargetFragment.make(view, fragment.getString(R.string.note_store_failed, CursorUtil.formatRange(fragment.requireContext(), storeError)), 0).show();
                        }
                    }
                }
                break;
            }
        }
    }
}
