package com.taldavo.android.ui.logs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.log.AppLogger;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainScreenTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J20: a line logged in the run shows in the viewer, its password redacted;  */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class LogViewerTest {
  @Test
  public void viewerShowsRunLinesRedacted() throws Exception {
    AppDriver app = MainScreenTest.signedInAdmin();
    AppLogger.info("Login", "request {\"username\":\"admin\",\"password\":\"Till-2026!\"}");
    AppLogger.error("Sync", "push failed");
    app.click("More").click("Settings").click("View logs");
    String logs = app.text();
    assertTrue(logs, logs.contains("Login: request {\"username\":\"admin\",\"password\":\"***\"}"));
    assertTrue(logs, logs.contains("Sync: push failed"));
    assertFalse(logs, logs.contains("Till-2026!"));
  }
}
