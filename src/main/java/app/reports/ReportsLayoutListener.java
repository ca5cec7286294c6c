package app.reports;

import android.view.View;
import android.widget.TextView;

import com.taldavo.android.R;
import com.taldavo.android.ui.reports.ReportsFragment;

/** Centres the list's content by padding and keeps the header text aligned with it. */
public final class ReportsLayoutListener implements View.OnLayoutChangeListener {

    public final int horizontalInset;
    public final ReportsFragment fragment;

    /**
     * @param horizontalInset width subtracted from the view's width before the remainder is
     *                        split into equal start and end padding
     */
    public ReportsLayoutListener(ReportsFragment fragment, int horizontalInset) {
        this.fragment = fragment;
        this.horizontalInset = horizontalInset;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ReportsFragment fragment = this.fragment;
        // The padding is half of what is left after the inset, and never negative. A 1200-pixel
        // width with an 800-pixel inset gives 200 on each side.
        int pad = Math.max(0, (right - left - horizontalInset) / 2);
        // Padding is set only when it changes, so the padding change does not trigger a new layout
        // every time.
        if (v.getPaddingLeft() != pad) {
            v.setPaddingRelative(pad, v.getPaddingTop(), pad, v.getPaddingBottom());
            // The header text keeps its own screen padding at the start and adds the same centring
            // padding on both sides, so it stays aligned with the list.
            int barLead = fragment.s().getDimensionPixelSize(R.dimen.screen_padding);
            ((TextView) fragment.binding.summaryText).setPaddingRelative(barLead + pad, ((TextView) fragment.binding.summaryText).getPaddingTop(), pad, ((TextView) fragment.binding.summaryText).getPaddingBottom());
        }
    }
}
