// Stand-in for Firebase Realtime Database's GenericTypeIndicator, because Firebase is not served by any registry here.
// Subclassed anonymously (new GenericTypeIndicator<HashMap<String, Note>>() {}); DataSnapshot reads the type argument.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
