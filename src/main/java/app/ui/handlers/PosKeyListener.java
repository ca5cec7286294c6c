/*
 * Collects keystrokes from a keyboard-style scanner into the fragment's text buffer and, on Enter,
 * sends the trimmed code to SaleActionRunnable kind 0. The buffer and last key time live on
 * PosFragment, so they persist between calls.
 */
package app.ui.handlers;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.taldavo.android.ui.pos.PosFragment;

public final class PosKeyListener implements View.OnKeyListener {
    public final PosFragment fragment;

    public PosKeyListener(PosFragment posFragment) {
        this.fragment = posFragment;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        PosFragment posFragment = this.fragment;
        StringBuilder sb = posFragment.textBuffer;
        // Only key-down events (action 0) are handled; everything else returns false so the view
        // processes it normally.
        if (keyEvent.getAction() == 0) {
            long jUptimeMillis = SystemClock.uptimeMillis();
            // Keys more than a second apart start a new scanned code.
            if (jUptimeMillis - posFragment.lastUpdateTime > 1000) {
                sb.setLength(0);
            }
            posFragment.lastUpdateTime = jUptimeMillis;
            // Key codes 66 and 160 are KEYCODE_ENTER and KEYCODE_NUMPAD_ENTER. The buffer is
            // cleared either way, and an empty code returns false so Enter still reaches the view.
            if (keyEvent.getKeyCode() == 66 || keyEvent.getKeyCode() == 160) {
                String strTrim = sb.toString().trim();
                sb.setLength(0);
                if (!strTrim.isEmpty()) {
                    PosViewModel posViewModel = posFragment.viewModel;
                    posViewModel.executor.execute(new SaleActionRunnable(posViewModel, strTrim, 0));
                }
                if (!strTrim.isEmpty()) {
                    return true;
                }
            } else {
                int iUnicodeChar = keyEvent.getUnicodeChar();
                // Only printable characters are buffered and consumed; typing 1, 2, 3 then Enter,
                // each key within a second of the last, sends "123".
                if (iUnicodeChar > 0 && !Character.isISOControl(iUnicodeChar)) {
                    sb.append((char) iUnicodeChar);
                    return true;
                }
            }
        }
        return false;
    }
}
