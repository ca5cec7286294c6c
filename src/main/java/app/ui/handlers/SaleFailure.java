package app.ui.handlers;

/**
 * An error surfaced from a sale operation, with an optional code.
 */
public final class SaleFailure {
  /**
   * code is always null when posted through PosViewModel.postError.
   */
  public final com.google.android.material.datepicker.c_2 error;
  public final String code;

  public SaleFailure(com.google.android.material.datepicker.c_2 error, String code) {
    this.error = error;
    this.code = code;
  }
}
