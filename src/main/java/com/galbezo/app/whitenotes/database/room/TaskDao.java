/*
 * Room data access for the Task table, where each task refers to its note through note_id.
 */
package com.galbezo.app.whitenotes.database.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.galbezo.app.whitenotes.database.vo.Task;

import java.util.List;

@Dao
public interface TaskDao {

    @Query("SELECT * FROM Task")
    List<Task> getAllAsIs();

    @Query("SELECT * FROM Task WHERE note_id = :noteId")
    List<Task> findByNoteId(String noteId);

    /**
     * limit caps how many rows come back; with no ORDER BY they come in SQLite's scan order.
     */
    @Query("SELECT * FROM Task WHERE note_id = :noteId LIMIT :limit")
    LiveData<List<Task>> findByNoteIdLive(String noteId, int limit);

    @Insert
    void insert(Task task);

    @Update
    void update(Task task);

    @Delete
    void delete(Task task);
}
