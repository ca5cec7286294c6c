package barcode;

/** zxing-android-embedded's source data: the preview frame, its rotation in degrees and image format. */
public final class SourceImage {

    public final PreviewFrame frame;
    public final int rotation;
    public final int format;

    public SourceImage(PreviewFrame frame, int rotation, int format) {
        this.frame = frame;
        this.rotation = rotation;
        this.format = format;
    }
}
