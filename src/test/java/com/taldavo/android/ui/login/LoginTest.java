package com.taldavo.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.setup.SetupActivity;
import core.AppContainer;
import model.EncryptedRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Offline sign-in of the setup's admin: unknown user, wrong passwords until the lock (with its
 * audit rows), then after the lock the right password with an expired password, changed in the
 * dialog under the policy; setup not finished, so the admin goes back to setup.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  @Test
  public void lockAfterFailuresThenExpiredPasswordChanged() throws Exception {
    AppDriver app = AppDriver.launch();
    AppContainer c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    onWorker(() -> c.users.createUser("admin", "Ada Admin", "", "Till-2026!".toCharArray()));
    app.top().startActivity(new Intent(app.top(), LoginActivity.class));
    app.settle();

    app.type("@username", "nobody").type("@password", "Whatever-1").click("Sign in");
    assertTrue(app.text(), app.text().contains("Wrong username or password."));
    for (int i = 0; i < 5; i++) {
      app.type("@username", "admin").type("@password", "wrong-pass" + i).click("Sign in");
    }
    assertTrue(app.text(), app.text().contains("Too many failed attempts."));
    app.type("@password", "Till-2026!").click("Sign in");
    assertTrue(app.text(), app.text().contains("Too many failed attempts."));
    assertEquals(LoginActivity.class, app.top().getClass());
    assertEquals(5, count(c, "LOGIN_FAILED"));
    assertEquals(1, count(c, "LOGIN_LOCKED"));

    // The lock has run out, and the password must be changed at the next sign-in.
    onWorker(() -> {
      EncryptedRecord admin = c.users.findUser("admin");
      admin.createdAt = System.currentTimeMillis() - 1;
      admin.signed = true;
      c.database.storeSettingsDao().update(admin);
    });
    app.type("@password", "Till-2026!").click("Sign in");
    app.type("@current", "Till-2026!").type("@newPassword", "short").type("@confirm", "short").click("@button1");
    assertTrue(app.text(), app.text().contains("The password needs at least 8 characters."));
    app.type("@newPassword", "Quay-2027x").type("@confirm", "Quay-2027x").click("@button1");

    assertEquals(app.text(), SetupActivity.class, app.top().getClass());
    boolean[] ok = new boolean[2];
    onWorker(() -> {
      EncryptedRecord admin = c.users.findUser("admin");
      ok[0] = c.users.verifyPassword(admin, "Quay-2027x".toCharArray());
      ok[1] = !admin.signed && admin.version == 0;
    });
    assertTrue(ok[0] && ok[1]);
  }

  /** Room refuses the main thread: the app's own calls run on a worker, as the app runs them. */
  static void onWorker(Runnable work) throws InterruptedException {
    Thread thread = new Thread(work);
    thread.start();
    thread.join();
  }

  static int count(AppContainer c, String action) throws InterruptedException {
    int[] n = new int[1];
    for (int tries = 0; tries < 50 && n[0] == 0; tries++) {
      Thread.sleep(50);
      onWorker(() -> {
        try (Cursor cursor = c.database.getOpenHelper().getReadableDatabase()
            .query("SELECT COUNT(*) FROM audit_log WHERE action = ?", new Object[] {action})) {
          cursor.moveToFirst();
          n[0] = cursor.getInt(0);
        }
      });
    }
    return n[0];
  }
}
