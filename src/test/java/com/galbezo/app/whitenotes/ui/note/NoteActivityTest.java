/*
 * Tests NoteActivity, the note editor, together with the MainActivity list it is opened from. It
 * covers saving or discarding new notes, task lists, per-note styles, star and pin, and the
 * hasNoteChanged check behind back. Most tests start MainActivity with startMain, open the editor
 * by tapping a fab and building the next started intent, edit through the view binding, and save
 * through the options menu. The MainActivity instance stays alive throughout, so its cards, read
 * with card and text from MainActivityTest, show whether saved changes reach the list without
 * reopening it. Notes and tasks are seeded and checked in NoteRepository, with the main looper
 * idled after each action.
 */
package com.galbezo.app.whitenotes.ui.note;

import static com.galbezo.app.whitenotes.MainActivityTest.card;
import static com.galbezo.app.whitenotes.MainActivityTest.startMain;
import static com.galbezo.app.whitenotes.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galbezo.app.whitenotes.AppState;
import com.galbezo.app.whitenotes.MainActivity;
import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {
    /**
     * The application context, used for the repository, string resources and display metrics.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private NoteRepository repo;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Fetched after the reset so each test starts with an empty store.
        repo = NoteRepository.getInstance(context);
    }

    private static NoteActivity open(Intent intent) {
        NoteActivity screen = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** Taps a fab of the list screen and opens the note screen it asks for. */
    private static NoteActivity openFrom(MainActivity main, int fab) {
        // In these tests R.id.fab opens a plain text note and R.id.fab2 opens a task list.
        main.findViewById(fab).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void menu(NoteActivity screen, int id) {
        shadowOf(screen).clickMenuItem(id);
        // Idling lets the save, the toast and finishing happen before the asserts.
        idle();
    }

    private static View taskRow(NoteActivity screen, int position) {
        // Idles first so the RecyclerView has bound its rows. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, which would throw here.
        idle();
        return screen.binding.taskList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Relies on insert to fill note.id, which each task then takes as its noteId. hasTasks is set
     * to true only when tasks are passed.
     */
    private Note existing(String title, Task... tasks) {
        Note note = new Note();
        note.title = title;
        note.hasTasks = tasks.length > 0;
        repo.notes.insert(note);
        for (Task task : tasks) {
            task.noteId = note.id;
            repo.tasks.insert(task);
        }
        return note;
    }

    private static Task task(String title) {
        // Made with no note id, which existing sets when it stores the task.
        Task task = new Task();
        task.title = title;
        return task;
    }

    @Test
    public void newNoteIsSavedAndListed() {
        MainActivity main = startMain();
        NoteActivity screen = openFrom(main, R.id.fab);
        screen.binding.editTitle.setText("Shopping");
        screen.binding.editContent.setText("Milk");
        menu(screen, R.id.mi_save);

        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The still-running MainActivity already shows the new note as card 0.
        assertEquals("Shopping", text(card(main, 0), R.id.note_title));
        assertEquals("Milk", text(card(main, 0), R.id.note_content));
    }

    // An empty note (blank title) is not stored
    @Test
    public void emptyNoteIsDiscardedWithItsMessage() {
        NoteActivity screen = openFrom(startMain(), R.id.fab);
        // A title of only spaces counts as empty, so nothing is stored, the discard message is
        // shown and the screen finishes.
        screen.binding.editTitle.setText("   ");
        menu(screen, R.id.mi_save);

        assertEquals(context.getString(R.string.msg_note_empty_discarded), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(repo.notes.getAllAsIs().isEmpty());
    }

    // Back with changes asks Save / Discard
    @Test
    public void backWithChangesAsksSaveOrDiscard() {
        MainActivity main = startMain();
        NoteActivity discarded = openFrom(main, R.id.fab);
        discarded.binding.editTitle.setText("Draft");
        // Back with an unsaved title raises the Save or Discard dialog, and the negative button
        // discards the note.
        discarded.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(discarded.isFinishing());
        assertTrue(repo.notes.getAllAsIs().isEmpty());

        NoteActivity saved = openFrom(main, R.id.fab);
        saved.binding.editTitle.setText("Kept");
        saved.onBackPressed();
        // Back alone does not finish the screen when there are changes. Only the dialog's answer
        // does.
        assertFalse(saved.isFinishing());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(saved.isFinishing());
        assertEquals("Kept", text(card(main, 0), R.id.note_title));
    }

    @Test
    public void newTaskListAddTickRemoveSave() {
        MainActivity main = startMain();
        // A task list saved with only its blank first row is discarded like an empty note.
        menu(openFrom(main, R.id.fab2), R.id.mi_save);
        assertEquals(context.getString(R.string.msg_note_empty_discarded), ShadowToast.getTextOfLatestToast());
        assertTrue(repo.notes.getAllAsIs().isEmpty());

        NoteActivity screen = openFrom(main, R.id.fab2);
        // A task-list note hides the content field and starts with row 0 already present.
        assertEquals(View.GONE, screen.binding.editContent.getVisibility());
        ((EditText) taskRow(screen, 0).findViewById(R.id.task_title)).setText("Eggs");
        // Each addTask click appends a row, so rows 0, 1 and 2 end up holding Eggs, Milk and
        // Bread.
        screen.binding.addTask.performClick();
        ((EditText) taskRow(screen, 1).findViewById(R.id.task_title)).setText("Milk");
        screen.binding.addTask.performClick();
        ((EditText) taskRow(screen, 2).findViewById(R.id.task_title)).setText("Bread");
        taskRow(screen, 0).findViewById(R.id.checkbox).performClick();
        // Removing Milk before saving leaves Eggs and Bread, so 2 tasks are stored and 2 are
        // shown.
        taskRow(screen, 1).findViewById(R.id.delete_task_button).performClick();
        menu(screen, R.id.mi_save);

        Note note = repo.notes.getAllAsIs().get(0);
        assertTrue(note.hasTasks);
        List<Task> tasks = repo.tasks.findTasksByNoteId(note.id);
        assertEquals(2, tasks.size());
        ViewGroup shown = card(main, 0).findViewById(R.id.tasks_holder);
        assertEquals(2, shown.getChildCount());
        TextView eggs = (TextView) shown.getChildAt(0);
        assertEquals("Eggs", eggs.getText().toString());
        // The ticked task is drawn with strike-through in the card, and the unticked one has that
        // flag clear.
        assertTrue((eggs.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Bread", ((TextView) shown.getChildAt(1)).getText().toString());
        assertEquals(0, ((TextView) shown.getChildAt(1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void stylesAreKeptAndShownInEditorAndList() {
        MainActivity main = startMain();
        NoteActivity screen = openFrom(main, R.id.fab);
        screen.binding.editContent.setText("Styled");
        // Each style button is clicked once, taking it one step past its default: centred, bold,
        // yellow text and background, font index 1 and size 14.
        for (View button : new View[]{screen.binding.alignmentBtn, screen.binding.boldButton,
                screen.binding.textColorButton, screen.binding.bgColorBtn,
                screen.binding.fontFamilyBtn, screen.binding.textSizeBtn})
            button.performClick();
        menu(screen, R.id.mi_save);

        int textColor = ContextCompat.getColor(context, R.color.tc_yellow);
        int bgColor = ContextCompat.getColor(context, R.color.bg_yellow);
        Note note = repo.notes.getAllAsIs().get(0);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, note.alignmentGravity);
        assertTrue(note.isAllBold);
        assertEquals(textColor, note.textColor);
        assertEquals(bgColor, note.backgroundColor);
        assertEquals(1, note.fontFamilyIndex);
        assertEquals(14, note.textSize);

        // The text size is stored in sp. 14 sp times scaledDensity gives the pixel size that both
        // the editor and the card must use.
        float px14 = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        EditText content = open(NoteActivity.noteIntent(context, note.id)).binding.editContent;
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, content.getGravity());
        assertEquals(Typeface.BOLD, content.getTypeface().getStyle());
        assertEquals(textColor, content.getCurrentTextColor());
        assertEquals(px14, content.getTextSize(), 0.01);

        View card = card(main, 0);
        TextView shown = card.findViewById(R.id.note_content);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, shown.getGravity());
        assertEquals(Typeface.BOLD, shown.getTypeface().getStyle());
        assertEquals(textColor, shown.getCurrentTextColor());
        assertEquals(px14, shown.getTextSize(), 0.01);
        // The card's background is a ColorDrawable in the chosen background color.
        assertEquals(bgColor, ((ColorDrawable) card.getBackground()).getColor());
    }

    // Each style button cycles through its list and back to the default
    @Test
    public void styleCyclesReturnToDefault() {
        NoteActivity screen = openFrom(startMain(), R.id.fab);
        EditText content = screen.binding.editContent;
        float size = content.getTextSize();
        int color = content.getCurrentTextColor();
        // The cycles have 3 alignments, 5 sizes, 7 text colors, 7 backgrounds and 8 fonts, so that
        // many clicks end on the default. For example, one alignment click gives centre, as in the
        // test above, and the third returns to LEFT | TOP.
        for (int i = 0; i < 3; i++) screen.binding.alignmentBtn.performClick();
        for (int i = 0; i < 5; i++) screen.binding.textSizeBtn.performClick();
        for (int i = 0; i < 7; i++) screen.binding.textColorButton.performClick();
        for (int i = 0; i < 7; i++) screen.binding.bgColorBtn.performClick();
        for (int i = 0; i < 8; i++) screen.binding.fontFamilyBtn.performClick();

        Note note = screen.mNote;
        assertEquals(Gravity.LEFT | Gravity.TOP, note.alignmentGravity);
        // The defaults are stored as 0 for size, colors and font index, and the view then goes
        // back to its initial size and color.
        assertEquals(0, note.textSize);
        assertEquals(size, content.getTextSize(), 0.01);
        assertEquals(0, note.textColor);
        assertEquals(color, content.getCurrentTextColor());
        assertEquals(0, note.backgroundColor);
        // The default background is not a ColorDrawable, which shows the layout's own background
        // is back.
        assertFalse(screen.binding.noteMaterial.getBackground() instanceof ColorDrawable);
        assertEquals(0, note.fontFamilyIndex);
        assertEquals(screen.defaultFont, content.getTypeface());
    }

    @Test
    public void starAndUnstarShowInList() {
        // The note is stored before startMain, so the list contains it from the start.
        Note note = existing("Idea");
        MainActivity main = startMain();
        NoteActivity screen = open(NoteActivity.noteIntent(context, note.id));
        menu(screen, R.id.mi_star_it);
        assertEquals(context.getString(R.string.msg_note_star_marked), ShadowToast.getTextOfLatestToast());
        assertTrue(repo.notes.findNoteById(note.id).starred);
        // Starring swaps which of miStarIt and miUnstarIt is visible.
        assertTrue(screen.miUnstarIt.isVisible());
        assertFalse(screen.miStarIt.isVisible());
        assertEquals(View.VISIBLE, card(main, 0).findViewById(R.id.status_star).getVisibility());

        menu(screen, R.id.mi_unstar_it);
        assertEquals(context.getString(R.string.msg_note_star_mark_removed), ShadowToast.getTextOfLatestToast());
        assertFalse(repo.notes.findNoteById(note.id).starred);
        assertEquals(View.GONE, card(main, 0).findViewById(R.id.status_star).getVisibility());
    }

    // A pinned note comes first, even before a newer note
    @Test
    public void pinAndUnpinShowInListPinnedFirst() {
        Note old = existing("Old");
        Note newer = new Note();
        newer.title = "Newer";
        // Newer is stamped one day (86,400,000 ms) ahead, so without a pin it sorts before Old.
        newer.timestamp = System.currentTimeMillis() + 86_400_000L;
        repo.notes.insert(newer);
        MainActivity main = startMain();
        NoteActivity screen = open(NoteActivity.noteIntent(context, old.id));

        menu(screen, R.id.mi_pin);
        assertEquals("Pinned!", ShadowToast.getTextOfLatestToast());
        assertTrue(repo.notes.findNoteById(old.id).isPinned);
        assertTrue(screen.miUnpinIt.isVisible());
        // Once pinned, Old moves to card 0, ahead of the newer note.
        assertEquals("Old", text(card(main, 0), R.id.note_title));
        assertEquals(View.VISIBLE, card(main, 0).findViewById(R.id.status_pin).getVisibility());
        assertEquals(View.GONE, card(main, 1).findViewById(R.id.status_pin).getVisibility());

        menu(screen, R.id.mi_unpin);
        assertEquals("Pin removed.", ShadowToast.getTextOfLatestToast());
        assertFalse(repo.notes.findNoteById(old.id).isPinned);
        // After unpinning, the order is by timestamp again: Newer first and Old second.
        assertEquals("Old", text(card(main, 1), R.id.note_title));
        assertEquals(View.GONE, card(main, 1).findViewById(R.id.status_pin).getVisibility());
    }

    // The check behind back's Save / Discard question
    @Test
    public void hasNoteChangedBranches() {
        MainActivity main = startMain();
        // fab2 opens a new task list that holds one blank row.
        NoteActivity blank = openFrom(main, R.id.fab2);
        assertFalse(blank.hasNoteChanged());          // new, no text, only a blank task
        blank.onBackPressed();
        assertTrue(blank.isFinishing());              // closed without asking

        Note plain = existing("Plain");
        NoteActivity screen = open(NoteActivity.noteIntent(context, plain.id));
        assertFalse(screen.hasNoteChanged());
        screen.binding.showTaskButton.performClick();  // a task added to a note that had none
        assertTrue(screen.hasNoteChanged());
        // A fresh screen is opened for each change so the earlier unsaved edit does not count. The
        // stored note itself never changed.
        screen = open(NoteActivity.noteIntent(context, plain.id));
        screen.binding.editTitle.setText("Plain!");
        assertTrue(screen.hasNoteChanged());

        Note list = existing("List", task("a"), task("b"));
        screen = open(NoteActivity.noteIntent(context, list.id));
        assertFalse(screen.hasNoteChanged());         // opened and left as it was
        // Row 1 is task "b", and ticking it counts as a change even though no text changed.
        taskRow(screen, 1).findViewById(R.id.checkbox).performClick();
        assertTrue(screen.hasNoteChanged());          // a task ticked
        screen = open(NoteActivity.noteIntent(context, list.id));
        // Removing index 0 twice removes both tasks, because the list shifts after each removal.
        screen.mTaskListAdapter.removeTask(screen.mTasks.get(0));
        screen.mTaskListAdapter.removeTask(screen.mTasks.get(0));
        assertTrue(screen.hasNoteChanged());          // all its tasks removed
    }

    // Task rows: "next" on the last row adds a row; removing a stored task deletes it at once;
    // removing the last row hides the tasks and shows the text
    @Test
    public void taskRowsAddOnNextAndRemove() {
        Note list = existing("List", task("a"), task("b"));
        NoteActivity screen = open(NoteActivity.noteIntent(context, list.id));
        ((EditText) taskRow(screen, 0).findViewById(R.id.task_title)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(2, screen.mTasks.size());
        ((EditText) taskRow(screen, 1).findViewById(R.id.task_title)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(3, screen.mTasks.size());

        // Deleting a stored task removes it from the repository at once, leaving 1 of the 2
        // stored.
        taskRow(screen, 0).findViewById(R.id.delete_task_button).performClick();
        assertEquals(1, repo.tasks.findTasksByNoteId(list.id).size());
        // The next two deletes remove "b" and the unsaved third row. With no rows left, the task
        // container hides and the text field shows.
        taskRow(screen, 0).findViewById(R.id.delete_task_button).performClick();
        taskRow(screen, 0).findViewById(R.id.delete_task_button).performClick();
        assertTrue(repo.tasks.findTasksByNoteId(list.id).isEmpty());
        assertEquals(View.GONE, screen.binding.taskContainer.getVisibility());
        assertEquals(View.VISIBLE, screen.binding.editContent.getVisibility());
    }
}
