/*
 * Puts two payment methods straight into the database, then changes Settings through the UI. Each
 * change is checked in the stored setting or row, in the framework's state and on screen. Picking
 * Dark must store the theme, set AppCompat's default night mode and bring the top activity up in a
 * night configuration. Switching card off must clear its enabled column while cash stays on and
 * locked.
 */
package com.taldavo.android.ui.settings;

import static com.taldavo.android.host.AppDriver.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.database.Cursor;
import android.widget.CompoundButton;
import androidx.appcompat.app.AppCompatDelegate;
import app.db.query.BatchAction;
import app.db.query.ComponentRegistry;
import app.session.SettingKey;
import app.util.DatabaseUtils;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainScreenTest;
import core.AppContainer;
import java.util.ArrayList;
import model.LocalItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The admin opens Settings from More, switches the theme to dark (AppCompat's night mode,
 * the open screen recreated in it), and on Payment methods switches card off; cash can't be.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class SettingsTest {
  @Test
  public void themeAndPaymentMethods() throws Exception {
    AppDriver app = MainScreenTest.signedInAdmin();
    AppContainer c = ((PosApp) RuntimeEnvironment.getApplication()).components;
    onWorker(app, () -> {
      // Cash and card, as the backend's bootstrap (or an offline install's defaults) store them.
      ArrayList<LocalItem> methods = new ArrayList<>();
      methods.add(c.codeCatalog.newCodeEntry(0, "cash", "Cash", true));
      methods.add(c.codeCatalog.newCodeEntry(1, "card", "Card", false));
      ComponentRegistry dao = c.database.paymentMethodDao();
      // Both rows go in as one BatchAction on the payment method DAO's database, on the worker.
      DatabaseUtils.perform((PosDatabase_Impl) dao.database, false, true, new BatchAction(dao, methods, 0));
    });
    app.click("More").click("Settings");
    assertTrue(app.text(), app.text().contains("Stock tracking"));

    // recreating picks the Dark item while expecting the activity to be recreated by the night
    // mode change.
    app.click("Theme").recreating("item Dark");
    assertEquals("dark", c.settings.getSettingString(SettingKey.THEME_MODE));
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    // Masking uiMode keeps only the night bits, so other mode flags can't affect the comparison.
    assertEquals(Configuration.UI_MODE_NIGHT_YES, app.top().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    assertTrue(app.text(), app.text().contains("\nTheme\nDark\n"));

    app.click("Payment methods");
    // The third line of the screen text is the title, which shows the screen has changed.
    assertEquals("Payment methods", app.text().split("\n")[2]);
    CompoundButton cash = (CompoundButton) app.view("Cash");
    assertTrue(cash.isChecked());
    // Cash is checked with its switch disabled, so it can't be turned off.
    assertFalse(cash.isEnabled());
    app.click("Card");
    assertFalse(((CompoundButton) app.view("Card")).isChecked());
    // An array because the lambda can only write into elements of an effectively final local;
    // index 0 holds card, 1 holds cash.
    int[] enabled = new int[2];
    onWorker(app, () -> {
      try (Cursor row = c.database.getOpenHelper().getReadableDatabase().query(
          "SELECT (SELECT enabled FROM payment_method WHERE code = 'card'), (SELECT enabled FROM payment_method WHERE code = 'cash')")) {
        row.moveToFirst();
        enabled[0] = row.getInt(0);
        enabled[1] = row.getInt(1);
      }
    });
    // The click was stored: card is 0 and cash is still 1.
    assertEquals(0, enabled[0]);
    assertEquals(1, enabled[1]);
  }

}
