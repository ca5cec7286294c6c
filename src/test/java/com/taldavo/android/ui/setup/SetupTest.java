/*
 * Walks a new install from launch through the four-step setup wizard and checks that steps reject
 * bad input before moving on. It then confirms the app lands on the main screen with setup marked
 * complete and the admin signed in. The same run changes the password from the main menu and shows
 * that only the new one signs in.
 */
package com.taldavo.android.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.session.SettingKey;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.login.LoginActivity;
import com.taldavo.android.ui.main.MainActivity;
import core.AppContainer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new install's setup, from the launch to the main screen, through the wizard's own checks;
 * then the main menu: change password, sign out, sign in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
  @Test
  public void adminStoreSkipBackendFinish() {
    AppDriver app = AppDriver.launch();
    app.type("@name", "Ana Admin").type("@username", "admin");
    // Five characters fails the eight-character minimum, and the wizard stays on the first step.
    app.type("@password", "short").type("@confirm", "short").click("Create administrator");
    assertTrue(app.text(), app.text().contains("The password needs at least 8 characters."));
    app.type("@password", "Till-2026!").type("@confirm", "Till-2026!").click("Create administrator");
    assertTrue(app.text(), app.text().contains("Step 2 of 4"));

    // Next with no store name is refused.
    app.click("Next");
    assertTrue(app.text(), app.text().contains("Enter the store name."));
    // Store name, VAT rate and receipt footer are filled in before moving on.
    app.type("@storeName", "Harbour Shop").type("@vatRate", "23").type("@receiptFooter", "Thanks").click("Next");
    assertTrue(app.text(), app.text().contains("Step 3 of 4"));
    // The backend step is skipped, so setup finishes without a server.
    app.click("Skip");
    assertTrue(app.text(), app.text().contains("Store: Harbour Shop"));
    app.click("Start selling");

    assertEquals(MainActivity.class, app.top().getClass());
    AppContainer c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    // The completion flag is stored as the string true.
    assertEquals("true", c.settings.getSettingString(SettingKey.SETUP_COMPLETED));
    assertEquals("admin", c.sessions.session.name);

    // From the main menu: change the password, sign out, sign in with the new one.
    app.menu("Change password");
    app.type("@current", "Till-2026!").type("@newPassword", "Quay-2027x").type("@confirm", "Quay-2027x").click("@button1");
    app.menu("Sign out").click("@button1");
    assertEquals(LoginActivity.class, app.top().getClass());
    // Signing out clears the session as well as returning to LoginActivity.
    assertEquals(null, c.sessions.session);
    app.type("@username", "admin").type("@password", "Till-2026!").click("Sign in");
    // The old password no longer signs in.
    assertTrue(app.text(), app.text().contains("Wrong username or password."));
    app.type("@password", "Quay-2027x").click("Sign in");
    assertEquals(app.text(), MainActivity.class, app.top().getClass());
  }
}
