package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The username and password rules that setup, the user editor and password changes rest on. */
public class PasswordPolicyTest {
  @Test
  public void usernames() {
    assertTrue(PasswordPolicy.isValidUsername("admin"));
    assertTrue(PasswordPolicy.isValidUsername("ana.m_2-b"));
    assertFalse(PasswordPolicy.isValidUsername("ab"));
    assertFalse(PasswordPolicy.isValidUsername("a".repeat(33)));
    assertFalse(PasswordPolicy.isValidUsername("ana admin"));
    assertFalse(PasswordPolicy.isValidUsername(null));
  }

  @Test
  public void passwords() {
    assertEquals(0, PasswordPolicy.checkPassword("admin", "Till-2026!".toCharArray()));
    assertEquals(1, PasswordPolicy.checkPassword("admin", "Ti-2026".toCharArray()));
    assertEquals(2, PasswordPolicy.checkPassword("admin", ("a1" + "x".repeat(127)).toCharArray()));
    assertEquals(3, PasswordPolicy.checkPassword("admin", "TillTillTill".toCharArray()));
    assertEquals(3, PasswordPolicy.checkPassword("admin", "2026202620".toCharArray()));
    assertEquals(4, PasswordPolicy.checkPassword("admin", "MyADMIN-2026".toCharArray()));
    // A username shorter than 3 is not looked for in the password.
    assertEquals(0, PasswordPolicy.checkPassword("ab", "ab-cd-2026".toCharArray()));
  }
}
