package com.taldavo.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import com.taldavo.android.R;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.main.MainScreenTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: the dashboard's figures of a day without sales, and a quick action opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
  @Test
  public void figuresAndQuickActions() throws Exception {
    AppDriver app = MainScreenTest.signedInAdmin();
    String home = app.text();
    assertTrue(home, home.contains("Transactions\n0\n"));
    assertTrue(home, home.contains("No sales yet today."));
    app.click("All sales");
    NavHostFragment nav = (NavHostFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.nav_host);
    assertEquals(R.id.salesFragment, nav.getNavController().getCurrentDestination().getId());
  }
}
