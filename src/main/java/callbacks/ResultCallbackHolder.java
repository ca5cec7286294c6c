package callbacks;

/** zxing-android-embedded's barcode callback of the capture screen: holds its capture manager. */
public final class ResultCallbackHolder {

    public final Object captureHandler;

    public ResultCallbackHolder(Object captureHandler) {
        this.captureHandler = captureHandler;
    }
}
