/*
 * Holds one note both as a Room row and as a Syncable record. Title, content, category link,
 * ordering, task flag and display settings are stored as columns. Fields marked both @Exclude and
 * @Ignore are runtime-only state, kept out of the table and out of the Firebase mapping. Whether a
 * note is new is decided only by a null id. clone copies the stored fields into a fresh Note and
 * leaves tasks, category, observers and isChanged at their defaults.
 */
package com.galbezo.app.whitenotes.database.vo;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.firebase.database.Exclude;
import com.galbezo.app.whitenotes.database.cloud.Syncable;
import com.galbezo.app.whitenotes.util.StringHelper;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

// Class to hold all the information of a note
@Entity
public class Note implements Serializable, Syncable {

	@Exclude
	public static final String EXTRA_NOTE_ID = "extra_note_id";

	public boolean isPinned = false;
	public String password = null;
	public int textColor = 0;
	public int backgroundColor = 0;
	public boolean isAllBold = false;
	public int textSize = 0;
	public int fontFamilyIndex = 0;
	public int alignmentGravity = 0;
	@Exclude
	@Ignore
	public boolean isChanged = false;
	@Exclude
	@Ignore
	public List<Task> tasks;
	@Exclude
	@Ignore
	public Category category;
	@Exclude
	@Ignore
	public Observer<Category> categoryObserver;
	@Exclude
	@Ignore
	public Observer<List<Task>> taskListObserver;
	/**
	 * Takes the value of hasTasks when the full constructor runs, so it is a snapshot of the task
	 * flag taken at construction while the public hasTasks can still change afterwards.
	 */
	@Exclude
	@Ignore
	public boolean hadTasks;

	public String title;
	public String content;
	@ColumnInfo(name = "category_id")
	public String categoryId;

	@PrimaryKey
	@NonNull
	public String id;
	public Long timestamp;
	public Long position;
	@ColumnInfo(name = "has_tasks")
	public boolean hasTasks;
	public boolean starred;

	/**
	 * Room builds rows through this constructor; every reference field starts null, so isNew stays
	 * true until an id is assigned.
	 */
	public Note() {
		this.categoryId = null;
		this.content = null;
		this.title = null;
		this.id = null;
		this.timestamp = null;
		this.position = null;
		this.hasTasks = false;
		this.hadTasks = false;
		this.starred = false;
	}

	@Ignore
	public Note(String id, String title, String content, boolean starred, Long position, String categoryId, boolean hasTasks, Long timestamp) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.starred = starred;
		this.position = position;
		this.categoryId = categoryId;
		this.hadTasks = hasTasks;
		this.hasTasks = hasTasks;
		this.timestamp = timestamp;
	}

	/**
	 * True only when StringHelper.isEmpty holds for both title and content, so a single non-empty
	 * field makes the note non-empty.
	 */
	@Exclude
    public boolean isNoteEmpty() {
        return StringHelper.isEmpty(title) && StringHelper.isEmpty(content);
    }

    @Exclude
    public boolean isExistingNote() {
        return !hasNoDatabaseReference();
    }

    @Exclude
    public boolean isNew() {
        return hasNoDatabaseReference();
    }

    @Exclude
    private boolean hasNoDatabaseReference() {
        return id == null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    @Exclude
	public Timestamp getTimestamp() {
        // A null timestamp maps to Timestamp(0) instead of failing when the Long is unboxed.
        return new Timestamp(this.timestamp == null ? 0L : this.timestamp);
	}

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCategoryId() {
    	return categoryId;
	}

	@Override
	@Exclude
	public Note clone() {
		// The full constructor also sets clone.hadTasks from hasTasks, so the copy's hadTasks
		// reflects this note's current hasTasks rather than its hadTasks.
		Note clone = new Note(id, title, content, starred, position, categoryId, hasTasks, timestamp);
		clone.isPinned = isPinned;
		clone.password = password;
		clone.textColor = textColor;
		clone.backgroundColor = backgroundColor;
		clone.isAllBold = isAllBold;
		clone.textSize = textSize;
		clone.fontFamilyIndex = fontFamilyIndex;
		clone.alignmentGravity = alignmentGravity;
		return clone;
	}

}
