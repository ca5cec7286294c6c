package com.taldavo.android.ui.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.login.LoginActivity;
import com.taldavo.android.ui.main.MainActivity;
import com.taldavo.android.ui.products.CatalogJobTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The admin creates two users with different roles (a taken username and a weak password
 * refused), disables and enables one, resets a password that is then used to sign in, unlocks a
 * user locked by failed sign-ins, grants and takes back super admin with their own password, and
 * can neither disable nor demote themselves as the last super admin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class UsersJobTest {
  @Test
  public void usersJob() throws Exception {
    AppDriver app = CatalogJobTest.signedIn();
    app.click("More").click("Users");
    create(app, "cara", "Cara Cashier", "Counter-2026", "Cashier");
    assertTrue(app.text(), shows(app, "Cara Cashier\nCashier\ncara"));

    app.click("@add").type("@username", "cara").type("@name", "Other").type("@password", "Counter-2026")
        .type("@confirm", "Counter-2026").click("Save");
    assertTrue(app.text(), app.text().contains("This username is taken."));
    app.type("@username", "mark").type("@name", "Mark Manager").type("@password", "weakweak").type("@confirm", "weakweak").click("Save");
    assertTrue(app.text(), app.text().contains("The password needs a letter and a digit."));
    app.type("@password", "Harbour-2026").type("@confirm", "Harbour-2026").choose("@role", "Manager").click("Save");
    assertTrue(app.text(), shows(app, "Mark Manager\nManager\nmark"));
    // Mark's own choice on a permission is saved, and its audit entry lists the choice made.
    app.row("Mark Manager").tap("Cancel sale", "@choiceDeny").click("Save");
    assertTrue(settles(app, () -> String.valueOf(CatalogJobTest.query("SELECT details FROM audit_log"
        + " WHERE action = 'PERMISSIONS_CHANGED'")).contains("\"denied\":[\"CANCEL_SALE\"]")));

    app.row("Cara Cashier").click("@active");
    assertTrue(app.text(), app.text().contains("Disabled") && app.text().contains("User disabled."));
    app.click("@active");
    assertTrue(app.text(), settles(app, () -> !app.text().contains("Disabled")));
    app.click("Reset password").type("@password", "Shore-2026x").type("@confirm", "Shore-2026x").click("@button1");
    app.back().row("Ada Admin");
    assertFalse(app.view("@active").isEnabled());
    app.click("Remove super admin").type("@password", "Till-2026!").click("@button1");
    assertTrue(app.text(), settles(app, () -> superAdmins() == 1) && app.text().contains("Remove super admin"));
    // Super admin granted to cara with the admin's own password, then taken back (a wrong one refused).
    app.back().row("Cara Cashier").click("Make super admin").type("@password", "wrong-1234").click("@button1");
    assertTrue(app.text(), settles(app, () -> superAdmins() == 1));
    app.click("Make super admin").type("@password", "Till-2026!").click("@button1");
    assertTrue(app.text(), settles(app, () -> superAdmins() == 2 && app.text().contains("Remove super admin")));
    app.click("Remove super admin").type("@password", "Till-2026!").click("@button1");
    assertTrue(app.text(), settles(app, () -> superAdmins() == 1 && app.text().contains("Make super admin")));

    // Failed sign-ins lock mark; the reset password signs cara in, who must choose a new one.
    signOut(app.back().back());
    for (int i = 0; i < 5; i++) app.type("@username", "mark").type("@password", "wrong-pass" + i).click("Sign in");
    assertTrue(app.text(), app.text().contains("Too many failed attempts."));
    app.type("@username", "cara").type("@password", "Shore-2026x").click("Sign in");
    app.type("@current", "Shore-2026x").type("@newPassword", "Shore-2027y").type("@confirm", "Shore-2027y").click("@button1");
    assertEquals(MainActivity.class, app.top().getClass());
    assertTrue(app.text(), app.text().contains("Cara Cashier"));

    signOut(app);
    app.type("@username", "admin").type("@password", "Till-2026!").click("Sign in");
    app.click("More").click("Users").row("Mark Manager");
    assertTrue(app.text(), app.text().contains("Locked until"));
    app.click("Unlock");
    assertTrue(app.text(), settles(app, () -> !app.text().contains("Locked until")));
  }

  /** From a new install: the setup's first super admin and store, on the main screen. */
  public static AppDriver setUp() {
    AppDriver app = AppDriver.launch();
    app.type("@name", "Ada Admin").type("@username", "admin").type("@password", "Till-2026!").type("@confirm", "Till-2026!")
        .click("Create administrator").type("@storeName", "Harbour Shop").click("Next").click("Skip").click("Start selling");
    assertEquals(MainActivity.class, app.top().getClass());
    return app;
  }

  /** Whether the screen shows the text once the lists the database feeds have caught up. */
  static boolean shows(AppDriver app, String text) {
    for (int i = 0; i < 10 && !app.text().contains(text); i++) app.settle();
    return app.text().contains(text);
  }

  /** Whether the condition holds once the app's work has settled (a few tries). */
  static boolean settles(AppDriver app, java.util.function.BooleanSupplier done) {
    for (int i = 0; i < 20 && !done.getAsBoolean(); i++) app.settle();
    return done.getAsBoolean();
  }

  /** The active super admins in the database. */
  static int superAdmins() {
    core.AppContainer c = ((com.taldavo.android.app.PosApp) org.robolectric.RuntimeEnvironment.getApplication()).components;
    int[] n = new int[1];
    Thread t = new Thread(() -> n[0] = c.database.storeSettingsDao().countSuperAdmins());
    t.start();
    try {
      t.join();
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
    return n[0];
  }

  /** Fills the new-user form and saves it. */
  static void create(AppDriver app, String username, String name, String password, String role) {
    app.click("@add").type("@username", username).type("@name", name).type("@password", password)
        .type("@confirm", password).choose("@role", role).click("Save");
  }

  /** Signs out from the More tab (or from the tab's first screen), back at the sign-in screen. */
  static void signOut(AppDriver app) {
    if (!app.text().contains("Leave the till")) app.click("More");
    app.click("Sign out").click("@button1");
    assertEquals(LoginActivity.class, app.top().getClass());
  }
}
