/*
 * Holds one note with its tasks and category for an editing screen and writes them back through
 * the repository. loadNote fills this state, callers edit the returned note and task list in
 * place, and saveNote stores them along with any queued task deletions. loadNote and saveNote run
 * on the calling thread, while deleteNoteForever, restoreNote and updateNote launch coroutines in
 * viewModelScope and return their Job.
 */
package com.galbezo.app.whitenotes.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galbezo.app.whitenotes.database.vo.Category
import com.galbezo.app.whitenotes.database.vo.Note
import com.galbezo.app.whitenotes.database.vo.Task
import utils.Analytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.AllDataRepository

class NoteActivityViewModel(
    private val allData: AllDataRepository,
    val analytics: Analytics
): ViewModel() {

    private var note: Note = Note()
    private var tasks: MutableList<Task> = ArrayList()

    private var category: Category? = null

    /**
     * Tasks removed in the editor wait here until saveNote deletes them.
     */
    private val tasksToDelete: MutableList<Task> = ArrayList()
    val hasPendingDeletions: Boolean
        get() = tasksToDelete.size > 0

    /**
     * A task with a null id is dropped silently, so only tasks that already have an id are queued.
     */
    fun queueTaskForDeletion(task: Task) {
        val taskId = task.id
        if (taskId != null) {
            tasksToDelete.add(task)
        }
    }

    fun deleteNoteForever(): Job {
        return viewModelScope.launch {
            allData.noteRepo.deleteNote(listOf(note.id))
        }
    }

    fun getCategory(): Category? {
        return category
    }

    fun loadNote(id: String) {
        // If no note is found, the previous note (at first a blank Note) is kept, but the tasks
        // are still looked up by the given id.
        allData.noteRepo.getNote(id)?.let { note = it }
        tasks = allData.taskRepo.findTasksByNoteId(id)

        val categoryId = note.categoryId
        if (categoryId != null) {
            try {
                category = allData.categoryRepo.getCategory(categoryId)
                note.category = category
            } catch (e: Exception) {
                note.categoryId = null
                allData.noteRepo.updateNote(note)
            }
        }

        analytics.onNoteLoaded()
    }

    fun getNote(): Note {
        return note
    }

    fun getTasks(): MutableList<Task> {
        return tasks
    }

    fun restoreNote(): Job {
        return viewModelScope.launch {
            allData.noteRepo.restoreNote(listOf(note.id))
        }
    }

    fun saveNote() {
        var noteId: String? = note.id

        val hasTasks = tasks.size > 0
        if (note.hasTasks != hasTasks) {
            note.hasTasks = hasTasks
            note.setChanged(true)
        }

        // The note is written before its tasks so that a new note's returned id can be given to
        // each task below.
        if (note.isNew) {
            noteId = allData.noteRepo.insertNote(note)

            analytics.onNoteCreated(note.tasks?.size)
        } else if (note.isChanged) {
            allData.noteRepo.updateNote(note)

            analytics.onNoteSaved()
        }

        for (task in tasks) {
            task.noteId = noteId
            if (task.isNew) {
                task.id = allData.taskRepo.insertTask(task)
            } else if (task.isChanged) {
                allData.taskRepo.updateTask(task)
            }
            task.isChanged = false
        }

        // Deletions run after inserts and updates, and the queue is emptied so the same tasks are
        // not deleted again.
        for (task in tasksToDelete) {
            allData.taskRepo.deleteTask(task)
        }
        tasksToDelete.clear()

        note.isChanged = false
    }

    fun setCategory(category: Category?) {
        this.category = category
    }

    fun updateNote(note: Note): Job {
        return viewModelScope.launch {
            allData.noteRepo.updateNote(note)
        }
    }
}
