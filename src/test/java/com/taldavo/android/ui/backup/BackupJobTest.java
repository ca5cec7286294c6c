package com.taldavo.android.ui.backup;

import static com.taldavo.android.host.AppDriver.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import app.event.Event;
import app.result.Result;
import app.sales2.ItemRef;
import app.ui.handlers.CheckoutTask;
import app.ui.handlers.PosViewModel;
import app.ui.handlers.SaleActionRunnable;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.host.FolderDocuments;
import com.taldavo.android.app.RestartActivity;
import com.taldavo.android.ui.login.LoginActivity;
import com.taldavo.android.ui.main.MainScreenTest;
import com.taldavo.android.ui.sales.SalesHistoryTest;
import com.taldavo.android.ui.startup.StartupActivity;
import core.AppContainer;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

/**
 * From the start: a backup made after two sales, a third sale, the backup's errors (wrong
 * password, damaged file, not a backup), the backup restored with the typed word and applied at the
 * next start (two sales), then undone (three sales).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class BackupJobTest {
  @Test
  public void backUpRestoreUndo() throws Exception {
    AppDriver app = MainScreenTest.signedInAdmin();
    PosApp pos = (PosApp) RuntimeEnvironment.getApplication();
    onWorker(app, () -> setUpTill(pos.components));
    PosViewModel vm = new PosViewModel(pos);
    sell(app, vm);
    sell(app, vm);

    File dir = Files.createTempDirectory("backups").toFile();
    File backup = new File(dir, "till.pgbackup");
    app.click("More").click("Backup").click("@backupNow");
    app.answer(new Intent().setData(FolderDocuments.serve(Uri.fromFile(backup), backup)));
    app.type("@password", "Harbour-2026").click("@button1");
    assertTrue(app.text(), app.text().contains("Backup saved: 2 sales"));
    app.click("@button1");
    sell(app, vm);
    assertEquals(3, sales(pos.components));

    // The code's messages: a wrong password, a damaged file, a file that is not a backup.
    File damaged = new File(dir, "damaged.pgbackup");
    byte[] bytes = Files.readAllBytes(backup.toPath());
    bytes[bytes.length / 2] ^= 0x55;
    Files.write(damaged.toPath(), bytes);
    File notes = new File(dir, "notes.txt");
    Files.writeString(notes.toPath(), "shopping list");
    assertEquals("The backup is damaged or the password is wrong.", restoreMessage(app, backup, "Wrong-pass-1"));
    assertEquals("The backup is damaged or the password is wrong.", restoreMessage(app, damaged, "Harbour-2026"));
    assertEquals("This file is not a TaldaVo backup.", restoreMessage(app, notes, "Harbour-2026"));

    // Restore: checked, confirmed with the typed word, staged; the restart applies it.
    app.click("@restore").answer(new Intent().setData(FolderDocuments.serve(Uri.fromFile(backup), backup)));
    app.type("@password", "Harbour-2026").click("@button1");
    app.type("@word", "RESTORE").click("@button1");
    assertTrue(app.text(), app.text().contains("The backup is applied when the app starts again."));
    assertTrue(pos.components.restoreInstaller.pendingMarkerFile().isFile());
    restart(app, pos);
    assertEquals(app.text(), LoginActivity.class, app.top().getClass());
    assertEquals(2, sales(pos.components));

    // Undo from the backup screen brings the third sale back, again at the next start.
    app.type("@username", "admin").type("@password", "Till-2026!").click("Sign in");
    app.click("More").click("Backup").click("@undo");
    restart(app, pos);
    assertEquals(3, sales(pos.components));
  }

  /**
   * The dialog's restart confirmed, then the restart as Android runs it: RestartActivity's process
   * ends the app's process, and the app starts again (PosApp.onCreate, then StartupActivity).
   */
  static void restart(AppDriver app, PosApp pos) throws Exception {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Intent next = null;
    for (int i = 0; i < 200 && next == null; i++) {
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      next = Shadows.shadowOf(pos).getNextStartedActivity();
      Thread.sleep(20);
    }
    assertEquals(RestartActivity.class.getName(), next.getComponent().getClassName());
    pos.components.database.close();
    pos.initialized = false;
    pos.onCreate();
    pos.startActivity(new Intent(pos, StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    app.settle();
  }

  /** The restore's message for FILE opened with PASSWORD, its dialog closed again. */
  static String restoreMessage(AppDriver app, File file, String password) {
    app.click("@restore").answer(new Intent().setData(FolderDocuments.serve(Uri.fromFile(file), file)));
    app.type("@password", password).click("@button1");
    String[] lines = app.text().split("\n");
    app.click("@button1");
    return lines[lines.length - 2];
  }

  static void sell(AppDriver app, PosViewModel vm) {
    onWorker(app, new SaleActionRunnable(vm, "1001", 0));
    onWorker(app, new CheckoutTask(0, vm, new ItemRef(1000, "cash", null)));
    assertTrue(((Result) ((Event) vm.totals.d()).content).isSuccess());
  }

  static int sales(AppContainer c) {
    int[] n = new int[1];
    Thread t = new Thread(() -> {
      try (Cursor cursor = c.database.getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM sale")) {
        cursor.moveToFirst();
        n[0] = cursor.getInt(0);
      }
    });
    t.start();
    try {
      t.join();
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    return n[0];
  }

  /** A store and one product, as in PosSaleTest. */
  static void setUpTill(AppContainer c) {
    SalesHistoryTest.store(c, "Corner Shop");
    SalesHistoryTest.product(c, "Coffee", "COF-1", "1001", 450, 50);
  }
}
