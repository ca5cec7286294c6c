/*
 * List adapter that binds user entries into rows, diffed through one shared callback. Each row
 * gets a title, a detail line, a role label and a line of status badges, and the badge colour and
 * row dimming depend on whether the account is active and unlocked. currentUserId and nowMillis
 * are fixed at construction, so "You" badges, relative login times and locked state are all judged
 * against that one moment until a new adapter is built. badgeLabels is static and builds the badge
 * list from the entry alone, in a fixed order.
 */
package app.users;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.android.R;

import app.dispatch.ResultListener;
import app.ui.handlers.ClickHandler;
import app.ui.handlers.ListDiffCallback;
import app.ui.binding.UserItemBinding;
import list.ItemHolderBase;
import app.recycler.ListAdapterBase;

import java.util.ArrayList;
import java.util.Objects;

public final class UserListAdapter extends ListAdapterBase {
    /**
     * One callback instance is shared by every adapter instance.
     */
    public static final ListDiffCallback diffCallback
            = new ListDiffCallback(7);
    public final long nowMillis;
    /**
     * May be null, in which case no row gets the "You" badge.
     */
    public final String currentUserId;
    public final ResultListener callbacks;

    public UserListAdapter(String currentUserId,
                     long nowMillis,
                     ResultListener callbacks) {
        super(diffCallback);
        this.currentUserId = currentUserId;
        this.nowMillis = nowMillis;
        this.callbacks = callbacks;
    }

    @NonNull
    @Override
    public final ItemHolderBase onCreateViewHolder(
                                                ViewGroup parent,
                                                int viewType) {
        // onBindViewHolder casts back to UserItemViewHolder, so the two methods must agree on the
        // holder type.
        return new UserItemViewHolder(
                UserItemBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent));
    }

    @Override
    public final void onBindViewHolder(ItemHolderBase holder,
                                     int position) {
        UserItemViewHolder itemHolder = (UserItemViewHolder) holder;
        UserEntry entry = (UserEntry) getItem(position);
        var user = entry.user;
        Context context = holder.itemView.getContext();
        UserItemBinding binding = itemHolder.binding;
        TextView nameText = binding.nameText;
        TextView badgeText = binding.badgeText;
        // The path is shown when set, else the name.
        nameText.setText(user.path.isEmpty()
                ? user.name : user.path);

        // Detail line: name, optional second field, last-login
        // relative timestamp.
        ArrayList<String> details = new ArrayList<>();
        details.add(user.name);
        String email = user.iv;
        // A null or empty value is left out, so the detail line then has only the name and the
        // login part.
        if (email != null && !email.isEmpty()) {
            details.add(user.iv);
        }
        long lastLogin = user.expiresAt;
        // A positive expiresAt is shown relative to the adapter's nowMillis at minute resolution;
        // zero or a negative value shows the never-logged-in text. Example: a name with no second
        // field and no login gives the name, a " · " separator and the never-logged-in text.
        details.add(lastLogin > 0L
                ? context.getString(
                R.string.user_last_login,
                DateUtils.getRelativeTimeSpanString(
                        lastLogin, nowMillis,
                        DateUtils.MINUTE_IN_MILLIS))
                : context.getString(R.string.user_never_logged_in));
        binding.detailText.setText(TextUtils.join(" · ", details));

        // Role: super-admin badge, the entry's role label, or a
        // localized "No Role" when there is no label.
        String roleName = user.compressed
                ? context.getString(R.string.user_badge_super_admin)
                : Objects.requireNonNullElse(entry.label,
                context.getString(R.string.user_no_role));
        binding.roleText.setText(roleName);

        // Status badges; coloured as offline while the account is
        // disabled or locked.
        var badges = badgeLabels(context, entry, currentUserId, nowMillis);
        // ok is false exactly when the disabled or locked badge is added. Example: createdAt set
        // one minute after nowMillis adds the locked badge and colours the badges as offline.
        boolean ok = user.active && user.createdAt <= nowMillis;
        // The text is still set when the list is empty; only visibility hides it.
        badgeText.setVisibility(badges.isEmpty() ? View.GONE : View.VISIBLE);
        badgeText.setText(TextUtils.join(" · ", badges));
        badgeText.setTextColor(context.getColor(
                ok ? R.color.status_pending : R.color.status_offline));
        // Disabled rows are dimmed; they remain selectable.
        holder.itemView.setAlpha(user.active ? 1f : 0.6f);
        holder.itemView.setOnClickListener(
                new ClickHandler(16, this, entry));
    }

    /**
     * Ordered, localized status flags for {@code entry}.
     */
    public static ArrayList<String> badgeLabels(@NonNull Context context,
                                          @NonNull UserEntry entry,
                                          @Nullable String currentUserId,
                                          long nowMillis) {
        // Badges are added in a fixed order: you, disabled, locked, backend, restricted, must
        // change. Example: the current user, active and with createdAt at zero, gets only "You"
        // unless the last three checks also hold.
        var user = entry.user;
        ArrayList<String> labels = new ArrayList<>();
        // equals is called on the user's key, so a null currentUserId simply yields false.
        if (user.key.equals(currentUserId)) {
            labels.add(context.getString(R.string.user_badge_you));
        }
        if (!user.active) {
            labels.add(context.getString(R.string.user_badge_disabled));
        }
        if (user.createdAt > nowMillis) {
            labels.add(context.getString(R.string.user_badge_locked));
        }
        if (user.isBackendOnly()) {
            labels.add(context.getString(R.string.user_badge_backend));
        }
        if (entry.flag) {
            labels.add(context.getString(R.string.user_badge_restricted));
        }
        if (user.signed) {
            labels.add(context.getString(R.string.user_badge_must_change));
        }
        return labels;
    }
}
