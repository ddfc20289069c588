// Stand-in for Firebase Realtime Database's FirebaseDatabase, because Firebase is not served by any registry here.
// One process-wide in-memory tree (nested maps of plain values) shared by every caller of getInstance().
package com.google.firebase.database;

import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Root node of the tree; guarded by itself. Children are ordered by key, as push keys are. */
    final TreeMap<String, Object> root = new TreeMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The stand-in keeps its tree in memory only, so there is nothing to persist. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
