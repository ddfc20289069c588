// Stand-in for FirebaseUI's AuthUI, because FirebaseUI and Firebase are not served by any registry here.
// A sign-in service is not rebuilt: the sign-in intent opens the stand-in screen StandInSignInActivity,
// which lists the chosen providers and signs in the address typed there.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A sign-in provider, named as the stand-in screen's button shows it. */
    public static class IdpConfig {
        final String providerName;

        IdpConfig(String providerName) {
            this.providerName = providerName;
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig(StandInSignInActivity.PROVIDER_EMAIL);
            }
        }

        public static class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig(StandInSignInActivity.PROVIDER_PHONE);
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig(StandInSignInActivity.PROVIDER_GOOGLE);
            }
        }
    }

    public class SignInIntentBuilder {
        private final ArrayList<String> providers = new ArrayList<>();
        private int theme;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            for (IdpConfig config : idpConfigs) providers.add(config.providerName);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /** The stand-in screen shows no logo. */
        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        /** The stand-in keeps no credentials, so Smart Lock has nothing to do. */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enableCredentials, boolean enableHints) {
            return this;
        }

        public Intent build() {
            if (providers.isEmpty()) providers.add(StandInSignInActivity.PROVIDER_EMAIL);
            return new Intent()
                    .setClassName(currentApplication(), StandInSignInActivity.class.getName())
                    .putStringArrayListExtra(StandInSignInActivity.EXTRA_PROVIDERS, new ArrayList<>(providers))
                    .putExtra(StandInSignInActivity.EXTRA_THEME, theme);
        }
    }

    /** The app's context, which the real library takes from its own initialisation (build() is given none). */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to start the sign-in screen from", e);
        }
    }
}
