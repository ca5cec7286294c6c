package com.taldavo.android.ui.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.session.SettingKey;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.backup.BackupManager;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainScreenTest;
import core.AppContainer;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The automatic backup from the backup screen: folder (the host's folder picker), password, the
 * daily switch on, then "Run now": WorkManager runs the backup worker, which writes a backup into
 * the folder and prunes this till's older ones past the keep count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class AutoBackupTest {
  @Test
  public void dailyBackupRunPrunesPastKeepCount() throws Exception {
    PosApp pos = (PosApp) RuntimeEnvironment.getApplication();
    // WorkManager as androidx.startup's InitializationProvider sets it up on a device (Robolectric
    // runs no content providers), before the app's start schedules work.
    WorkManager.initialize(pos, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
        .setTaskExecutor(Executors.newSingleThreadExecutor()).build());
    AppDriver app = MainScreenTest.signedInAdmin();
    AppContainer c = pos.components;
    c.settings.setSetting(SettingKey.BACKUP_KEEP, "2");
    File dir = new File(Files.createTempDirectory("storage").toFile(), "Backups");
    dir.mkdirs();
    String prefix = BackupManager.backupFileName(c.settings.getSettingString(SettingKey.DEVICE_CODE));
    for (String stamp : new String[] {"20250101-080000", "20250102-080000", "20250103-080000"}) {
      Files.writeString(new File(dir, prefix + stamp + ".pgbackup").toPath(), "old");
    }
    Files.writeString(new File(dir, "notes.txt").toPath(), "not ours");

    app.click("More").click("Backup").click("@chooseFolder").run("folder " + dir);
    assertTrue(app.text(), app.text().contains("Backups"));
    app.click("@setPassword").type("@password", "Harbour-2026").type("@confirm", "Harbour-2026").click("@button1");
    // A tap presses the switch while it clicks (the screen acts only on pressed changes).
    View autoSwitch = app.view("@autoSwitch");
    autoSwitch.setPressed(true);
    autoSwitch.performClick();
    autoSwitch.setPressed(false);
    app.settle();
    assertTrue(c.backupController.isAutoBackupEnabled());

    // The switch schedules the daily run (BackupWorker.schedule, 15 minutes out).
    WorkManager workManager = WorkManager.getInstance(pos);
    List<WorkInfo> daily = workManager.getWorkInfosForUniqueWork("taldavo-backup-daily").get();
    assertEquals(1, daily.size());
    assertEquals(WorkInfo.State.ENQUEUED, daily.get(0).getState());
    // "Run now" queues the forced run (tag taldavo-backup-now), which WorkManager runs.
    app.click("@runAutoNow");
    WorkInfo run = null;
    for (int i = 0; i < 600 && (run == null || !run.getState().isFinished()); i++) {
      Thread.sleep(50);
      app.settle();
      List<WorkInfo> runs = workManager.getWorkInfosByTag("taldavo-backup-now").get();
      run = runs.isEmpty() ? null : runs.get(0);
    }
    assertEquals(WorkInfo.State.SUCCEEDED, run.getState());
    String[] names = dir.list();
    Arrays.sort(names);
    // The new backup and the newest old one are kept, other files are never touched.
    assertEquals(Arrays.toString(names), 3, names.length);
    assertEquals("notes.txt", names[0]);
    assertEquals(prefix + "20250103-080000.pgbackup", names[1]);
    assertTrue(names[2], names[2].matches(Pattern.quote(prefix) + "\\d{8}-\\d{6}\\.pgbackup") && !names[2].startsWith(prefix + "2025"));
    assertTrue(new File(dir, names[2]).length() > 1000);
    assertEquals("", c.settings.getSettingString(SettingKey.BACKUP_LAST_ERROR));
    assertTrue(c.settings.getSettingLong(SettingKey.BACKUP_LAST_AT) > 0);
  }
}
