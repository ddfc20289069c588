package com.galbezo.app.whitenotes.database.vo;

import com.google.firebase.database.Exclude;
import com.galbezo.app.whitenotes.database.cloud.Syncable;

import java.io.Serializable;
import java.sql.Timestamp;

// Class to hold all the information of a task
public class Task implements Serializable, Syncable {
    public boolean isDone;
    @Exclude
    public boolean isChanged = false;

    public String id;
    public String title;
    public Long position;
    public String noteId;
    public Long doneAt;
    public Long createdAt;

    public Task() { }

    public Task(String noteId) {
        this.noteId = noteId;
    }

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
