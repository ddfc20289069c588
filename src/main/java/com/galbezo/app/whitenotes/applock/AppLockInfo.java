/*
 * Holds the preference keys and length rule for the app lock. It turns a lock password into a
 * salted PBKDF2 string for storage, checks an entered password against the stored value, and sets
 * matching error texts on a TextInputLayout. hashPassword and checkPassword share one stored
 * format: prefix, Base64 salt, '$', Base64 hash. That format lets checkPassword recover the salt
 * and recompute.
 */
package com.galbezo.app.whitenotes.applock;

import android.util.Base64;

import com.google.android.material.textfield.TextInputLayout;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class AppLockInfo {
    private AppLockInfo() {}

    public static final String PREF_KEY_APP_LOCK_ON = "app_lock";
    public static final String PREF_KEY_APP_LOCK_PWD = "app_lock_password";
    public static final String PREF_KEY_APP_LOCK_PWD_HINT = "app_lock_password_hint";

    public static final int MIN_PWD_LENGTH = 6;

    private static final String HASH_PREFIX = "pbkdf2$";

    /** Salted PBKDF2 hash of the password, stored in place of the password itself. */
    public static String hashPassword(String password) {
        // 16 random bytes per call, so hashing the same password twice yields different strings;
        // checkPassword reads the salt back to compare.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hashPassword(password, salt);
    }

    private static String hashPassword(String password, byte[] salt) {
        try {
            // 10000 iterations and a 256-bit output: the 32-byte hash and 16-byte salt encode to
            // 44 and 24 Base64 characters, so a stored value is 7 + 24 + 1 + 44 = 76 characters
            // long.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return HASH_PREFIX + Base64.encodeToString(salt, Base64.NO_WRAP) + "$"
                    + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Lookup failures are rethrown unchecked, so callers handle no checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** A password stored before hashing was kept as typed, and is still compared as typed. */
    public static boolean checkPassword(String entered, String stored) {
        if (stored == null || !stored.startsWith(HASH_PREFIX)) {
            // A null stored value never matches a non-null entry.
            return entered.equals(stored);
        }
        // The salt runs from just after the prefix to the next '$'; Base64 never produces '$', so
        // that separator cannot occur inside the salt.
        String salt = stored.substring(HASH_PREFIX.length(), stored.indexOf('$', HASH_PREFIX.length()));
        // Rehashing with the stored salt reproduces the entire stored string on a match, and
        // MessageDigest.isEqual compares it in time that does not depend on where the first
        // difference lies.
        return MessageDigest.isEqual(hashPassword(entered, Base64.decode(salt, Base64.NO_WRAP)).getBytes(),
                stored.getBytes());
    }

    public static void errorWrongPassword(TextInputLayout tilPassword) {
        tilPassword.setError("Wrong password.");
    }

    public static void errorPasswordShort(TextInputLayout tilPassword) {
        tilPassword.setError("Password is too short.");
    }

    public static void errorConfirmPasswordMismatch(TextInputLayout tilPassword) {
        tilPassword.setError("Password didn't match.");
    }

    public static void errorPasswordLength(TextInputLayout tilPassword) {
        // Built from MIN_PWD_LENGTH, so the message follows any change to that limit.
        tilPassword.setError("At least " + AppLockInfo.MIN_PWD_LENGTH + " character long password needed.");
    }
}
