package com.galbezo.app.whitenotes;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.cloud.CloudSync;
import com.galbezo.app.whitenotes.database.room.AppDatabase;
import com.galbezo.app.whitenotes.util.AppPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helper. The app keeps its database, repository, preferences and sync in statics, and the
 * stand-ins keep their users and tree process-wide, while Robolectric gives each test a new
 * application: reset() makes each test start as a new install, signed out, with an empty cloud.
 * Room's live queries then run at once on the test's thread.
 */
public final class AppState {
    private AppState() {}

    public static void reset() throws Exception {
        AppDatabase db = (AppDatabase) field(AppDatabase.class, "instance").get(null);
        if (db != null) db.close();
        field(AppDatabase.class, "instance").set(null, null);
        field(NoteRepository.class, "instance").set(null, null);
        field(AppPreferences.class, "instance").set(null, null);
        field(CloudSync.class, "ourInstance").set(null, null);
        FirebaseAuth.getInstance().signOut();
        ((Map<?, ?>) field(FirebaseAuth.class, "accounts").get(FirebaseAuth.getInstance())).clear();
        ((Map<?, ?>) field(FirebaseDatabase.class, "root").get(FirebaseDatabase.getInstance())).clear();
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            @Override public boolean isMainThread() { return true; }
        });
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
