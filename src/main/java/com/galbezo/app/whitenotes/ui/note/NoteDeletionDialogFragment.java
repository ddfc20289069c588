/*
 * Asks the user to confirm deleting a note in an AlertDialog. The note is supplied directly or
 * looked up by id. Yes deletes it through NoteRepository, shows a toast and calls the optional
 * listener with null. No does nothing beyond closing the dialog. Without a note, the dialog
 * dismisses itself when it is created.
 */
package com.galbezo.app.whitenotes.ui.note;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Note;

public class NoteDeletionDialogFragment extends DialogFragment {
    Note mNote;
    /**
     * The listener may stay null; the Yes handler checks for this before calling it.
     */
    OnCompleteListener mOnDeleteComplete = null;

    public NoteDeletionDialogFragment(Note note,OnCompleteListener onComplete) {
        mNote=note;
        this.mOnDeleteComplete =onComplete;
    }

    // The framework restores a shown dialog through this one; its note is gone, so it closes
    public NoteDeletionDialogFragment() {
    }

    public NoteDeletionDialogFragment(String noteId, OnCompleteListener callback){
        mNote = NoteRepository.getInstance(getActivity()).notes.findNoteById(noteId);
        this.mOnDeleteComplete =callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mNote == null) dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Delete note");
        builder.setMessage("Do you want to delete this note?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NoteRepository.getInstance(getActivity())
                        .notes
                        .delete(mNote);
                Toast.makeText(getContext(),R.string.msg_note_removed,Toast.LENGTH_SHORT).show();
                if (mOnDeleteComplete !=null){
                    // Deletion returns no value, so the listener gets null and only learns that
                    // the delete finished.
                    mOnDeleteComplete.onComplete(null);
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog=builder.create();
        return dialog;
    }
}
