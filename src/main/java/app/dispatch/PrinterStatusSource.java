/*
 * Provides the FeedbackResult that PrinterCheckTask shows for a printer check.
 */
package app.dispatch;

import receipt.FeedbackResult;

public interface PrinterStatusSource {

  FeedbackResult resolveStatus(com.google.android.material.datepicker.d_2 data);
}
