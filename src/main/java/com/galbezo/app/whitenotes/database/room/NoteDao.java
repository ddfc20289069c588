/*
 * Room data access for the Note table: synchronous lookups, a live sorted list, and insert, update
 * and delete for one note or several in one call.
 */
package com.galbezo.app.whitenotes.database.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.galbezo.app.whitenotes.database.vo.Note;

import java.util.List;

@Dao
public interface NoteDao {

    @Query("SELECT * FROM Note")
    List<Note> getAllAsIs();

    @Query("SELECT * FROM Note WHERE id = :noteId")
    Note findById(String noteId);

    /**
     * With duplicate titles, which matching row LIMIT 1 returns is left to SQLite.
     */
    @Query("SELECT * FROM Note WHERE title = :title LIMIT 1")
    Note findByTitle(String title);

    // pinned notes first, then the most recently modified
    @Query("SELECT * FROM Note ORDER BY isPinned DESC, timestamp DESC")
    LiveData<List<Note>> getAllLive();

    @Insert
    void insert(Note note);

    @Update
    void update(Note note);

    /**
     * Takes any number of notes in one call; notes with no matching row change nothing.
     */
    @Update
    void updateAll(Note... notes);

    @Delete
    void delete(Note note);

    @Delete
    void deleteAll(Note... notes);
}
