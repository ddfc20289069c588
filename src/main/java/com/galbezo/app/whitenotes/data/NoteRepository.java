/*
 * Gives the process one store for notes, tasks and categories that writes each change to the Room
 * database and, when cloud sync is on, mirrors it to the Firebase DAOs first. The three inner
 * repos share the outer room field, the cloud DAOs and the shouldSync check. shouldSync runs on
 * every write, so signing in, out or as another user changes where later writes go without
 * rebuilding the repository. New notes and tasks, and categories without an id, take a Firebase
 * push key, even when nothing syncs. LIVE_NOTES and LIVE_CATEGORIES are Room LiveData queries
 * built once in the constructor.
 */
package com.galbezo.app.whitenotes.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteConstraintException;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galbezo.app.whitenotes.auth.Auth;
import com.galbezo.app.whitenotes.database.cloud.FIRCategoryDao;
import com.galbezo.app.whitenotes.database.cloud.FIRNoteDao;
import com.galbezo.app.whitenotes.database.cloud.FIRTaskDao;
import com.galbezo.app.whitenotes.database.room.AppDatabase;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.util.AppPreferences;
import com.galbezo.app.whitenotes.util.DateTimeHelper;
import com.galbezo.app.whitenotes.util.StringHelper;

import java.util.List;

public class NoteRepository {
    public class TaskRepo {
        public List<Task> getAllAsIs() {
            return room.taskDao().getAllAsIs();
        }

        public List<Task> findTasksByNoteId(String noteId) {
            return room.taskDao().findByNoteId(noteId);
        }

        public LiveData<List<Task>> findLiveTasksByNoteIdLimited(String noteId, int limit) {
            return room.taskDao().findByNoteIdLive(noteId, limit);
        }

        public void update(Task newTask) {
            if (shouldSync())
                cloudFIRTaskDao.update(newTask);

            room.taskDao().update(newTask);
        }

        public String insert(Task newTask) {
            // Any id already on the task is replaced; the key is taken before the sync check so
            // the Room row and the cloud copy share it.
            newTask.id = FIRTaskDao.getPushKey();
            if (shouldSync())
                cloudFIRTaskDao.insert(newTask);

            room.taskDao().insert(newTask);
            return newTask.id;
        }

        public void delete(Task task) {
            // A task that was never inserted has no id and nothing to delete in either store.
            if (task.id == null)
                return;

            if (shouldSync())
                cloudFIRTaskDao.delete(task);

            room.taskDao().delete(task);
        }
    }

    public class CategoryRepo {
        public List<Category> getAllAsIs() {
            return room.categoryDao().getAllAsIs();
        }

        public Category findCategoryById(String categoryId) {
            // A null or empty id skips the query and returns null.
            if (StringHelper.isEmpty(categoryId))
                return null;

            return room.categoryDao().findCategoryById(categoryId);
        }

        public LiveData<Category> findCategoryLiveById(String categoryId) {
            if (StringHelper.isEmpty(categoryId))
                return null;

            return room.categoryDao().findCategoryLiveById(categoryId);
        }

        public void update(Category category) {
            if (shouldSync())
                cloudFIRCategoryDao.update(category);

            room.categoryDao().update(category);
        }

        public String insert(Category newCategory) {
            // Unlike notes and tasks, a category keeps an id it already carries, so it can be
            // inserted under a chosen id.
            if (newCategory.id == null) {
                newCategory.id = FIRCategoryDao.getPushKey();
            }
            if (shouldSync())
                cloudFIRCategoryDao.insert(newCategory);

            room.categoryDao().insert(newCategory);
            return newCategory.id;
        }

        public void delete(Category category) {
            if (category.id == null)
                return;

            try {
                if (shouldSync())
                    cloudFIRCategoryDao.delete(category);

                room.categoryDao().delete(category);
            } catch (SQLiteConstraintException e) {
                Toast.makeText(mContext,
                        "Couldn't delete category! " +
                                "You have notes of this category!!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(mContext, "Couldn't delete category!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class NoteRepo {
        public List<Note> getAllAsIs() {
            return room.noteDao().getAllAsIs();
        }

        public Note findNoteById(String noteId) {
            return room.noteDao().findById(noteId);
        }

        public Note findNoteByTitle(String title) {
            return room.noteDao().findByTitle(title);
        }

        public boolean update(Note newNote) {
            // Every update restamps the note with the current time, so timestamp tracks the last
            // edit; the result is always true.
            newNote.timestamp = DateTimeHelper.getCurrentTimestamp();
            if (shouldSync())
                cloudFIRNoteDao.update(newNote);

            room.noteDao().update(newNote);
            return true;
        }

        public String insert(Note newNote) {
            // A caller-set timestamp is kept and only a missing one is filled in, while the id is
            // always replaced by a fresh push key.
            if (newNote.timestamp == null)
                newNote.timestamp = DateTimeHelper.getCurrentTimestamp();
            newNote.id = FIRNoteDao.getPushKey();

            if (shouldSync())
                cloudFIRNoteDao.insert(newNote);

            room.noteDao().insert(newNote);
            return newNote.id;
        }

        public void updateAll(Note... notes) {
            for (Note note : notes)
                note.timestamp = DateTimeHelper.getCurrentTimestamp();

            if (shouldSync())
                for (Note note : notes)
                    cloudFIRNoteDao.update(note);

            room.noteDao().updateAll(notes);
        }

        public void deleteAll(Note... notes) {
            // Only the cloud copies of each note's tasks are deleted here, looked up in Room
            // before the notes are removed.
            if (shouldSync()) {
                for (Note note : notes) {
                    cloudFIRNoteDao.delete(note);
                    if (note.hasTasks) {
                        for (Task task : tasks.findTasksByNoteId(note.id)) {
                            if (shouldSync())
                                cloudFIRTaskDao.delete(task);
                        }
                    }
                }
            }

            room.noteDao().deleteAll(notes);
        }

        public void delete(Note note) {
            if (note.id == null)
                return;

            if (shouldSync()) {
                if (note.hasTasks) {
                    // Cloud tasks are removed before their note, and the task list is read from
                    // Room while the note row still exists.
                    for (Task task : tasks.findTasksByNoteId(note.id)) {
                        if (shouldSync())
                            cloudFIRTaskDao.delete(task);
                    }
                }
                cloudFIRNoteDao.delete(note);
            }

            room.noteDao().delete(note);
        }
    }

    /**
     * Set once by either getInstance and never cleared, so the first caller's context stays for
     * the life of the process.
     */
    private static NoteRepository instance = null;

    private Context mContext;
    private AppDatabase room;
    AppPreferences appPrefs;

    FIRNoteDao cloudFIRNoteDao;
    FIRTaskDao cloudFIRTaskDao;
    FIRCategoryDao cloudFIRCategoryDao;
    /**
     * The uid the cloud DAOs were last made for; null until shouldSync first returns true.
     */
    String cloudUserId;

    public LiveData<List<Category>> LIVE_CATEGORIES;
    public LiveData<List<Note>> LIVE_NOTES;

    public TaskRepo tasks;
    public CategoryRepo categories;
    public NoteRepo notes;

    private NoteRepository(Context context) {
        mContext = context;

        this.tasks = new TaskRepo();
        this.categories = new CategoryRepo();
        this.notes = new NoteRepo();

        room = AppDatabase.getInstance(mContext);

        appPrefs = AppPreferences.getInstance(mContext);

        LIVE_CATEGORIES = room.categoryDao().getAllDescLive();
        // Built once, so every observer of these fields shares the same two LiveData objects.
        LIVE_NOTES = room.noteDao().getAllLive();

        if (shouldSync()) {
            cloudFIRCategoryDao = new FIRCategoryDao();
            cloudFIRNoteDao = new FIRNoteDao();
            cloudFIRTaskDao = new FIRTaskDao();
        }
    }

    /**
     * Stores the application context rather than the caller's. Java picks this overload for any
     * Activity or Service argument, as ContextWrapper is more specific than Context; only
     * arguments typed as plain Context reach the other one.
     */
    public static NoteRepository getInstance(ContextWrapper context) {
        if (instance != null)
            return instance;
        else
            return instance = new NoteRepository(context.getApplicationContext());
    }

    /**
     * Keeps the given context as is; whichever overload runs first decides which context the
     * singleton holds.
     */
    public static NoteRepository getInstance(Context context) {
        if (instance != null)
            return instance;
        else
            return instance = new NoteRepository(context);
    }

    /**
     * Room LiveData runs its query only while it has an active observer. These empty observers
     * keep both queries loading while the owner is active, so values are ready when real observers
     * attach.
     */
    public void assignFakeObserverToSpeedUpFetch(LifecycleOwner lifecycleOwner) {
        LIVE_CATEGORIES.observe(lifecycleOwner, new Observer<List<Category>>() {
            @Override
            public void onChanged(List<Category> categories) { }
        });
        LIVE_NOTES.observe(lifecycleOwner, new Observer<List<Note>>() {
            @Override
            public void onChanged(List<Note> notes) { }
        });
    }

    private boolean shouldSync() {
        // Sync needs a verified sign-in and a finished first-time sync; until both hold, writes
        // stay in Room only.
        if (Auth.isSignedIn() && AppPreferences.getInstance(mContext).cloud.isFirstTimeSyncComplete()) {
            // the DAOs write to the tree of the user signed in now, made anew when another signs in
            if (cloudFIRTaskDao == null || !Auth.getUser().getUid().equals(cloudUserId)) {
                // Remembering the uid lets a later call detect a switch of account.
                cloudUserId = Auth.getUser().getUid();
                cloudFIRCategoryDao = new FIRCategoryDao();
                cloudFIRNoteDao = new FIRNoteDao();
                cloudFIRTaskDao = new FIRTaskDao();
            }
            return true;
        }

        return false;
    }
}
