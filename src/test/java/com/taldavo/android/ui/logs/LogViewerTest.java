/*
 * Checks the in-app log viewer against lines written through AppLogger during the run. A password
 * inside a logged JSON body must show as three asterisks, the Errors chip must keep error lines
 * only, and the Warnings chip must keep warnings and errors but not info lines. Share logs writes
 * a file under the cache directory, which is read back to check that the same masking holds there.
 */
package com.taldavo.android.ui.logs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.log.AppLogger;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainScreenTest;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Lines logged in the run show in the viewer, a password redacted; the Errors chip keeps the
 * errors only; Share logs copies the log files for the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class LogViewerTest {
  @Test
  public void viewerShowsRunLinesRedacted() throws Exception {
    AppDriver app = MainScreenTest.signedInAdmin();
    // The password is a field of a JSON body, so masking must find it inside the message text.
    AppLogger.info("Login", "request {\"username\":\"admin\",\"password\":\"Till-2026!\"}");
    AppLogger.warn("Print", "paper low");
    AppLogger.error("Sync", "push failed");
    app.click("More").click("Settings").click("View logs");
    String logs = app.text();
    assertTrue(logs, logs.contains("Login: request {\"username\":\"admin\",\"password\":\"***\"}"));
    assertTrue(logs, logs.contains("Sync: push failed"));
    assertFalse(logs, logs.contains("Till-2026!"));

    logs = app.click("Errors").text();
    assertTrue(logs, logs.contains("E\nSync: push failed"));
    assertFalse(logs, logs.contains("Login: request"));
    assertFalse(logs, logs.contains("Print: paper low"));
    // The warnings filter keeps the push failure, an error, so it includes levels above warning.
    logs = app.click("Warnings").text();
    assertTrue(logs, logs.contains("W\nPrint: paper low") && logs.contains("Sync: push failed"));
    assertFalse(logs, logs.contains("Login: request"));

    app.back().click("Share logs");
    // The shared file puts each level letter and a slash before its tag, as in E/Sync, unlike the
    // viewer's separate level line.
    File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logs/taldavo-logs.txt");
    String text = Files.readString(shared.toPath());
    assertTrue(text, text.contains("E/Sync: push failed") && text.contains("\"password\":\"***\""));
    assertFalse(text, text.contains("Till-2026!"));
  }
}
