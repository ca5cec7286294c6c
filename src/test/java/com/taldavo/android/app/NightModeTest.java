package com.taldavo.android.app;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import androidx.appcompat.app.AppCompatDelegate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The theme setting's values as PosApp applies them to AppCompat's night mode, from the
 * startup's worker thread too (AppCompat then works on the main thread).
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {
  @Test
  public void themeValuesToNightModes() throws Exception {
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, applied("dark"));
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, applied("light"));
    assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, applied("system"));
    assertEquals(AppCompatDelegate.MODE_NIGHT_NO, applied("light"));
    assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, applied(null));
  }

  static int applied(String theme) throws InterruptedException {
    Thread worker = new Thread(() -> PosApp.applyNightMode(theme));
    worker.start();
    worker.join();
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    return AppCompatDelegate.getDefaultNightMode();
  }
}
