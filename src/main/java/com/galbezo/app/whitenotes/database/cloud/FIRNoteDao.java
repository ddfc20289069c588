/*
 * Cloud DAO for notes, fixed to the notes node of the user signed in at construction.
 */
package com.galbezo.app.whitenotes.database.cloud;

import com.galbezo.app.whitenotes.database.vo.Note;

public class FIRNoteDao extends SyncableDao<Note> {

    public FIRNoteDao() {
        super(CloudDatabase.getNotesRef());
    }

}
