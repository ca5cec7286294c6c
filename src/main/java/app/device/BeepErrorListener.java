/*
 * Logs a failed beep's error codes, then frees the MediaPlayer by stopping, resetting and
 * releasing it.
 */
package app.device;

import android.media.MediaPlayer;
import android.util.Log;

public final class BeepErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer theBeep, int theBeepError, int extra) {
        Log.w("m0", "Failed to beep " + theBeepError + ", " + extra);
        theBeep.stop();
        theBeep.reset();
        theBeep.release();
        // Returning true marks the error as handled, so no completion callback follows.
        return true;
    }
}
