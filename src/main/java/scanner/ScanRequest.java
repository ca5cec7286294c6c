package scanner;

import com.journeyapps.barcodescanner.ScanOptions;

import java.util.HashMap;

/**
 * zxing's ScanOptions with its extras map reachable as a field: entries put in {@code extras}
 * (PROMPT_MESSAGE, BEEP_ENABLED, SCAN_ORIENTATION_LOCKED...) go into the scan intent.
 */
public class ScanRequest extends ScanOptions {

    public final HashMap extras = (HashMap) getMoreExtras();
}
