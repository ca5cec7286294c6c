/*
 * Lists rows for two screens with one adapter, chosen by mode: the DateRangeCallback constructor
 * sets mode 0 for audit SyncRecords, the RolesFragment constructor sets mode 1 for PageArgs role
 * rows. e creates the holder type for the mode and d binds a row the same way, so a holder always
 * matches the item it is bound with. Both layouts share UserItemBinding, reusing its name, detail,
 * role and badge text views.
 */
package app.users;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.ActionColors;
import app.ui.binding.UserItemBinding;
import app.ui.handlers.ClickHandler;
import app.ui.handlers.ListDiffCallback;
import com.taldavo.android.R;
import com.taldavo.android.ui.users.RolesFragment;
import model.Snapshot;
import model.SyncRecord;

import java.util.ArrayList;
import java.util.List;

import r1.n1_2;

public final class RecordsAdapter extends r1.f0_2 {
    /**
     * Shared by every mode-0 adapter, while each mode-1 adapter builds its own
     * ListDiffCallback(6).
     */
    public static final ListDiffCallback DIFF_CALLBACK=new ListDiffCallback(5);
    public final int mode;
    public final Object owner;

    public RecordsAdapter(DateRangeCallback callback){
        super(DIFF_CALLBACK);
        this.mode=0;
        this.owner=callback;
    }

    public RecordsAdapter(RolesFragment rolesFragment){
        super(new ListDiffCallback(6));
        this.mode=1;
        this.owner=rolesFragment;
    }

    @Override
    public final n1_2 e(ViewGroup parent, int viewType) {
        switch (mode) {
            case 0:
                return new AuditViewHolder(UserItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
            default:
                return new UserItemHolder(UserItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
        }
    }

    @Override
    public final void d(n1_2 holder, int position) {
        switch (mode) {
            case 0:
                AuditViewHolder holder2 = (AuditViewHolder) holder;
                SyncRecord record = (SyncRecord) g(position);
                View view = holder2.a;
                Context context = view.getContext();
                UserItemBinding binding = holder2.binding;
                TextView textView = binding.nameText;
                TextView textView2 = binding.badgeText;

                // Bind the action name
                textView.setText(ActionColors.actionText(context, record.note));

                // Bind the detail row: who acted, then the target if there is one
                List<String> detailParts = new ArrayList<>();
                // A null or empty actor label falls back to the audit_system string. Example:
                // label "Manager", target "u7", no source gives "Manager · u7"; with target null
                // the row reads just "Manager".
                detailParts.add((record.label != null && !record.label.isEmpty()) ? record.label : context.getString(R.string.audit_system));
                if (record.target != null && !record.target.isEmpty()) {
                    detailParts.add(formatActorName(record));
                }
                binding.detailText.setText(TextUtils.join(" · ", detailParts));

                // Bind the timestamp
                binding.roleText.setText(DateUtils.formatDateTime(
                        context, record.revision,
                        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));

                // Show the pending badge for records not yet synced
                boolean synced = "SYNCED".equals(record.status);
                // Visibility is set on every bind because holders are recycled; text and colour
                // are set only when the badge shows, so any status other than exactly "SYNCED",
                // null included, shows as pending.
                textView2.setVisibility(synced ? View.GONE : View.VISIBLE);
                if (!synced) {
                    textView2.setText(R.string.record_badge_pending);
                    textView2.setTextColor(context.getColor(R.color.status_pending));
                }

                // The handler captures this row's record, so it is recreated on every bind instead
                // of being kept with the holder.
                holder2.a.setOnClickListener(new ClickHandler(13,this,record));
                break;
            default:
                UserItemHolder holder4 = (UserItemHolder) holder;
                PageArgs pageArgs = (PageArgs) g(position);
                Snapshot item = pageArgs.role;
                UserItemBinding binding2 = holder4.binding;
                binding2.nameText.setText(item.label);
                // pageArgs.offset picks the plural form and is also the first format argument,
                // followed by limit and the role's count.
                binding2.detailText.setText(((RolesFragment) this.owner).s().getQuantityString(R.plurals.role_summary, pageArgs.offset, new Object[]{pageArgs.offset, pageArgs.limit, item.count}));
                TextView badgeText2 = binding2.badgeText;
                String d = item.payload;
                boolean hasCode = d != null && !d.isEmpty();
                // The badge shows payload only when it is non-empty, and its text is reset to ""
                // otherwise so a recycled row does not keep the previous role's text.
                badgeText2.setVisibility(hasCode ? View.VISIBLE : View.GONE);
                badgeText2.setText(hasCode ? d : "");
                // roleText is cleared for roles without complete set, again so a recycled row does
                // not keep a stale built-in label.
                binding2.roleText.setText(item.complete ? ((RolesFragment) this.owner).t(R.string.role_built_in) : "");
                holder4.a.setOnClickListener(new ClickHandler(15,this,item));
                break;
        }
    }

    /**
     * Joins source and target with a space, using an empty string for a null target and leaving
     * the source out when it is null or empty. Example: source "Admin", target "u1" gives "Admin
     * u1"; source "" gives "u1".
     */
    public static String formatActorName(SyncRecord record) {
        String username = record.target != null ? record.target : "";
        String prefix = record.source;
        if (prefix == null || prefix.isEmpty()) {
            return username;
        }
        return prefix + " " + username;
    }
}
