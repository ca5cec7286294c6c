/*
 * Puts eight bytes of non-database text where the app expects its database file, then launches.
 * The start stays on StartupActivity and shows the retry button.
 */
package com.taldavo.android.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.setup.SetupActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A database the start can't read shows the error group, and retry runs the start again. */
@RunWith(RobolectricTestRunner.class)
public class StartupErrorTest {
  @Test
  public void unreadableDatabaseShowsErrorThenRetryStartsAgain() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    File db = context.getDatabasePath("taldavo.db");
    db.getParentFile().mkdirs();
    Files.write(db.toPath(), new byte[] {'n', 'o', 't', ' ', 'a', ' ', 'd', 'b'});
    AppDriver app = AppDriver.launch();
    assertEquals(StartupActivity.class, app.top().getClass());
    assertTrue(app.text(), app.view("@retryButton").isShown());
    // With the bad file gone, retry behaves like a new install and reaches setup.
    db.delete();
    app.click("@retryButton");
    assertEquals(SetupActivity.class, app.top().getClass());
  }
}
