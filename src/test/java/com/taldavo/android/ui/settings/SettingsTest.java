package com.taldavo.android.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainScreenTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J19: the admin opens Settings from More, and opens Payment methods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class SettingsTest {
  @Test
  public void entriesOpen() throws Exception {
    AppDriver app = MainScreenTest.signedInAdmin().click("More").click("Settings");
    assertTrue(app.text(), app.text().contains("Stock tracking"));
    app.click("Payment methods");
    assertEquals("Payment methods", app.text().split("\n")[2]);
  }
}
