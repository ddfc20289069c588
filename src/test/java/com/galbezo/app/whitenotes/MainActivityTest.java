/*
 * Robolectric tests that start MainActivity on a fresh app state and check the list screen end to
 * end: the empty view, cards built from notes inserted through NoteRepository, the buttons and
 * drawer that start other screens, and editing a note in NoteActivity. Each test resets the shared
 * statics first, so notes from one test never reach the next. startMain, card and text are public
 * static, usable from other test classes to drive the same list.
 */
package com.galbezo.app.whitenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.ui.app.SettingsActivity;
import com.galbezo.app.whitenotes.ui.note.NoteActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same singleton the activity reads; taken after the reset, so it is a new instance over a
     * new database.
     */
    private NoteRepository repo;

    @Before
    public void setUp() throws Exception {
        // Must run before getInstance, or the repository left by the previous test, whose database
        // reset closes, would be reused.
        AppState.reset();
        repo = NoteRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    public static MainActivity startMain() {
        // setup() runs create, start and resume, so onResume's sync check has run; idling then
        // drains posted work such as the list's first layout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The list card at a position, as the note list shows it now. */
    public static View card(MainActivity main, int position) {
        // Idles first so a change made just before, such as an insert, has reached the adapter and
        // been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.note_list);
        // Throws NullPointerException when no holder is laid out at that position, as on an empty
        // list.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        // The view with that id must be a TextView; the cast fails otherwise.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Note note(String title, String content) {
        Note note = new Note();
        note.title = title;
        note.content = content;
        return note;
    }

    @Test
    public void startListsNotesAndOpensNewNoteTaskListAndSettings() {
        MainActivity main = startMain();
        // A fresh install has no notes, so the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.note_list).getVisibility());

        // Inserting after the screen is open checks that the live list updates it, not only the
        // first load.
        repo.notes.insert(note("First", "hello"));
        assertEquals("First", text(card(main, 0), R.id.note_title));
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.note_list).getVisibility());

        main.findViewById(R.id.fab).performClick();
        // getNextStartedActivity hands back started intents one at a time, so each click is read
        // back right after it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NoteActivity.ACTION_WRITE_NEW_NOTE, intent.getAction());
        main.findViewById(R.id.fab2).performClick();
        assertEquals(NoteActivity.ACTION_WRITE_NEW_TASK, shadowOf(main).getNextStartedActivity().getAction());

        // the toolbar's navigation button opens the drawer, Settings opens from it
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ArrayList<View> navButton = new ArrayList<>();
        toolbar.findViewsWithText(navButton, toolbar.getNavigationContentDescription(),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The navigation button is found by its content description rather than an id.
        navButton.get(0).performClick();
        // Lets the drawer's opening slide run its queued frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        drawer.computeScroll(); // the frame that ends the drawer's slide
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Goes through the drawer's item listener, which closes the drawer and starts Settings.
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openNoteFromListEditAndSave() {
        Note old = note("Plan", "old text");
        // A fixed old timestamp, 1,000,000 ms after the epoch, lets the test check the formatted
        // date and that saving moves it forward.
        old.timestamp = 1_000_000L;
        repo.notes.insert(old);
        MainActivity main = startMain();

        // Clicking a card starts NoteActivity; that started intent is used to build the note
        // screen.
        card(main, 0).performClick();
        NoteActivity screen = Robolectric.buildActivity(NoteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("old text", screen.binding.editContent.getText().toString());
        // Expected text is computed with the same pattern in the default locale and time zone, so
        // it matches wherever the test runs.
        assertEquals("Last modified " + new SimpleDateFormat("EEE MMM d 'at' h:mm a").format(new Date(1_000_000L)),
                screen.binding.lastModified.getText().toString());
        assertEquals(View.VISIBLE, screen.binding.lastModified.getVisibility());

        screen.binding.editContent.setText("new text");
        // Save shows a toast, finishes the screen and writes the note back under the same id.
        shadowOf(screen).clickMenuItem(R.id.mi_save);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        Note saved = repo.notes.findNoteById(old.id);
        assertEquals("new text", saved.content);
        assertTrue(saved.timestamp > 1_000_000L);
        // The main list, still open, shows the new content on the same card.
        assertEquals("new text", text(card(main, 0), R.id.note_content));
        // Still one row: saving updated the note instead of inserting a copy.
        assertEquals(1, repo.notes.getAllAsIs().size());
    }

    // The card: a task list shows its first 5 tasks and a "..." row at that limit
    @Test
    public void cardShowsFiveTasksAndMoreRow() {
        Note list = note("Chores", null);
        list.hasTasks = true;
        // Font index 2 must reach the task rows: their typeface equals entry 2 of ResList's font
        // list.
        list.fontFamilyIndex = 2;
        repo.notes.insert(list);
        // Six tasks, one more than the card shows, so the more row appears.
        for (int i = 1; i <= 6; i++) {
            Task task = new Task(list.id);
            task.title = "task " + i;
            repo.tasks.insert(task);
        }
        ViewGroup tasks = card(startMain(), 0).findViewById(R.id.tasks_holder);
        // Five task rows plus the more row make 6 children; index 4 holds task 5 and index 5 the
        // more row.
        assertEquals(6, tasks.getChildCount());
        assertEquals("task 5", ((TextView) tasks.getChildAt(4)).getText().toString());
        assertEquals(ResList.getFontFamilyList(RuntimeEnvironment.getApplication()).get(2),
                ((TextView) tasks.getChildAt(0)).getTypeface());
        // The more row is three dots with three spaces on each side.
        assertEquals("   ...   ", ((TextView) tasks.getChildAt(5)).getText().toString());
    }

    // The card: no title row without a title, its label, no content row without content,
    // and the hour of the "modified" line (noon is 12 PM)
    @Test
    public void cardShowsLabelAndHidesEmptyParts() {
        Category work = new Category("Work");
        repo.categories.insert(work);
        // An empty title and a null content should each hide their row.
        Note note = note("", null);
        note.categoryId = work.id;
        Calendar noon = Calendar.getInstance();
        // HOUR_OF_DAY 12 and minute 30 give 12:30 PM in the expected text; seconds and
        // milliseconds stay from now, which the pattern ignores.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 30);
        note.timestamp = noon.getTimeInMillis();
        repo.notes.insert(note);

        View card = card(startMain(), 0);
        assertEquals(View.GONE, card.findViewById(R.id.note_title).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.note_content).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.status_category).getVisibility());
        assertEquals("Work", text(card, R.id.status_category));
        // The card uses a comma form, EEE MMM d, h:mm a, unlike the note screen's 'at' form.
        assertEquals("Modified " + new SimpleDateFormat("EEE MMM d, h:mm a").format(noon.getTime()),
                text(card, R.id.note_last_modified));
    }
}
