package scan;

import com.google.zxing.BarcodeFormat;

import java.util.Map;

/** zxing's decode result: text, format, raw bytes and metadata (keyed by ResultMetadataType). */
public final class ScanResult {

    public final String text;
    public final BarcodeFormat format;
    public final byte[] rawBytes;
    public final Map metadata;

    public ScanResult(String text, BarcodeFormat format, byte[] rawBytes, Map metadata) {
        this.text = text;
        this.format = format;
        this.rawBytes = rawBytes;
        this.metadata = metadata;
    }
}
