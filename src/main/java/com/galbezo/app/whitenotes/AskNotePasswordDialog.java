/*
 * Shows a password prompt for a note and makes the note screen's content visible only when the
 * typed text equals the note's password. Cancelling the dialog, by CANCEL or by any other cancel
 * such as Back, finishes the hosting activity. The OK handler is set in onShow, because
 * AlertDialog creates its buttons when it is shown and getButton returns them only from then on.
 */
package com.galbezo.app.whitenotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.databinding.DialogSetPasswordBinding;
import com.galbezo.app.whitenotes.ui.note.NoteActivity;

public class AskNotePasswordDialog extends DialogFragment {
    Activity mActivity;
    Note mNote;

    /**
     * Holds the activity and note as given; the activity must be a NoteActivity, because a correct
     * password is handled by casting it to reach its binding.
     */
    public AskNotePasswordDialog(Activity activity, Note note) {
        mActivity = activity;
        mNote = note;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, since setView below places the root inside the dialog.
        final DialogSetPasswordBinding binding = DialogSetPasswordBinding.inflate(mActivity.getLayoutInflater(), null, false);

        // A null listener on setPositiveButton still creates the OK button; its real click handler
        // comes from onShow.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("Enter password")
                .setView(binding.getRoot())
                .setPositiveButton("OK", null)
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Leaving without the password closes the whole note screen, not only the
                        // dialog.
                        mActivity.finish();
                    }
                })
                .create();

        // The OK button gets its own listener so a wrong password keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Expects the TextInputLayout in the layout to wrap an EditText, or
                        // getEditText() yields null here.
                        String pwd = binding.pwdInputLayout.getEditText().getText().toString();
                        // Exact, case-sensitive match; a null mNote.password never matches, since
                        // equals on the non-null typed string returns false for null.
                        if (pwd.equals(mNote.password)) {
                            ((NoteActivity) mActivity).binding.getRoot().setVisibility(View.VISIBLE);
                            dismiss();
                        } else {
                            // The error shows under the field and the dialog stays open for
                            // another try.
                            binding.pwdInputLayout.setError("Wrong password.");
                        }
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or any other cancel also ends the note screen, so a cancelled prompt never leaves
        // the note open behind it.
        mActivity.finish();
    }
}
