/*
 * Room row for a task linked to a note through note_id. With the CASCADE foreign key, deleting a
 * note row also deletes its tasks, and the index on note_id backs that link. getTimestamp reads
 * createdAt and falls back to the epoch when it is unset.
 */
package com.galbezo.app.whitenotes.database.vo;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.firebase.database.Exclude;
import com.galbezo.app.whitenotes.database.cloud.Syncable;

import java.io.Serializable;
import java.sql.Timestamp;

// Class to hold all the information of a task
@Entity(foreignKeys = @ForeignKey(entity = Note.class, parentColumns = "id", childColumns = "note_id", onDelete = ForeignKey.CASCADE),
        indices = @Index("note_id"))
public class Task implements Serializable, Syncable {
    @ColumnInfo(name = "completed")
    public boolean isDone;
    @Exclude
    @Ignore
    public boolean isChanged = false;

    @PrimaryKey
    @NonNull
    public String id;
    public String title;
    public Long position;
    @ColumnInfo(name = "note_id")
    public String noteId;
    @ColumnInfo(name = "completed_at")
    public Long doneAt;
    @ColumnInfo(name = "created_at")
    public Long createdAt;

    public Task() { }

    /**
     * Only sets noteId, which must match an existing Note id before insert or the foreign key
     * rejects the row.
     */
    @Ignore
    public Task(String noteId) {
        this.noteId = noteId;
    }

    /**
     * Unlike Note, an empty id counts as unsaved as well as null: for id "" this returns true.
     */
    @Exclude
    public boolean hasNoDatabaseReference() {
        return id == null || id.isEmpty();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    @Exclude
    public Timestamp getTimestamp() {
        return new Timestamp(this.createdAt != null ? this.createdAt : 0L);
    }

}
