/*
 * Drives the app from setup through creating a user, switching it off and on, and one failed and
 * one successful sign-in. It then reads the audit log screen and narrows it with the type, person
 * and date chips.
 */
package com.taldavo.android.ui.users;

import static org.junit.Assert.assertTrue;

import com.taldavo.android.host.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * After setup, a user created, disabled and enabled, and a failed sign-in, the audit log lists
 * those actions and narrows them by type, person and date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class AuditLogJobTest {
  @Test
  public void auditLogJob() throws Exception {
    AppDriver app = UsersJobTest.setUp();
    app.click("More").click("Users");
    UsersJobTest.create(app, "cara", "Cara Cashier", "Counter-2026", "Cashier");
    app.row("Cara Cashier").click("@active").click("@active");
    UsersJobTest.signOut(app.back().back());
    app.type("@username", "cara").type("@password", "wrong-pass1").click("Sign in");
    app.type("@username", "admin").type("@password", "Till-2026!").click("Sign in");

    String all = app.click("More").click("Audit log").text();
    for (String action : new String[] {"Setup super admin created", "User created", "User disabled", "User enabled", "Login failed"}) {
      // The newline on each side makes an action match only as a whole line of the screen text.
      assertTrue(all, all.contains("\n" + action + "\n"));
    }
    // The nine entries include more than the five actions checked above.
    assertTrue(all, all.contains("9 entries") && !all.contains("\nadmin · user"));
    app.click("@chip_type").item("Users");
    assertTrue(app.text(), app.text().contains("4 entries"));
    app.click("@chip_type").item("Sign-in").click("@chip_person").item("Cara Cashier");
    // Either wording of the count is accepted.
    assertTrue(app.text(), app.text().contains("1 entries") || app.text().contains("1 entry"));
    assertTrue(app.text(), app.text().contains("\nCara Cashier · user"));
    // Every entry was written during this test, so Yesterday matches none and Today brings the
    // failed sign-in back.
    app.click("@chip_date").item("Yesterday");
    assertTrue(app.text(), app.text().contains("No entries match the filters."));
    app.click("@chip_date").item("Today");
    assertTrue(app.text(), app.text().contains("\nCara Cashier · user"));
  }
}
