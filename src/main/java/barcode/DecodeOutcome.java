package barcode;

import scan.ScanResult;

/** zxing-android-embedded's barcode result: the decoded result and the camera image it came from. */
public final class DecodeOutcome {

    public final ScanResult result;
    public final SourceImage image;

    public DecodeOutcome(ScanResult result, SourceImage image) {
        this.result = result;
        this.image = image;
    }
}
