// Stand-in for Firebase Realtime Database's ValueEventListener, because Firebase is not served by any registry here.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
