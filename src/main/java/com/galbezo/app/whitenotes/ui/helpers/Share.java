/*
 * Shares a note as plain text through the system chooser: the note's content comes first, then a
 * numbered list of task titles, with the note title as the subject.
 */
package com.galbezo.app.whitenotes.ui.helpers;

import android.content.Context;
import android.content.Intent;

import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.util.StringHelper;

import java.util.List;

public class Share {
    public static void startShareNote(Context context, Note note, List<Task> tasks){
        String text="";
        if (!StringHelper.isEmpty(note.content)){
            text = note.content;
        }

        if  (tasks!=null && tasks.size()>0){
            text+="\n\n--- Tasks ---\n\n";
            for (int i=0;i<tasks.size();i++){
                // Numbering starts at 1, so two tasks "Milk" and "Eggs" give "1. Milk\n2. Eggs\n".
                text = text+(i+1)+". "+tasks.get(i).title+"\n";
            }
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,note.title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity( Intent.createChooser(sendIntent,"Share"));
    }
}
