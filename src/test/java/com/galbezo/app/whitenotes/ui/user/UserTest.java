/*
 * Robolectric tests drive the user screens through their lifecycles and check what the sign-in
 * state of FirebaseAuth makes them show. Each test signs a user in with standInSignIn (address,
 * phone, verified flag), or signs no one in, builds the activity, and idles the main looper so
 * work posted during setup runs before views or fragments are read. A verified user gets the
 * profile view; a guest or an unverified user gets NotSignedInFragment. MainActivity hands an
 * unverified user to VerifyEmailActivity, whose dialog buttons resend, refresh or log out.
 */
package com.galbezo.app.whitenotes.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galbezo.app.whitenotes.AppState;
import com.galbezo.app.whitenotes.MainActivity;
import com.galbezo.app.whitenotes.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the guest case below signs no one in and expects that no user is
        // left over from an earlier test.
        AppState.reset();
    }

    // The profile screen shows the signed-in user
    @Test
    public void profileShowsTheSignedInUser() {
        FirebaseAuth.getInstance().standInSignIn("user@example.com", null, true);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileActivity profile = controller.get();
        // The expected name "user" is the address up to '@'; the phone argument above is null.
        assertEquals("user", ((TextView) profile.findViewById(R.id.name_txt)).getText().toString());
        assertEquals("user@example.com", ((TextView) profile.findViewById(R.id.email_txt)).getText().toString());

        // Recreated, e.g. on rotation, it still holds one profile view
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 2 would mean the activity added a new profile fragment on top of the one the
        // fragment manager restored.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void profileOfAGuestOrUnverifiedUserShowsNotSignedIn() {
        // No sign-in call, so this activity is built for a guest.
        ProfileActivity guest = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guest.getSupportFragmentManager().findFragmentById(R.id.content) instanceof NotSignedInFragment);

        FirebaseAuth.getInstance().standInSignIn("new@example.com", null, false);
        ProfileActivity unverified = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unverified.getSupportFragmentManager().findFragmentById(R.id.content) instanceof NotSignedInFragment);
    }

    // An unverified user goes to VerifyEmailActivity, which sends once and resends at most 5 times
    @Test
    public void unverifiedUserIsSentToVerifyEmailWhichLimitsResends() {
        FirebaseUser user = FirebaseAuth.getInstance().standInSignIn("new@example.com", null, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity finishes itself when it hands the user on.
        assertTrue(main.isFinishing());
        Intent verifyIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(VerifyEmailActivity.class.getName(), verifyIntent.getComponent().getClassName());

        Robolectric.buildActivity(VerifyEmailActivity.class, verifyIntent).setup();
        assertEquals(1, user.getVerificationMailsSent());
        Robolectric.buildActivity(VerifyEmailActivity.class, verifyIntent).setup();
        // A second activity built from the same intent must not send again, so the count stays at
        // 1.
        assertEquals(1, user.getVerificationMailsSent());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 7; i++)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Seven resend clicks raise the count only from 1 to 6, so five resends are counted and
        // the last two are ignored.
        assertEquals(6, user.getVerificationMailsSent());
        assertEquals("Email sent!", ShadowToast.getTextOfLatestToast());
        // The negative button resends without dismissing the dialog.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void verifyEmailRefreshStartsTheAppAgainAndLogoutSignsOut() {
        FirebaseAuth.getInstance().standInSignIn("new@example.com", null, false);
        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(verify.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());

        VerifyEmailActivity again = Robolectric.buildActivity(VerifyEmailActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
