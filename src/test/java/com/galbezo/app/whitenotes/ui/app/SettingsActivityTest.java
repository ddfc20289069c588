/*
 * Drives SettingsActivity under Robolectric and checks what its preferences show and which screens
 * their clicks start. The openSettings helper builds the activity and stores it in the activity
 * field, and click later reads started intents from that field, so openSettings must run before
 * click. Clicks are not followed into other apps. Instead, each started intent is taken from the
 * shadow activity, and for the privacy policy that intent is used to build the next screen. The
 * last test registers a browser for the web store page so that the rate-us click can fall back to
 * it.
 */
package com.galbezo.app.whitenotes.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.galbezo.app.whitenotes.AppState;
import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.ui.user.ProfileActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Version, privacy policy, rate us, my account and the signed-in state in Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Set by openSettings and read by click. It stays null until a test opens the screen, so
     * calling click first fails.
     */
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one starts from the same app state, whatever ran before
        // it.
        AppState.reset();
    }

    private PreferenceFragmentCompat openSettings() {
        // setup() takes the activity through create, start and resume and makes it visible.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preference fragment's transaction is posted to the main looper, so the looper is
        // idled before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast assumes the R.id.settings container holds a PreferenceFragmentCompat.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private Intent click(PreferenceFragmentCompat settings, String key) {
        // findPreference returns null for an unknown key, and that null would throw here.
        settings.findPreference(key).performClick();
        // Takes the next unread started intent, or null when the click started nothing. A test
        // that clicks several times therefore reads each intent in turn.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsShowVersionAndOpenTheirScreens() {
        PreferenceFragmentCompat settings = openSettings();
        // Right after the reset, the screen shows the version summary and the not-signed-in title.
        assertEquals("1.0", String.valueOf(settings.findPreference("version").getSummary()));
        assertEquals("Not Signed-in", String.valueOf(settings.findPreference("signed_in_as").getTitle()));

        Intent privacy = click(settings, "privacy_policy");
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // Building PrivacyPolicyActivity from the captured intent shows that the intent is enough
        // to launch it.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        // The first child of the content frame is the view given to setContentView, which must be
        // the WebView itself and not a layout around it.
        View content = ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof WebView);
        assertNotNull(shadowOf((WebView) content).getLastLoadedUrl());

        Intent rate = click(settings, "rate_us");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate us first targets the store app with a market URI built from the app's package id.
        assertEquals(Uri.parse("market://details?id=com.galbezo.app.whitenotes"), rate.getData());

        Intent account = click(settings, "my_account");
        assertEquals(ProfileActivity.class.getName(), account.getComponent().getClassName());
    }

    @Test
    public void signedInUserIsShownWithSyncOn() {
        // The sign-in happens before the screen is built, so the fragment already sees the
        // signed-in user when it creates its preferences.
        FirebaseAuth.getInstance().standInSignIn("user@example.com", null, true);
        PreferenceFragmentCompat settings = openSettings();
        Preference signedInAs = settings.findPreference("signed_in_as");
        assertEquals("Signed-in", String.valueOf(signedInAs.getTitle()));
        assertEquals("user@example.com", String.valueOf(signedInAs.getSummary()));
        assertTrue(((SwitchPreferenceCompat) settings.findPreference("sync_notes")).isChecked());
    }

    @Test
    public void rateUsWithoutStoreAppOpensStorePage() {
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.galbezo.app.whitenotes"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Browser";
        // Only the web intent gets a resolver. The market intent resolves to nothing, which is the
        // case of no store app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities(true), starting an intent that nothing resolves throws, so the
        // market start fails and the web intent is started instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Intent rate = click(openSettings(), "rate_us");
        // The only recorded start is the web page, because the failed market start leaves no entry
        // and nothing comes after it.
        assertEquals(web.getData(), rate.getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
