/*
 * Checks d_2.c and d_2.b against three sessions from user(): one holding REPRINT_RECEIPT, one
 * holding MANAGE_PRINTER, and one with the superuser flag and no permissions. d_2.c is expected
 * false for a null session or null Settings, and false once store.secure is false. d_2.b is
 * expected true for the MANAGE_PRINTER session and the superuser, and false for the
 * REPRINT_RECEIPT session and for null.
 */
package com.google.android.material.datepicker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.auth.Permission;
import app.auth.UserSession;
import java.util.EnumSet;
import model.Settings;
import org.junit.Test;

/** The print service's rules: who may reprint a receipt, and who may change the printer settings. */
public class PrintRulesTest {
  @Test
  public void reprintNeedsTheStoreToAllowItAndThePermission() {
    UserSession cashier = user(false, EnumSet.of(Permission.REPRINT_RECEIPT));
    UserSession clerk = user(false, EnumSet.of(Permission.MANAGE_PRINTER));
    UserSession admin = user(true, EnumSet.noneOf(Permission.class));
    Settings store = new Settings();
    assertTrue(d_2.c(cashier, store) && d_2.c(admin, store));
    assertFalse(d_2.c(clerk, store) || d_2.c(null, store) || d_2.c(admin, null));
    store.secure = false;
    assertFalse(d_2.c(admin, store));

    assertTrue(d_2.b(clerk) && d_2.b(admin));
    assertFalse(d_2.b(cashier) || d_2.b(null));
  }

  static UserSession user(boolean superUser, EnumSet<Permission> permissions) {
    return new UserSession("u1", "ana", "Ana", superUser, "", 0, permissions);
  }
}
