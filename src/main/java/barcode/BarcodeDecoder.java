package barcode;

/** The scanner's inactivity callback (InactivityTimer's Runnable): run after a long idle on battery. */
public interface BarcodeDecoder extends Runnable {
}
