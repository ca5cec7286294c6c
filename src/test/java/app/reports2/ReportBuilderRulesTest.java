/*
 * Starts the app's container, then runs six report queries for three sessions on one worker thread
 * and checks each outcome. It expects error codes for missing rights and for an empty period, pins
 * a restricted user's report to that user's own sales, and runs unrestricted reports for an admin
 * session.
 */
package app.reports2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.auth.Permission;
import app.auth.UserSession;
import com.taldavo.android.app.PosApp;
import core.AppContainer;
import java.util.EnumSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import reporting.ReportType;

/**
 * Reports need VIEW_REPORTS; the users and store reports also VIEW_USER_SALES; without it a
 * report is pinned to the signed-in user's own sales; an empty period is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportBuilderRulesTest {
  @Test
  public void rightsAndPinning() throws Exception {
    AppContainer c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    // ensureReady runs on its own thread and is joined, so the container is ready before the
    // report builder is read from it.
    Thread ready = new Thread(c::ensureReady);
    ready.start();
    ready.join();
    ReportBuilder reports = c.reportBuilder;
    // One session holds only VIEW_REPORTS and the next only VIEW_POS, so neither has
    // VIEW_USER_SALES.
    UserSession own = new UserSession("u-cara", "cara", "Cara Cashier", false, "", 0, EnumSet.of(Permission.VIEW_REPORTS));
    UserSession none = new UserSession("u-sam", "sam", "Sam", false, "", 0, EnumSet.of(Permission.VIEW_POS));
    // This session has the admin flag set and an empty permission set, yet both of its reports
    // below are allowed.
    UserSession all = new UserSession("u-ada", "admin", "Ada Admin", true, "", 100, EnumSet.noneOf(Permission.class));
    // The window is one day: from = to − 86,400,000 ms.
    long to = System.currentTimeMillis(), from = to - 86_400_000L;
    Object[] results = new Object[6];
    Thread run = new Thread(() -> {
      results[0] = reports.run(new ReportQuery(ReportType.SUMMARY, from, to, null, null), none);
      results[1] = reports.run(new ReportQuery(ReportType.USERS, from, to, null, null), own);
      // from equals to, which is an empty period, so the query is refused with VALIDATION instead
      // of being run.
      results[2] = reports.run(new ReportQuery(ReportType.SUMMARY, to, to, null, null), own);
      // The report stays pinned to the session's own user, so its User: line must not name
      // u-other.
      results[3] = reports.run(new ReportQuery(ReportType.SUMMARY, from, to, "u-other", null), own);
      results[4] = reports.run(new ReportQuery(ReportType.SUMMARY, from, to, null, null), all);
      results[5] = reports.run(new ReportQuery(ReportType.USERS, from, to, null, null), all);
    });
    run.start();
    // Joining also makes the worker's writes to the results array visible to the asserts below.
    run.join();
    assertEquals("FORBIDDEN", code(results[0]));
    assertEquals("FORBIDDEN", code(results[1]));
    assertEquals("VALIDATION", code(results[2]));
    List<String> pinned = ((app.result.Result<Report>) results[3]).value.lines;
    assertTrue(pinned.toString(), pinned.stream().anyMatch(l -> l.startsWith("User: ") && !l.contains("u-other")));
    assertFalse(((app.result.Result<Report>) results[4]).value.lines.stream().anyMatch(l -> l.startsWith("User: ")));
    assertTrue(((app.result.Result<Report>) results[5]).isSuccess());
  }

  static String code(Object result) {
    // Turns a failed result's error code c into text so it can be compared with the expected
    // names.
    return String.valueOf(((app.result.Result<?>) result).error().c);
  }
}
