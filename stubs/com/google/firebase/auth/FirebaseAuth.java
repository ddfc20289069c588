// Stand-in for Firebase Authentication's FirebaseAuth, because Firebase is not served by any registry here.
// A sign-in service is not rebuilt: this keeps the accounts and the signed-in user in memory, process-wide;
// the stand-in sign-in screen (com.firebase.ui.auth.StandInSignInActivity) signs users in.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Stand-in only (used by the stand-in sign-in screen): signs in the account of this email address or,
     * when email is null, of this phone number, creating it on first use with a uid that stays the same
     * for that address. An account once signed in with a verified email stays verified.
     */
    public synchronized FirebaseUser standInSignIn(String email, String phoneNumber, boolean emailVerified) {
        String identity = email != null ? "email:" + email.toLowerCase(Locale.ROOT) : "phone:" + phoneNumber;
        FirebaseUser user = accounts.get(identity);
        if (user == null) {
            String uid = UUID.nameUUIDFromBytes(identity.getBytes(StandardCharsets.UTF_8)).toString();
            String displayName = email != null ? email.split("@")[0] : null;
            user = new FirebaseUser(uid, email, displayName, phoneNumber);
            accounts.put(identity, user);
        }
        if (emailVerified) user.emailVerified = true;
        currentUser = user;
        return user;
    }
}
