// Stand-in for Firebase Authentication's FirebaseUser, because Firebase is not served by any registry here.
// An account of the stand-in FirebaseAuth; no mail is sent, the stand-in only counts the verification mails asked for.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private final String displayName;
    private final String phoneNumber;
    volatile boolean emailVerified;
    private int verificationMailsSent;

    FirebaseUser(String uid, String email, String displayName, String phoneNumber) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Task<Void> sendEmailVerification() {
        synchronized (this) {
            verificationMailsSent++;
        }
        return Tasks.forResult(null);
    }

    /** The stand-in keeps the account's state in memory, so a reload finds it unchanged. */
    public Task<Void> reload() {
        return Tasks.forResult(null);
    }

    /** Stand-in only: how many verification mails this account has asked for. */
    public synchronized int getVerificationMailsSent() {
        return verificationMailsSent;
    }
}
