/*
 * Holds the note being edited, its label and its tasks. A new instance starts with an empty Note,
 * no category and no tasks; `initializeExisting` replaces these with stored data for a given note
 * id.
 */
package com.galbezo.app.whitenotes.ui.note;

import android.content.ContextWrapper;

import androidx.lifecycle.ViewModel;

import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;

import java.util.ArrayList;
import java.util.List;

public class NoteActivityViewModel extends ViewModel {
    public Note note;
    public Category category;
    public List<Task> tasks;

    public NoteActivityViewModel(){
        this.note = new Note();
        this.category=null;
        this.tasks=new ArrayList<>();
    }
    /**
     * Loads the note and its tasks by id and copies `hasTasks` into `hadTasks`, which records the
     * state as loaded. If looking up the note's category throws, the note's `categoryId` is
     * cleared and the note saved, so the dangling reference is dropped.
     */
    public void initializeExisting(ContextWrapper context,String noteId){
        NoteRepository noteRepository = NoteRepository.getInstance(context);
        note = noteRepository.notes.findNoteById(noteId);
        tasks = noteRepository.tasks.findTasksByNoteId(noteId);
        note.hadTasks = note.hasTasks;
        if (note.categoryId!=null){
            try {
                category=noteRepository.categories.findCategoryById(note.categoryId);
                note.category=category;
            }
            catch (Exception e){
                note.categoryId=null;
                noteRepository.notes.update(note);
            }

        }
    }
}
