package com.taldavo.android.ui.users;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.taldavo.android.host.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The admin creates a role (a second one of the same name refused), gives it to a user, and
 * cannot delete it while in use; that user, who may manage users, is refused an edit of a user
 * with rights they don't hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class RolesJobTest {
  @Test
  public void rolesJob() throws Exception {
    AppDriver app = UsersJobTest.setUp();
    app.click("More").click("Roles").click("@add").type("@name", "Shift lead").type("@maxDiscount", "10");
    for (String permission : new String[] {"View pos", "Create sale", "Manage users", "View audit log"}) app.click(permission);
    app.click("@button1");
    assertTrue(app.text(), UsersJobTest.shows(app, "Shift lead\n0 users · 4 permissions · discount up to 10%"));
    app.click("@add").type("@name", "Shift lead").click("@button1");
    assertTrue(app.text(), app.text().contains("A role with this name exists."));
    app.click("@button2").back().click("Users");

    UsersJobTest.create(app, "cara", "Cara Cashier", "Counter-2026", "Cashier");
    UsersJobTest.create(app, "lena", "Lena Lead", "Harbour-2026", "Cashier");
    app.row("Lena Lead").choose("@role", "Shift lead").click("Save");
    assertTrue(app.text(), UsersJobTest.shows(app, "Lena Lead\nShift lead\nlena"));
    app.back().click("Roles").row("Shift lead").click("@button3").click("@button1");
    // The refusal shows in the role dialog, under the confirmation that has closed.
    AlertDialog roleDialog = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).reduce((a, b) -> b).get();
    assertTrue(shows(roleDialog.getWindow().getDecorView(), "Users still have this role."));
    roleDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    app.settle();

    UsersJobTest.signOut(app.back());
    app.type("@username", "lena").type("@password", "Harbour-2026").click("Sign in");
    app.type("@current", "Harbour-2026").type("@newPassword", "Harbour-2027").type("@confirm", "Harbour-2027").click("@button1");
    app.click("More").click("Users").row("Cara Cashier").click("Save");
    assertTrue(app.text(), app.text().contains("You cannot give a permission you do not have."));
  }

  static boolean shows(View view, String text) {
    if (view instanceof TextView tv && view.isShown() && text.contentEquals(tv.getText())) return true;
    if (view instanceof ViewGroup group) {
      for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
    }
    return false;
  }
}
