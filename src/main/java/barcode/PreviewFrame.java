package barcode;

/** zxing-android-embedded's raw image data: the frame bytes and size. */
public final class PreviewFrame {

    public final byte[] data;
    public final int width;
    public final int height;

    public PreviewFrame(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
