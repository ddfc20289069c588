/*
 * Holds a note, given directly or looked up by id through NoteRepository, and shows the reminder
 * layout as its content.
 */
package com.galbezo.app.whitenotes.ui.note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Note;

public class NoteReminderDialogFragment extends DialogFragment {
    Note mNote;
    public NoteReminderDialogFragment(Note note) {
        mNote=note;
    }

    public NoteReminderDialogFragment(String noteId) {
        mNote = NoteRepository.getInstance(getActivity()).notes.findNoteById(noteId);
    }

    public NoteReminderDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached to the container here.
        View view = inflater.inflate(R.layout.dialog_note_reminder, null);
        return view;
    }
}
