/*
 * Tests sync between the local NoteRepository and the signed-in user's Realtime Database tree at
 * users/<uid>/<kind>. A user signs in either through the settings switch and the sign-in activity,
 * or directly through FirebaseAuth. The first-time sync flag in AppPreferences decides whether
 * repository writes are mirrored to the cloud. CloudSync's first-time sync merges both sides and
 * then sets that flag. Cloud contents are read back one whole kind at a time with a single-value
 * listener, draining the main looper so callbacks run before the assertions.
 */
package com.galbezo.app.whitenotes.database.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.firebase.ui.auth.StandInSignInActivity;
import com.galbezo.app.whitenotes.AppState;
import com.galbezo.app.whitenotes.MainActivity;
import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.ui.app.SettingsActivity;
import com.galbezo.app.whitenotes.util.AppPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private static final String EMAIL = "user@example.com";
    private final android.content.Context ctx = RuntimeEnvironment.getApplication();
    private NoteRepository repo;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a reset state, and the repository is fetched after the reset.
        AppState.reset();
        repo = NoteRepository.getInstance(ctx);
    }

    // The sync switch signs in, then the first-time sync merges local and cloud
    @Test
    public void syncSwitchSignsInAndFirstSyncSendsLocalAndBringsTheCloudsOwn() {
        // The local side has one label, one note in that label and one task on the note. All three
        // must reach the cloud.
        String labelId = repo.categories.insert(new Category("Home"));
        Note local = note("mine");
        local.categoryId = labelId;
        local.hasTasks = true;
        String localId = repo.notes.insert(local);
        Task task = new Task(localId);
        task.title = "milk";
        String taskId = repo.tasks.insert(task);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchPreferenceCompat sync = syncSwitch(settings);
        // With no user signed in, turning the switch on starts the sign-in activity; the intent is
        // kept so its result can be returned to settings.
        sync.performClick();
        Intent signInIntent = shadowOf(settings).getNextStartedActivity();
        StandInSignInActivity signIn =
                Robolectric.buildActivity(StandInSignInActivity.class, signInIntent).setup().get();
        // Takes the root layout of the sign-in screen and puts EMAIL into every EditText on it.
        ViewGroup screen = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < screen.getChildCount(); i++)
            if (screen.getChildAt(i) instanceof EditText) ((EditText) screen.getChildAt(i)).setText(EMAIL);
        ArrayList<View> google = new ArrayList<>();
        // The sign-in button is found by its visible text; the first match is clicked.
        screen.findViewsWithText(google, "Google", View.FIND_VIEWS_WITH_TEXT);
        google.get(0).performClick();
        // Returns the sign-in result to settings, which then checks the switch and keeps the
        // signed-in user.
        shadowOf(settings).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), null);
        assertTrue(sync.isChecked());
        assertEquals(EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // The cloud holds an older copy of the local note under the same id, plus a note that
        // exists only in the cloud. After the sync the first must read "mine" and the second must
        // come down.
        Note stale = note("old copy");
        stale.id = localId;
        cloud("notes").child(localId).setValue(stale);
        Note theirs = note("from cloud");
        theirs.id = "cloudNote";
        theirs.timestamp = 5L;
        cloud("notes").child("cloudNote").setValue(theirs);

        // Launching the main screen is what starts the first-time sync here; idle() lets its
        // database callbacks finish.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        assertEquals("Home", read("categories", new GenericTypeIndicator<HashMap<String, Category>>() {})
                .get(labelId).categoryName);
        HashMap<String, Note> cloudNotes = read("notes", new GenericTypeIndicator<HashMap<String, Note>>() {});
        assertEquals("mine", cloudNotes.get(localId).title);
        assertEquals(labelId, cloudNotes.get(localId).categoryId);
        assertEquals("milk", read("tasks", new GenericTypeIndicator<HashMap<String, Task>>() {})
                .get(taskId).title);
        assertEquals("mine", repo.notes.findNoteById(localId).title);
        assertEquals("from cloud", repo.notes.findNoteById("cloudNote").title);
        // The flag is set once the merge has completed, so repository writes are mirrored from
        // then on.
        assertTrue(AppPreferences.getInstance(ctx).cloud.isFirstTimeSyncComplete());
    }

    @Test
    public void repositoryWritesReachTheCloudOnlyAfterTheFirstSync() {
        // Signs EMAIL in directly, without the sign-in screen.
        FirebaseAuth.getInstance().standInSignIn(EMAIL, null, true);
        String earlyId = repo.notes.insert(note("early"));
        // Signed in but before the first-time sync, an insert stays local only.
        assertNull(cloudNotes().get(earlyId));

        AppPreferences.getInstance(ctx).cloud.setFirstTimeSyncComplete(true);
        Note note = note("list");
        note.hasTasks = true;
        String noteId = repo.notes.insert(note);
        Task task = new Task(noteId);
        String taskId = repo.tasks.insert(task);
        String labelId = repo.categories.insert(new Category("Work"));
        note.title = "renamed";
        repo.notes.update(note);
        // No idle() is needed before checking: read() drains the looper, so the pending write and
        // the read both complete.
        assertEquals("renamed", cloudNotes().get(noteId).title);
        assertTrue(read("tasks", new GenericTypeIndicator<HashMap<String, Task>>() {}).containsKey(taskId));
        assertTrue(read("categories", new GenericTypeIndicator<HashMap<String, Category>>() {}).containsKey(labelId));

        // The only task belonged to the deleted note and the only label is deleted, so both kinds
        // become empty and read back as null.
        repo.notes.delete(repo.notes.findNoteById(noteId));
        repo.categories.delete(repo.categories.findCategoryById(labelId));
        assertFalse(cloudNotes().containsKey(noteId));
        assertNull(read("tasks", new GenericTypeIndicator<HashMap<String, Task>>() {}));
        assertNull(read("categories", new GenericTypeIndicator<HashMap<String, Category>>() {}));
        assertNull(repo.notes.findNoteById(noteId));
    }

    @Test
    public void signingOutAsksFirstAndThenStopsTheSync() {
        FirebaseAuth.getInstance().standInSignIn(EMAIL, null, true);
        AppPreferences.getInstance(ctx).cloud.setFirstTimeSyncComplete(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchPreferenceCompat sync = syncSwitch(settings);
        assertTrue(sync.isChecked());

        sync.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(sync.isChecked());
        assertEquals(EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());

        sync.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(sync.isChecked());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        String noteId = repo.notes.insert(note("offline"));
        // Signing back in directly does not upload a note written while signed out.
        FirebaseAuth.getInstance().standInSignIn(EMAIL, null, true);
        assertNull(cloudNotes().get(noteId));
    }

    // another user signing in after a sign-out syncs with that user's own tree
    @Test
    public void nextUserSyncsWithTheirOwnTree() {
        FirebaseAuth.getInstance().standInSignIn(EMAIL, null, true);
        AppPreferences.getInstance(ctx).cloud.setFirstTimeSyncComplete(true);
        String firstId = repo.notes.insert(note("first"));
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().standInSignIn("next@example.com", null, true);
        // Clearing the flag makes startFirstTimeSync run for the next user as a fresh merge.
        AppPreferences.getInstance(ctx).cloud.setFirstTimeSyncComplete(false);
        CloudSync.getInstance(ctx).startFirstTimeSync();
        idle();
        String secondId = repo.notes.insert(note("second"));
        // The first note, written under the earlier user, reaches the new user's tree through the
        // merge. The second note reaches it by mirroring once the merge has completed.
        assertTrue(cloudNotes().containsKey(firstId));
        assertTrue(cloudNotes().containsKey(secondId));
    }

    @Test
    public void firstSyncDropsACloudTaskWhoseNoteIsGone() {
        FirebaseAuth.getInstance().standInSignIn(EMAIL, null, true);
        // The task refers to a note id that exists neither locally nor in the cloud.
        Task orphan = new Task("noSuchNote");
        orphan.id = "orphan";
        cloud("tasks").child("orphan").setValue(orphan);

        CloudSync.getInstance(ctx).startFirstTimeSync();
        idle();

        // After the sync the orphan is gone from the cloud and was not copied locally, yet the
        // sync still counts as complete.
        assertNull(read("tasks", new GenericTypeIndicator<HashMap<String, Task>>() {}));
        assertTrue(repo.tasks.getAllAsIs().isEmpty());
        assertTrue(AppPreferences.getInstance(ctx).cloud.isFirstTimeSyncComplete());
    }

    private static Note note(String title) {
        Note note = new Note();
        note.title = title;
        note.content = "text";
        return note;
    }

    private static SwitchPreferenceCompat syncSwitch(Activity settings) {
        idle();
        // The settings screen is a PreferenceFragmentCompat in R.id.settings; idle() first lets
        // the fragment transaction commit.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) ((SettingsActivity) settings)
                .getSupportFragmentManager().findFragmentById(R.id.settings);
        return fragment.findPreference(SettingsActivity.KEY_SYNC_NOTES);
    }

    private static DatabaseReference cloud(String kind) {
        // Throws NullPointerException when no user is signed in, so callers must sign in first.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance().getReference().child("users/" + uid + "/" + kind);
    }

    private static HashMap<String, Note> cloudNotes() {
        // An empty or missing notes node reads as null, which is turned into an empty map so get
        // and containsKey work.
        HashMap<String, Note> notes = read("notes", new GenericTypeIndicator<HashMap<String, Note>>() {});
        return notes == null ? new HashMap<String, Note>() : notes;
    }

    private static <T> T read(String kind, final GenericTypeIndicator<T> type) {
        final Map<String, T> out = new HashMap<>();
        // The listener stores the value in a map because the anonymous class cannot assign a local
        // variable. If onCancelled fires, or no callback runs during idle(), the result is null.
        cloud(kind).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { out.put("v", snapshot.getValue(type)); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        idle();
        return out.get("v");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
