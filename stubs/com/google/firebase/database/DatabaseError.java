// Stand-in for Firebase Realtime Database's DatabaseError, because Firebase is not served by any registry here.
// The in-memory stand-in database never fails, so nothing creates one; it is the type of onCancelled's argument.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
