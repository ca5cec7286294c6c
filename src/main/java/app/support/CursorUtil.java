package app.support;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taldavo.android.R;

/**
 * List-row helpers.
 */
public final class CursorUtil {

    private CursorUtil() {
    }

    /**
     * Shows a row's upload state: a conflict or a failed upload with its error, or "not uploaded"
     * while it waits; synced rows show no badge.
     */
    public static void applyBadge(TextView badge, String syncState, String syncError) {
        Context context = badge.getContext();
        String error = syncError != null ? syncError : "";
        String text;
        int color;
        if ("CONFLICT".equals(syncState)) {
            text = context.getString(R.string.product_badge_conflict, error);
            color = R.color.status_offline;
        } else if ("FAILED".equals(syncState)) {
            text = context.getString(R.string.product_badge_failed, error);
            color = R.color.status_offline;
        } else if ("PENDING".equals(syncState)) {
            text = context.getString(R.string.product_badge_pending);
            color = R.color.status_pending;
        } else {
            badge.setVisibility(View.GONE);
            return;
        }
        badge.setText(text);
        badge.setTextColor(context.getColor(color));
        badge.setVisibility(View.VISIBLE);
    }
}
