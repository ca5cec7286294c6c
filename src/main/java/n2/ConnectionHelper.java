/*
 * Encrypts or decrypts with AES-GCM under a 256-bit key stretched from a password by
 * PBKDF2-HMAC-SHA256. Both sides must pass the same salt, iteration count, IV and associated data.
 * The associated data is not encrypted, but any change to it makes decryption fail.
 */
package n2;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seals a backup's secret block: AES-256-GCM under a key derived from the backup password with
 * PBKDF2-HMAC-SHA256, the manifest fields authenticated alongside.
 */
public final class ConnectionHelper {

    private ConnectionHelper() {
    }

    public static byte[] encrypt(char[] password, byte[] salt, int iterations, byte[] iv, byte[] associatedData,
                                 byte[] plain) throws GeneralSecurityException {
        return crypt(true, password, salt, iterations, iv, associatedData, plain);
    }

    static byte[] crypt(boolean seal, char[] password, byte[] salt, int iterations, byte[] iv,
                        byte[] associatedData, byte[] input) throws GeneralSecurityException {
        // 256 is the derived key length in bits, which gives AES-256; a higher iteration count
        // makes each password guess slower.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        // Clears the spec's own copy of the password; the caller's array is left untouched.
        spec.clearPassword();
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(seal ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new GCMParameterSpec(128, iv));
            cipher.updateAAD(associatedData);
            return cipher.doFinal(input);
        } finally {
            // Zeroes the derived key whether the cipher succeeded or threw.
            Arrays.fill(key, (byte) 0);
        }
    }
}
