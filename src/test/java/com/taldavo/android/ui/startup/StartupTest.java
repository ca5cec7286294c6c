package com.taldavo.android.ui.startup;

import static org.junit.Assert.assertEquals;

import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.setup.SetupActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new install opens its database and goes on to the first-run setup. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
  @Test
  public void newInstallGoesToSetup() {
    AppDriver app = AppDriver.launch();
    assertEquals(SetupActivity.class, app.top().getClass());
  }
}
