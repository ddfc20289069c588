/*
 * Hands out Firebase Realtime Database references under users/<uid> for the signed-in user's
 * notes, tasks and categories, plus that user's root node. The static block runs once, when the
 * class loads: it takes the shared FirebaseDatabase instance and turns on disk persistence. Each
 * public getter then rebuilds the user paths from Auth before resolving the matching path through
 * getRefFromUrl.
 */
package com.galbezo.app.whitenotes.database.cloud;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.galbezo.app.whitenotes.auth.Auth;

public class CloudDatabase {

  public static final String KEY_NOTES = "notes";
  public static final String KEY_CATEGORIES = "categories";
  public static final String KEY_TASKS = "tasks";
  private static String DB_PATH_USER_TASKS;
  private static String DB_PATH_USER;
  private static String DB_PATH_USER_NOTES;
  private static String DB_PATH_USER_LABELS;
  private static FirebaseDatabase database;

  static {
    // Database
    if (database == null) {
      database = FirebaseDatabase.getInstance();
      // Firebase requires persistence to be set before any other use of the instance, and class
      // loading runs this block before any getter below.
      database.setPersistenceEnabled(true);
    }
  }

  // Db Paths, set at each use for the user signed in then: another may sign in after a sign-out
  private static void setPaths() {
    if (Auth.isSignedIn()) {
      // For a uid of abc this gives users/abc, with notes at users/abc/notes, tasks at
      // users/abc/tasks and categories at users/abc/categories.
      DB_PATH_USER = "users/" + Auth.getUser().getUid();
      DB_PATH_USER_NOTES = DB_PATH_USER + "/" + KEY_NOTES;
      DB_PATH_USER_TASKS = DB_PATH_USER + "/" + KEY_TASKS;
      DB_PATH_USER_LABELS = DB_PATH_USER + "/" + KEY_CATEGORIES;
    } else {
      // With nobody signed in, every path is reset to null so nothing from a previous user is
      // reused.
      DB_PATH_USER = DB_PATH_USER_NOTES = DB_PATH_USER_TASKS = DB_PATH_USER_LABELS = null;
    }
  }

  private CloudDatabase() {
  }

  public static DatabaseReference getTasksRef() {
    setPaths();
    return getRefFromUrl(DB_PATH_USER_TASKS);
  }


  public static DatabaseReference getCategoriesRef() {
    setPaths();
    return getRefFromUrl(DB_PATH_USER_LABELS);
  }


  public static DatabaseReference getNotesRef() {
    setPaths();
    return getRefFromUrl(DB_PATH_USER_NOTES);
  }

  public static DatabaseReference getUserRootRef() {
    setPaths();
    return getRefFromUrl(DB_PATH_USER);
  }

  public static DatabaseReference getRefFromUrl(String url) {
    // The url is resolved as a child of the database root, and slashes in it address nested nodes,
    // so users/abc/notes reaches three levels down.
    return FirebaseDatabase.getInstance().getReference().child(url);

  }

}
