package barcode;

import com.journeyapps.barcodescanner.CaptureActivity;

/** zxing-android-embedded's capture manager as the result step reads it: the activity and whether to save the frame. */
public final class CaptureHandler {

    public final CaptureActivity activity;
    public final boolean saveBitmap;

    public CaptureHandler(CaptureActivity activity, boolean saveBitmap) {
        this.activity = activity;
        this.saveBitmap = saveBitmap;
    }

    /** Closes the capture screen once its result is set. */
    public void finish() {
        activity.finish();
    }
}
