/*
 * Drives NoteActivity's options menu against notes seeded in NoteRepository: setting, asking for
 * and removing a note password, sharing, deleting, and opening a note from text sent into the app.
 * Menu items are clicked through the shadow activity. The AlertDialogs they raise are taken as the
 * latest dialog shown and answered by pressing their buttons, and each click idles the main looper
 * so the reaction has run before the assertions. Results are checked in the repository, in toasts,
 * in the started chooser intent, and in MainActivity's list.
 */
package com.galbezo.app.whitenotes.ui.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galbezo.app.whitenotes.AppState;
import com.galbezo.app.whitenotes.MainActivity;
import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 (note password), 10 (share), 11 (delete) and 12 (text shared into the app). */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityMenuTest {
    private NoteRepository repo;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        repo = NoteRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * A null password leaves the note open, and a non-null one makes the editor ask for it when
     * the note is opened.
     */
    private String insertNote(String title, String content, String password) {
        Note note = new Note();
        note.title = title;
        note.content = content;
        note.password = password;
        return repo.notes.insert(note);
    }

    private static NoteActivity open(Intent intent) {
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Opens an existing note through the intent that noteIntent builds for its id.
     */
    private static NoteActivity open(String noteId) {
        return open(NoteActivity.noteIntent(RuntimeEnvironment.getApplication(), noteId));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void menu(NoteActivity activity, int id) {
        // clickMenuItem returns false when no item has the id, so a missing menu item fails here.
        assertTrue(shadowOf(activity).clickMenuItem(id));
        idle();
    }

    private static Menu optionsMenu(NoteActivity activity) {
        // Inflates the options menu into a RoboMenu directly, so the visibility set in
        // onCreateOptionsMenu can be read without an action bar.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static AlertDialog dialog() {
        // The cast fails if the latest dialog is not an appcompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static TextInputLayout typeInDialog(AlertDialog dialog, String text) {
        // Only dialogs whose layout has pwd_input_layout work here. A null layout or EditText
        // would throw.
        TextInputLayout layout = dialog.findViewById(R.id.pwd_input_layout);
        layout.getEditText().setText(text);
        return layout;
    }

    private static void click(AlertDialog dialog, int which) {
        // getButton returns the button only once the dialog has been shown.
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void passwordSetProtectsNoteInEditorAndList() {
        String id = insertNote("Bank", "PIN 1234", null);
        NoteActivity activity = open(id);
        menu(activity, R.id.mi_set_password);
        AlertDialog setDialog = dialog();
        typeInDialog(setDialog, "abcd");
        click(setDialog, DialogInterface.BUTTON_POSITIVE);
        // The password reaches the repository as soon as the positive button is pressed, without
        // the note being saved from the menu.
        assertEquals("abcd", repo.notes.findNoteById(id).password);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView list = main.findViewById(R.id.note_list);
        TextView content = list.getChildAt(0).findViewById(R.id.note_content);
        // In the list, a protected note's content is shown as "..." instead of its text.
        assertEquals("...", content.getText().toString());

        NoteActivity reopened = open(id);
        // A protected note opens with the whole layout INVISIBLE, and the ask dialog is already
        // showing.
        assertEquals(View.INVISIBLE, reopened.binding.getRoot().getVisibility());
        AlertDialog ask = dialog();
        typeInDialog(ask, "abcd");
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, reopened.binding.getRoot().getVisibility());
        assertFalse(ask.isShowing());
        assertEquals("PIN 1234", reopened.binding.editContent.getText().toString());
    }

    @Test
    public void shortPasswordGivesErrorAndIsNotSet() {
        String id = insertNote("Bank", "PIN", null);
        NoteActivity activity = open(id);
        menu(activity, R.id.mi_set_password);
        AlertDialog setDialog = dialog();
        TextInputLayout layout = typeInDialog(setDialog, "abc");
        click(setDialog, DialogInterface.BUTTON_POSITIVE);
        // "abc" has 3 characters, under this dialog's minimum of 4, unlike the 6 the app lock
        // setup asks for. The dialog stays open and nothing is stored.
        assertEquals("Minimum 4 characters required.", String.valueOf(layout.getError()));
        assertTrue(setDialog.isShowing());
        assertNull(repo.notes.findNoteById(id).password);
    }

    @Test
    public void wrongPasswordKeepsNoteHiddenAndCancelClosesIt() {
        String id = insertNote("Bank", "PIN", "abcd");
        NoteActivity activity = open(id);
        AlertDialog ask = dialog();
        TextInputLayout layout = typeInDialog(ask, "abce");
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wrong password.", String.valueOf(layout.getError()));
        assertTrue(ask.isShowing());
        assertEquals(View.INVISIBLE, activity.binding.getRoot().getVisibility());

        // Cancelling the ask dialog finishes the editor instead of revealing the note.
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removePasswordClearsIt() {
        String id = insertNote("Bank", "PIN", "abcd");
        NoteActivity activity = open(id);
        AlertDialog ask = dialog();
        typeInDialog(ask, "abcd");
        click(ask, DialogInterface.BUTTON_POSITIVE);
        // Remove is reached only after unlocking the note. Its confirm dialog's positive button
        // clears the password.
        menu(activity, R.id.mi_remove_password);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(repo.notes.findNoteById(id).password);
        // Reopening after removal shows the note at once, with no dialog.
        assertEquals(View.VISIBLE, open(id).binding.getRoot().getVisibility());
    }

    @Test
    public void shareSendsTitleContentAndNumberedTasks() {
        String id = insertNote("Trip", "Pack light", null);
        // The tasks are inserted in this order, and that order gives their numbers in the shared
        // text.
        for (String title : new String[]{"Passport", "Tickets"}) {
            Task task = new Task(id);
            task.title = title;
            repo.tasks.insert(task);
        }
        NoteActivity activity = open(id);
        menu(activity, R.id.mi_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Trip", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the content, a blank line, a tasks header, a blank line, then each task
        // numbered from 1, each line ending in a newline.
        assertEquals("Pack light\n\n--- Tasks ---\n\n1. Passport\n2. Tickets\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAfterConfirmRemovesNote() {
        String id = insertNote("Old", "gone soon", null);
        NoteActivity activity = open(id);
        menu(activity, R.id.mi_delete);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The confirmed delete removes the note from the repository, shows a toast and finishes
        // the editor.
        assertNull(repo.notes.findNoteById(id));
        assertEquals("Note removed.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A MainActivity built afterwards lists no notes at all.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.note_list)).getAdapter().getItemCount());
    }

    @Test
    public void deleteDeclinedOrNewNoteKeepsNote() {
        String id = insertNote("Keep", "me", null);
        NoteActivity activity = open(id);
        // A stored note shows delete in its menu.
        assertTrue(optionsMenu(activity).findItem(R.id.mi_delete).isVisible());
        menu(activity, R.id.mi_delete);
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(repo.notes.findNoteById(id));
        assertFalse(activity.isFinishing());

        // Rotated while it asks, the screen comes back without the question and keeps the note
        ActivityController<NoteActivity> rotated = Robolectric.buildActivity(NoteActivity.class,
                NoteActivity.noteIntent(RuntimeEnvironment.getApplication(), id)).setup();
        // menu() idles, so the confirm dialog is up before recreate.
        menu(rotated.get(), R.id.mi_delete);
        rotated.recreate();
        idle();
        // After recreate the question is gone with no fragment restored, and the note is still
        // stored.
        assertTrue(rotated.get().getSupportFragmentManager().getFragments().isEmpty());
        assertNotNull(repo.notes.findNoteById(id));

        // A note opened with ACTION_WRITE_NEW_NOTE has nothing stored yet, and its menu hides
        // delete.
        NoteActivity fresh = open(new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .setAction(NoteActivity.ACTION_WRITE_NEW_NOTE));
        assertFalse(optionsMenu(fresh).findItem(R.id.mi_delete).isVisible());
    }

    @Test
    public void sharedTextOpensFilledNewNote() {
        // Text sent with ACTION_SEND fills the title from EXTRA_SUBJECT and the content from
        // EXTRA_TEXT.
        Intent send = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Recipe")
                .putExtra(Intent.EXTRA_TEXT, "Flour, eggs");
        NoteActivity activity = open(send);
        assertEquals("Recipe", activity.binding.editTitle.getText().toString());
        assertEquals("Flour, eggs", activity.binding.editContent.getText().toString());

        menu(activity, R.id.mi_save);
        // get(0) relies on this being the only note in the repository after the reset.
        Note saved = repo.notes.getAllAsIs().get(0);
        assertEquals("Recipe", saved.title);
        assertEquals("Flour, eggs", saved.content);
    }
}
