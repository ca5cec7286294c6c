package app.ui.binding;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding of fragment_audit_log: search, the date, person and type chips, the clear chip, the
 * record list with its empty text, the count summary (status) and the upload state line (upload).
 */
public final class AuditLogBinding {
    public final CoordinatorLayout root;
    public final Chip chipClear;
    public final Chip chipDate;
    public final Chip chipPerson;
    public final Chip chipType;
    public final TextView emptyText;
    public final RecyclerView list;
    public final TextInputEditText search;
    public final TextView summary;
    public final TextView uploadStatusView;

    public AuditLogBinding(CoordinatorLayout root, Chip chipClear, Chip chipDate, Chip chipPerson, Chip chipType,
            TextView emptyText, RecyclerView list, TextInputEditText search, TextView summary,
            TextView uploadStatusView) {
        this.root = root;
        this.chipClear = chipClear;
        this.chipDate = chipDate;
        this.chipPerson = chipPerson;
        this.chipType = chipType;
        this.emptyText = emptyText;
        this.list = list;
        this.search = search;
        this.summary = summary;
        this.uploadStatusView = uploadStatusView;
    }
}
