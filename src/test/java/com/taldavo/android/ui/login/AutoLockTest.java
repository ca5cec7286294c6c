package com.taldavo.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainActivity;
import com.taldavo.android.ui.main.MainScreenTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With Auto lock "After 1 minute", a signed-in till left alone for a minute locks (the
 * login screen with the user's name and the locked message, an auto lock among the audit log's
 * sign-ins); with Never, the same wait leaves the user signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class AutoLockTest {
  @Test
  public void locksAfterTheChosenMinutes() throws Exception {
    AppDriver app = MainScreenTest.signedInAdmin();
    app.passTime(61_000);
    assertEquals(app.text(), MainActivity.class, app.top().getClass());

    app.click("More").click("Settings").click("Lock the till").item("After 1 minute");
    app.passTime(61_000);
    assertEquals(app.text(), LoginActivity.class, app.top().getClass());
    assertTrue(app.text(), app.text().contains("[admin]\n") && app.text().contains("The till is locked. Sign in again to continue."));

    app.type("@password", "Till-2026!").click("Sign in");
    app.click("More").click("Audit log").click("@chip_type").item("Sign-in");
    assertTrue(app.text(), app.text().contains("\nAuto lock\n"));
  }
}
