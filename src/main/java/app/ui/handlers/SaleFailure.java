package app.ui.handlers;

/**
 * An error surfaced from a sale operation, with an optional code.
 */
public final class SaleFailure {
  /**
   * code is always null when posted through PosViewModel.postError.
   */
  public final app.result.ApiError error;
  public final String code;

  public SaleFailure(app.result.ApiError error, String code) {
    this.error = error;
    this.code = code;
  }
}
