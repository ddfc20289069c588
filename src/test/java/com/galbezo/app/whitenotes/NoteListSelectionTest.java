/*
 * Drives multi-select on the main list with real touch events: setup inserts three notes and
 * starts MainActivity, item finds a note's card by the Note in its view tag, and longPress and tap
 * dispatch down and up events at the card's centre. The action mode bar is found in the window's
 * decor view; its title gives the selection count and its menu runs delete, star, pin and label,
 * whose effects are read back from NoteRepository. Here the executor posts all Room work to the
 * main looper, so each step ends with idle() before any check.
 */
package com.galbezo.app.whitenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.ui.note.LabelSelectionDialogFragment;
import com.google.android.material.card.MaterialCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A long press in the main list starts multi-select; the action mode acts on all selected. */
@RunWith(RobolectricTestRunner.class)
public class NoteListSelectionTest {
    private NoteRepository repo;
    private MainActivity main;
    private RecyclerView list;
    /**
     * Ids of the first two inserted notes; the third note is never selected in these tests.
     */
    private String first, second;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // As on a device, Room's live queries answer after the action that changed the data
        final Handler handler = new Handler(Looper.getMainLooper());
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            // Disk and main-thread work share one handler queue, so they run in the order posted
            // when the looper idles.
            @Override public void executeOnDiskIO(Runnable runnable) { handler.post(runnable); }
            @Override public void postToMainThread(Runnable runnable) { handler.post(runnable); }
            @Override public boolean isMainThread() { return true; }
        });
        repo = NoteRepository.getInstance(RuntimeEnvironment.getApplication());
        // insert returns the new note's id, kept to find its card later.
        first = insert("First");
        second = insert("Second");
        insert("Third");
        // Built after the inserts, so the first load already holds three notes.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the posted query deliver and the RecyclerView lay out its children.
        idle();
        list = main.findViewById(R.id.note_list);
    }

    private String insert(String title) {
        Note note = new Note();
        note.title = title;
        return repo.notes.insert(note);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View item(String noteId) {
        // Only attached children are searched; a note not laid out fails with note not shown.
        for (int i = 0; i < list.getChildCount(); i++)
            if (noteId.equals(((Note) list.getChildAt(i).getTag()).id)) return list.getChildAt(i);
        throw new AssertionError("note not shown");
    }

    private void touch(int action, View item) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and hit the card's centre, in list coordinates since the
        // child's left and top are relative to the list.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f, 0);
        // Sent to the list, not the card, so the RecyclerView's own touch handling sees the event
        // first.
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private void longPress(String noteId) {
        View item = item(noteId);
        touch(MotionEvent.ACTION_DOWN, item);
        // Holding 1 second passes the long-press timeout before the up event.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(MotionEvent.ACTION_UP, item);
        idle();
    }

    private void tap(String noteId) {
        View item = item(noteId);
        touch(MotionEvent.ACTION_DOWN, item);
        // Down and up with no time between them make a plain click.
        touch(MotionEvent.ACTION_UP, item);
        idle();
    }

    /** The action mode's bar, or null when no action mode is shown. */
    private ActionBarContextView modeBar() {
        ActionBarContextView bar = main.getWindow().getDecorView()
                .findViewById(androidx.appcompat.R.id.action_mode_bar);
        // The bar can stay in the hierarchy after the mode ends, so it counts only while VISIBLE.
        return bar != null && bar.getVisibility() == View.VISIBLE ? bar : null;
    }

    private Menu modeMenu() {
        ViewGroup bar = modeBar();
        // Searches the bar's children for the menu view; fails with no action menu if there is
        // none.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ActionMenuView) return ((ActionMenuView) bar.getChildAt(i)).getMenu();
        throw new AssertionError("no action menu");
    }

    private void act(int itemId) {
        // Acting on a hidden item fails the test before anything runs.
        assertTrue(modeMenu().findItem(itemId).isVisible());
        // performIdentifierAction returns true only when the item was handled.
        assertTrue(modeMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    private void selectFirstTwo() {
        longPress(first);
        tap(second);
        // The title shows how many notes are selected.
        assertEquals("2", String.valueOf(modeBar().getTitle()));
    }

    @Test
    public void longPressStartsMultiSelectAndDeleteRemovesAllSelected() {
        // No bar before any long press.
        assertNull(modeBar());
        longPress(first);
        assertNotNull(modeBar());
        assertEquals("1", String.valueOf(modeBar().getTitle()));
        // A selected card shows as a checked MaterialCardView.
        assertTrue(((MaterialCardView) item(first)).isChecked());
        tap(second);
        assertEquals("2", String.valueOf(modeBar().getTitle()));

        act(R.id.delete);
        // Delete removes every selected note: of 3 notes, 1 remains in the table and in the
        // adapter.
        assertNull(repo.notes.findNoteById(first));
        assertNull(repo.notes.findNoteById(second));
        assertEquals(1, repo.notes.getAllAsIs().size());
        assertEquals(1, list.getAdapter().getItemCount());
        // Acting on the selection ends the action mode.
        assertNull(modeBar());
    }

    @Test
    public void tapWhileSelectingTogglesAndEmptySelectionEndsMode() {
        longPress(first);
        tap(second);
        // Tapping second again unselects it, so the count drops from 2 to 1.
        tap(second);
        assertEquals("1", String.valueOf(modeBar().getTitle()));
        // While selecting, a tap toggles instead of opening the note.
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(first);
        // Unselecting the last note, count 0, ends the mode and unchecks the card.
        assertNull(modeBar());
        assertFalse(((MaterialCardView) item(first)).isChecked());

        tap(first);
        // With the mode gone, a tap opens the note again, passing its id as extra_note_id.
        assertEquals(first, shadowOf(main).getNextStartedActivity().getStringExtra("extra_note_id"));
    }

    @Test
    public void selectedNoteDeletedElsewhereLeavesTheOthersToActOn() {
        selectFirstTwo();
        // Deleted behind the selection; the adapter drops to 2 rows.
        repo.notes.delete(repo.notes.findNoteById(second));
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Star still acts on the remaining selected note without failing on the missing one.
        act(R.id.star_empty);
        assertTrue(repo.notes.findNoteById(first).starred);
        assertNull(modeBar());
    }

    @Test
    public void starThenUnstarAllSelected() {
        selectFirstTwo();
        // With both selected notes unstarred, the filled star is hidden and the empty one stars
        // them.
        assertFalse(modeMenu().findItem(R.id.star_filled).isVisible());
        act(R.id.star_empty);
        assertTrue(repo.notes.findNoteById(first).starred && repo.notes.findNoteById(second).starred);
        assertNull(modeBar());

        selectFirstTwo();
        // Both are now starred, so the menu swaps: only the filled star shows, and it unstars
        // both.
        assertFalse(modeMenu().findItem(R.id.star_empty).isVisible());
        act(R.id.star_filled);
        assertFalse(repo.notes.findNoteById(first).starred || repo.notes.findNoteById(second).starred);
    }

    @Test
    public void pinThenUnpinAllSelected() {
        selectFirstTwo();
        // Pin sets isPinned on both; with both pinned, mi_pin is hidden and mi_unpin clears them.
        act(R.id.mi_pin);
        assertTrue(repo.notes.findNoteById(first).isPinned && repo.notes.findNoteById(second).isPinned);

        selectFirstTwo();
        assertFalse(modeMenu().findItem(R.id.mi_pin).isVisible());
        act(R.id.mi_unpin);
        assertFalse(repo.notes.findNoteById(first).isPinned || repo.notes.findNoteById(second).isPinned);
    }

    @Test
    public void setLabelForAllSelected() {
        // categories.insert returns the new label's id, which both notes should end up with.
        String work = repo.categories.insert(new Category("Work"));
        selectFirstTwo();
        act(R.id.category);
        ListView labels = null;
        // The label picker is a dialog fragment; its ListView is taken from whichever
        // LabelSelectionDialogFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof LabelSelectionDialogFragment) labels = f.getView().findViewById(R.id.category_list);
        // Work, the only label inserted, sits at position 1, not 0.
        assertEquals("Work", ((Category) labels.getItemAtPosition(1)).categoryName);
        // A freshly built row view passed to performItemClick runs the list's item click listener
        // as a tap would.
        labels.performItemClick(labels.getAdapter().getView(1, null, labels), 1, 1);
        idle();
        assertEquals(work, repo.notes.findNoteById(first).categoryId);
        assertEquals(work, repo.notes.findNoteById(second).categoryId);
        // Picking a label also ends the action mode.
        assertNull(modeBar());
    }
}
