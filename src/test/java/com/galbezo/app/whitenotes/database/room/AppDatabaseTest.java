/*
 * Checks the Room database behind NoteRepository. It covers a full read-back of a note with its
 * label and tasks, task removal when the note is deleted, the fields Note.clone carries, and the
 * ordering of the live lists. It also covers upgrades of older database files. The upgrade tests
 * write an old schema and user_version with plain SQLiteDatabase into the same Notes.db file that
 * AppDatabase.getInstance then opens, so Room has to migrate it. Every test begins with
 * AppState.reset().
 */
package com.galbezo.app.whitenotes.database.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;

import com.galbezo.app.whitenotes.AppState;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void noteWithTasksAndLabelReadsBackWholeAndItsDeleteTakesTheTasks() {
        NoteRepository repo = NoteRepository.getInstance(context);
        String labelId = repo.categories.insert(new Category("Home"));
        Note note = new Note();
        note.title = "Shopping";
        note.content = "Saturday";
        note.categoryId = labelId;
        note.hasTasks = true;
        note.textColor = 0xff00ff00;
        String noteId = repo.notes.insert(note);
        Task milk = new Task(noteId);
        milk.title = "milk";
        Task bread = new Task(noteId);
        bread.title = "bread";
        bread.isDone = true;
        repo.tasks.insert(milk);
        repo.tasks.insert(bread);

        Note read = repo.notes.findNoteById(noteId);
        assertEquals("Shopping", read.title);
        assertEquals("Saturday", read.content);
        assertTrue(read.hasTasks);
        assertEquals(0xff00ff00, read.textColor);
        // The stored timestamp must equal whatever the inserted object carries after insert.
        assertEquals(note.timestamp, read.timestamp);
        assertEquals("Home", repo.categories.findCategoryById(read.categoryId).categoryName);
        List<Task> tasks = repo.tasks.findTasksByNoteId(noteId);
        assertEquals(2, tasks.size());
        // Tasks come back in the order they were inserted: milk, then bread.
        assertEquals("milk", tasks.get(0).title);
        assertFalse(tasks.get(0).isDone);
        assertEquals("bread", tasks.get(1).title);
        assertTrue(tasks.get(1).isDone);

        repo.notes.delete(read);
        assertNull(repo.notes.findNoteById(noteId));
        // Deleting the note also leaves no tasks for its id.
        assertTrue(repo.tasks.findTasksByNoteId(noteId).isEmpty());
    }

    @Test
    public void cloneKeepsPinPasswordAndStyle() {
        Note note = new Note();
        // Each style field gets a different value, 1 to 5, so a field that is swapped or dropped
        // breaks the list comparison.
        note.isPinned = note.isAllBold = true;
        note.password = "1234";
        note.textColor = 1;
        note.backgroundColor = 2;
        note.textSize = 3;
        note.fontFamilyIndex = 4;
        note.alignmentGravity = 5;
        Note clone = note.clone();
        assertTrue(clone.isPinned && clone.isAllBold);
        assertEquals("1234", clone.password);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), Arrays.asList(clone.textColor, clone.backgroundColor,
                clone.textSize, clone.fontFamilyIndex, clone.alignmentGravity));
    }

    @Test
    public void listsComePinnedThenNewestAndTaskPreviewIsLimited() {
        NoteRepository repo = NoteRepository.getInstance(context);
        // The pinned note has the oldest timestamp (500), so sorting by time alone would put it
        // last; the expected order is pinned, 2000, 1000.
        String oldId = insertNote(repo, 1000L, false);
        String newId = insertNote(repo, 2000L, false);
        String pinnedId = insertNote(repo, 500L, true);
        repo.categories.insert(new Category("first"));
        repo.categories.insert(new Category("second"));
        // Six tasks, so a limit of 5 must leave one out.
        for (int i = 0; i < 6; i++)
            repo.tasks.insert(new Task(oldId));

        List<Note> notes = observed(repo.LIVE_NOTES);
        assertEquals(pinnedId, notes.get(0).id);
        assertEquals(newId, notes.get(1).id);
        assertEquals(oldId, notes.get(2).id);
        // The category inserted later is expected first.
        assertEquals("second", observed(repo.LIVE_CATEGORIES).get(0).categoryName);
        assertEquals(5, observed(repo.tasks.findLiveTasksByNoteIdLimited(oldId, 5)).size());
    }

    @Test
    public void version4DatabaseOpensAsVersion5WithItsRows() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Notes.db"), null);
        // Recreates the version-4 schema by hand with one row in each table; the note uses the old
        // starred column.
        old.execSQL("CREATE TABLE `note` (`id` TEXT NOT NULL, `title` TEXT, `content` TEXT, `starred` INTEGER NOT NULL DEFAULT 0,"
                + " `position` INTEGER, `category_id` TEXT DEFAULT null, `has_tasks` INTEGER NOT NULL DEFAULT 0,"
                + " `timestamp` INTEGER, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `category` (`id` TEXT NOT NULL, `position` INTEGER, `category_name` TEXT,"
                + " `created_at` INTEGER DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE `task` (`id` TEXT NOT NULL, `title` TEXT, `note_id` TEXT, `position` INTEGER,"
                + " `completed` INTEGER NOT NULL, `completed_at` INTEGER, `created_at` INTEGER DEFAULT CURRENT_TIMESTAMP,"
                + " PRIMARY KEY(`id`), FOREIGN KEY(`note_id`) REFERENCES `Note`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        old.execSQL("CREATE INDEX `index_Task_note_id` ON `task` (`note_id`)");
        old.execSQL("INSERT INTO category (id, category_name, created_at) VALUES ('c1', 'Work', 5)");
        old.execSQL("INSERT INTO note (id, title, content, starred, category_id, has_tasks, timestamp)"
                + " VALUES ('n1', 'Plan', 'text', 1, 'c1', 1, 1000)");
        old.execSQL("INSERT INTO task (id, title, note_id, completed) VALUES ('t1', 'call', 'n1', 1)");
        // user_version 4 is what Room reads to choose the migration path to version 5.
        old.setVersion(4);
        old.close();

        AppDatabase db = AppDatabase.getInstance(context);
        Note note = db.noteDao().findById("n1");
        assertEquals("Plan", note.title);
        // The old starred value is kept, and the pin flag starts false.
        assertTrue(note.starred);
        assertFalse(note.isPinned);
        assertEquals("Work", db.categoryDao().findCategoryById(note.categoryId).categoryName);
        assertTrue(db.taskDao().findByNoteId("n1").get(0).isDone);
        assertEquals(5, db.getOpenHelper().getReadableDatabase().getVersion());
    }

    @Test
    public void version1DatabaseOpensThroughAllMigrationsWithItsNotes() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Notes.db"), null);
        // The version-1 layout is a single data_table with integer ids; all migrations from 1 up
        // to the current version must keep its row.
        old.execSQL("CREATE TABLE data_table (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, timestamp INTEGER)");
        old.execSQL("INSERT INTO data_table (title, content, timestamp) VALUES ('Old', 'kept', 1000)");
        old.setVersion(1);
        old.close();

        List<Note> notes = AppDatabase.getInstance(context).noteDao().getAllAsIs();
        assertEquals(1, notes.size());
        assertEquals("Old", notes.get(0).title);
        assertEquals("kept", notes.get(0).content);
        // timestamp is compared as a Long, so the migrated column must still hold 1000 and not be
        // null.
        assertEquals(Long.valueOf(1000), notes.get(0).timestamp);
    }

    private static String insertNote(NoteRepository repo, long timestamp, boolean pinned) {
        Note note = new Note();
        note.title = "note";
        note.timestamp = timestamp;
        note.isPinned = pinned;
        return repo.notes.insert(note);
    }

    private static <T> T observed(LiveData<T> liveData) {
        // The observer makes the LiveData active so it loads its value. It is never removed, and
        // getValue() is read right after.
        liveData.observeForever(value -> { });
        return liveData.getValue();
    }
}
