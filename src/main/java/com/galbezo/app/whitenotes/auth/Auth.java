/*
 * Static helpers over FirebaseAuth's current user: a user counts as signed in only once any email
 * on the account is verified, and getUserIdentifier picks a label to show for them.
 */
package com.galbezo.app.whitenotes.auth;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galbezo.app.whitenotes.util.StringHelper;

public class Auth {
    public static boolean requireEmailVerification() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        boolean hasEmail = user != null && user.getEmail() != null;
        // A phone-only user has no email and so never needs verification.
        return hasEmail && !user.isEmailVerified();
    }

    public static boolean isSignedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null && !requireEmailVerification();
    }

    public static FirebaseUser getUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public static String getUserIdentifier() {
        // Needs a current user, since getUser() is used here without a null check.
        String email = getUser().getEmail();
        String phone = getUser().getPhoneNumber();
        if (!StringHelper.isEmpty(email)) {
            return email;
        } else if (!StringHelper.isEmpty(phone)) {
            return phone;
        }
        return "N/A";
    }
}
