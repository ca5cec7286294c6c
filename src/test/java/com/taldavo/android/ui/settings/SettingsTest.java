package com.taldavo.android.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainScreenTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J19: the admin opens Settings from More, opens Payment methods, and switches the theme to dark. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class SettingsTest {
  @Test
  public void entriesOpenAndThemeSwitchesNightMode() throws Exception {
    AppDriver app = MainScreenTest.signedInAdmin().click("More").click("Settings");
    assertTrue(app.text(), app.text().contains("Stock tracking"));
    app.click("Payment methods");
    assertEquals("Payment methods", app.text().split("\n")[2]);
    app.back().click("Theme");
    // The list dialog's rows are clicked through the list, as a tap on a row is.
    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    list.performItemClick(list.getChildAt(2), 2, 2);
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
  }
}
