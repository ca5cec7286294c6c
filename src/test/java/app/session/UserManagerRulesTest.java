/*
 * Tests UserManager.checkPermission, which is expected to return null when the actor may make the
 * change and PERMISSION_NOT_HELD otherwise. The actor lena holds three permissions and a value of
 * 10. The edited user u2 carries its value in keyId, and its grants come as RolePermission rows.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.auth.Permission;
import app.auth.UserSession;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import model.EncryptedRecord;
import model.RolePermission;
import org.junit.Test;

/** No one gives a user rights (permissions or a discount limit) they don't hold themselves. */
public class UserManagerRulesTest {
  /**
   * Built with nulls for all five arguments; the tests call only checkPermission.
   */
  final UserManager users = new UserManager(null, null, null, null, null);
  final UserSession lead = new UserSession("u1", "lena", "Lena Lead", false, "", 10,
      EnumSet.of(Permission.VIEW_POS, Permission.APPLY_DISCOUNT, Permission.MANAGE_USERS));

  static EncryptedRecord user(Integer discount) {
    EncryptedRecord user = new EncryptedRecord();
    user.key = "u2";
    user.keyId = discount;
    return user;
  }

  static List<RolePermission> grants(Permission... permissions) {
    List<RolePermission> rows = new ArrayList<>();
    for (Permission p : permissions) rows.add(new RolePermission("u2", p.name(), true, "LOCAL"));
    return rows;
  }

  @Test
  public void rightsBeyondTheActorsAreRefused() {
    // Matching lena's 10 with a permission she holds passes; REFUND, which she lacks, or a value
    // of 20, above her 10, is refused.
    assertNull(users.checkPermission(lead, user(10), new ArrayList(grants(Permission.VIEW_POS))));
    assertEquals("PERMISSION_NOT_HELD", users.checkPermission(lead, user(5), new ArrayList(grants(Permission.REFUND))));
    assertEquals("PERMISSION_NOT_HELD", users.checkPermission(lead, user(20), new ArrayList(grants(Permission.VIEW_POS))));
    // No own limit and no role: the limit counts as 100.
    assertEquals("PERMISSION_NOT_HELD", users.checkPermission(lead, user(null), new ArrayList()));
    // A session built with the superuser flag passes with no permissions of its own, even for
    // MANAGE_BACKEND and a null value.
    UserSession admin = new UserSession("u0", "admin", "Ada Admin", true, "", 100, EnumSet.noneOf(Permission.class));
    assertNull(users.checkPermission(admin, user(null), new ArrayList(grants(Permission.MANAGE_BACKEND))));
  }
}
