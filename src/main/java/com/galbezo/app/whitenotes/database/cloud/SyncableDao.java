/*
 * Writes and deletes cloud copies of one Syncable type, each stored under its getId() key beneath
 * a root reference fixed at construction. insert and update both set the whole value, so they act
 * the same, and delete removes the node. Each write returns a Task that handleTask attaches a
 * failure listener to. getPushKey produces new ids from Firebase push keys.
 */
package com.galbezo.app.whitenotes.database.cloud;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public abstract class SyncableDao<T extends Syncable> {

    /**
     * This reference is captured once, so a DAO made for one user keeps writing to that user's
     * node after another user signs in.
     */
    DatabaseReference syncableRoot;

    public SyncableDao(DatabaseReference syncableRoot) {
        this.syncableRoot = syncableRoot;
    }

    public void update(T syncable) {
        Task task = syncableRoot.child(syncable.getId())
                .setValue(syncable);
        handleTask(task);
    }

    public void delete(T syncable) {
        Task task = syncableRoot.child(syncable.getId()).removeValue();
        handleTask(task);
    }

    public void insert(T syncable) {
        Task task = syncableRoot.child(syncable.getId()).setValue(syncable);
        handleTask(task);
    }

    static void handleTask(Task task){
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public static String getPushKey(){
        // push() only builds a local reference with a unique, time-ordered key; nothing is written
        // to the database.
        return FirebaseDatabase.getInstance().getReference().push().getKey();
    }
}
