package app.db.query;

import androidx.preference.PreferenceDataStore;
import androidx.sqlite.SQLiteConnection;

import com.taldavo.android.data.db.PosDatabase_Impl;

import app.refund.SettingsHolder;
import app.session.SettingKey;
import app.util.DatabaseUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import kotlin.jvm.functions.Function1;

import app.security.PasswordKeys;

/**
 * Merged class. Built with the database it is the counter DAO: named sequences (receipt, refund,
 * customer) that only go up. It also derives password hashes (PBKDF2, see hashPassword). Built with
 * a kind and a target it holds that target for its screen; kind 18 is the preference data store of
 * the settings screen, reading and writing the settings holder.
 */
public final class CounterDao extends PreferenceDataStore {
    /** Iterations for newly derived password hashes. */
    public static final int HASH_ITERATIONS = 120000;
    private static final int SALT_BYTES = 16;
    private static final int HASH_BYTES = 32;

    public final int kind;
    public final Object database;
    public final Object db;
    public final Object target;
    /** The target under the names callers read: the POS screen (kind 5), the store form (19). */
    public final Object holder;
    public final Object storeForm;
    /** The target as the sync problems list reads it: the sync screen (kind 25). */
    public final Object fragment;

    public CounterDao(PosDatabase_Impl database) {
        this.kind = 0;
        this.database = database;
        this.db = database;
        this.target = null;
        this.holder = null;
        this.storeForm = null;
        this.fragment = null;
    }

    public CounterDao(int kind, Object target) {
        this.kind = kind;
        this.database = null;
        this.db = null;
        this.target = target;
        this.holder = target;
        this.storeForm = target;
        this.fragment = target;
    }

    /** Raises the named counter by one, creating it at 0 first; returns the new value. */
    public long nextSequence(String name) {
        Function1<SQLiteConnection, Object> next = connection -> {
            new SqlTask(name, 13).execute(connection);
            new SqlTask(name, 15).execute(connection);
            return new SqlTask(name, 14).execute(connection);
        };
        return (Long) DatabaseUtils.performBlocking((PosDatabase_Impl) database, false, true, next);
    }

    public long nextValue(String name) {
        return nextSequence(name);
    }

    /** A new random salt and the PBKDF2 hash of the password with it. */
    public PasswordKeys deriveKeys(char[] password) {
        byte[] salt = new byte[SALT_BYTES];
        new SecureRandom().nextBytes(salt);
        return new PasswordKeys(hashPassword(password, salt, HASH_ITERATIONS, HASH_BYTES), salt);
    }

    public PasswordKeys hash(char[] password) {
        return deriveKeys(password);
    }

    /** PBKDF2 with HMAC-SHA256 of the password and salt, length bytes long. */
    public static byte[] hashPassword(char[] password, byte[] salt, int iterations, int length) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, length * 8);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new IllegalStateException(e);
        } finally {
            spec.clearPassword();
        }
    }

    /** Null for an empty text, the text otherwise. */
    public static String toNullable(String text) {
        return text == null || text.isEmpty() ? null : text;
    }

    // ---- kind 18: the settings screen's preference data store

    @Override
    public void putString(String key, String value) {
        SettingKey setting = SettingKey.forKey(key);
        if (setting != null) {
            ((SettingsHolder) target).setSetting(setting, value);
        }
    }

    @Override
    public String getString(String key, String defValue) {
        SettingKey setting = SettingKey.forKey(key);
        return setting == null ? defValue : ((SettingsHolder) target).getSettingString(setting);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    @Override
    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    @Override
    public int getInt(String key, int defValue) {
        String value = getString(key, null);
        try {
            return value == null ? defValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
