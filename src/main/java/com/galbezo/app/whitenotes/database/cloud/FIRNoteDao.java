package com.galbezo.app.whitenotes.database.cloud;

import com.google.firebase.database.DatabaseReference;
import com.galbezo.app.whitenotes.database.vo.Note;

public class FIRNoteDao extends SyncableDao<Note> {

    private static final DatabaseReference noteRoot = CloudDatabase.getNotesRef();

    public FIRNoteDao() {
        super(noteRoot);
    }

}
