/*
 * Runs a one-time merge between the local Room tables and the signed-in user's cloud subtree. A
 * single process-wide instance holds the app preferences and the Room database. sync reads the
 * whole users/<uid> node once and decodes its categories, notes and tasks maps. For each type it
 * pushes every local row to the cloud, then inserts the cloud-only items locally. Categories go
 * before notes and notes before tasks, and the first-time-sync flag is set only after all three
 * have run.
 */
package com.galbezo.app.whitenotes.database.cloud;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.galbezo.app.whitenotes.database.room.AppDatabase;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.util.AppPreferences;

import java.util.HashMap;
import java.util.List;

public class CloudSync {
    String TAG="WhiteNotes";
    private static CloudSync ourInstance;

    AppPreferences prefs;
    AppDatabase appDatabase;

    private CloudSync(Context context) {

        prefs=AppPreferences.getInstance(context);
        appDatabase=AppDatabase.getInstance(context);

    }

    /**
     * Only the first call's context builds the instance; later calls return it unchanged, whatever
     * context they pass.
     */
    public static CloudSync getInstance(Context context) {
        CloudSync instance = ourInstance;
        if (instance==null){
            instance =new CloudSync(context);
            ourInstance=instance;
        }

        return instance;

    }

    public void startFirstTimeSync() {
        sync();
        // sync only registers a listener, so this log is written before any merging happens; the
        // merge runs later in the Firebase callback.
        Log.e(TAG, "startFirstTimeSync: starting firsttimesync");

    }


    /**
     * Syncs local database with the cloud
     * */
    void sync(){
        // A single-value listener fires once with the entire user subtree rather than staying
        // attached for live updates.
        CloudDatabase.getUserRootRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DataSnapshot categoriesSnapshot = dataSnapshot.child(CloudDatabase.KEY_CATEGORIES);
                DataSnapshot notesSnapshot = dataSnapshot.child(CloudDatabase.KEY_NOTES);
                DataSnapshot tasksSnapshot = dataSnapshot.child(CloudDatabase.KEY_TASKS);
                GenericTypeIndicator<HashMap<String,Category>> categoriesIndicator =
                        new GenericTypeIndicator<HashMap<String,Category>>() {};
                GenericTypeIndicator<HashMap<String,Note>> notesIndicator =
                        new GenericTypeIndicator<HashMap<String,Note>>() {};
                GenericTypeIndicator<HashMap<String,Task>> tasksIndicator =
                        new GenericTypeIndicator<HashMap<String,Task>>() {};
                // getValue returns null when a child is absent, as for a user with no cloud
                // categories; syncForFirstTime treats a null map as nothing to pull down.
                HashMap<String, Category> cloudCategories = categoriesSnapshot.getValue(categoriesIndicator);
                HashMap<String, Note> cloudNotes = notesSnapshot.getValue(notesIndicator);
                HashMap<String, Task> cloudTasks = tasksSnapshot.getValue(tasksIndicator);

                // These DAO calls run inside the Firebase callback on the main thread, which
                // AppDatabase permits through allowMainThreadQueries.
                List<Category> categoryList = appDatabase.categoryDao().getAllAsIs();
                syncForFirstTime(categoriesSnapshot, categoryList,cloudCategories);
                List<Note> noteList  = appDatabase.noteDao().getAllAsIs();
                syncForFirstTime(notesSnapshot, noteList, cloudNotes);
                List<Task> taskList = appDatabase.taskDao().getAllAsIs();
                syncForFirstTime(tasksSnapshot, taskList, cloudTasks);

                // Reached only on a successful read; the empty onCancelled path leaves the flag
                // unset.
                prefs.cloud.setFirstTimeSyncComplete(true);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    <T extends Syncable> void syncForFirstTime(DataSnapshot parentSnapshot, List<T> localList, HashMap<String, T> map){
        // Every local item is written to the cloud under its id, overwriting any cloud copy with
        // that id, so local data wins on conflict. Matching ids are removed from the passed map,
        // which leaves only cloud-only items. Example: local {a, b} and cloud {b, c} write a and b
        // up, drop b from the map, then insert c locally.
        for (T localItem : localList){
        // from local to cloud
            parentSnapshot.getRef().child(localItem.getId()).setValue(localItem);

            if (map!=null) {
                // data present in both cloud and local will be just updated in cloud database
                if (map.containsKey(localItem.getId())) {
                    map.remove(localItem.getId());
                }
            }

        }

        // To add still leftover items from cloud to local database
        if (map != null) {
            // Only items whose ids never appeared locally are left here, so inserting them cannot
            // duplicate a local row.
            for (T t : map.values()){
                putSyncableIntoLocalDatabase(t);
            }
        }
    }

    /**
     * Inserts the syncable into the local table matching its type
     * */
    <T extends Syncable> void putSyncableIntoLocalDatabase(T syncable){
        // Dispatches on the runtime class; a Syncable of any other type is ignored.
        if (syncable instanceof Category) {
            appDatabase.categoryDao().insert((Category) syncable);
        }else if (syncable instanceof Note){
            Note note = (Note) syncable;
            appDatabase.noteDao().insert(note);
        }else if (syncable instanceof Task){
            Task task = (Task) syncable;
            // If the local insert throws for any reason, the task is removed from the cloud
            // instead of being left there without a local copy.
            try {
                appDatabase.taskDao().insert(task);
            }catch (Exception e){
                CloudDatabase.getTasksRef().child(task.id).removeValue();
            }
        }
    }

    /**
     * Updates the syncable in the local table matching its type
     * */
    <T extends Syncable> void updateSyncableInLocalDatabase(T syncable){
        // Uses the same type dispatch as the insert path, but calls update; here a failing task
        // write is not caught.
        if (syncable instanceof Category) {
            appDatabase.categoryDao().update((Category) syncable);
        }else if (syncable instanceof Note){
            appDatabase.noteDao().update((Note) syncable);
        }else if (syncable instanceof Task){
            Task task = (Task) syncable;
            appDatabase.taskDao().update(task);
        }
    }

}
