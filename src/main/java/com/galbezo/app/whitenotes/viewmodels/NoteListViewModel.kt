/*
 * Exposes paged note lists for a notes list screen and forwards note edits to the repository on
 * background coroutines. The all, starred, archived and deleted lists are built once with the
 * ViewModel, while the category, search and sort lists are rebuilt on each call with the same
 * paging config. The latest category and search lists are kept in fields so a screen can detach
 * its observers from them later. Every edit runs in viewModelScope, so it is cancelled when the
 * ViewModel is cleared.
 */
package com.galbezo.app.whitenotes.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.galbezo.app.whitenotes.database.vo.Note
import com.galbezo.app.whitenotes.database.vo.NoteListItem
import util.Analytics
import util.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.NoteRepository

class NoteListViewModel(
    private val noteRepository: NoteRepository,
    private val appPreferences: AppSettings,
    private val analytics: Analytics
) : ViewModel() {
    /**
     * Page size shared by every paged list config here; placeholders are disabled throughout, so
     * lists hold only loaded items.
     */
    private val pageSize = 40

    /**
     * Only the most recent list from getNotesByCategory or searchNotes is kept; a second call
     * without removal replaces the reference to the first.
     */
    private var categoryNotesLiveData: LiveData<PagedList<NoteListItem>>? = null
    private var searchNotesLiveData: LiveData<PagedList<NoteListItem>>? = null
    private var sortedNotesLiveData: LiveData<PagedList<NoteListItem>>? = null

    /**
     * Each of these properties returns the same LiveData for the ViewModel's lifetime, unlike the
     * builder methods below, which make a new one per call.
     */
    val allNotesLiveData = LivePagedListBuilder(
        noteRepository.allNotesFactory(),
        PagedList.Config.Builder().setPageSize(pageSize).setEnablePlaceholders(false).build()
    ).build()

    val starredNotesLiveData = LivePagedListBuilder(
        noteRepository.noteDao().getStarredNotesLiveFactory(true),
        PagedList.Config.Builder().setPageSize(pageSize).setEnablePlaceholders(false).build()
    ).build()

    /**
     * Archived and deleted lists use the same DAO factory and differ only in the status string
     * passed.
     */
    val archivedNotesLiveData = LivePagedListBuilder(
        noteRepository.noteDao().dataSourceFactory2CreatedDesc("ARCHIVED"),
        PagedList.Config.Builder().setPageSize(pageSize).setEnablePlaceholders(false).build()
    ).build()

    val deletedNotesLiveData = LivePagedListBuilder(
        noteRepository.noteDao().dataSourceFactory2CreatedDesc("DELETED"),
        PagedList.Config.Builder().setPageSize(pageSize).setEnablePlaceholders(false).build()
    ).build()

    /**
     * Runs on Dispatchers.IO and returns the launched Job, so a caller can join or cancel it.
     */
    fun updateNote(note: Note) = viewModelScope.launch(Dispatchers.IO) {
        noteRepository.updateNote(note)
    }

    fun updateCategoryIdForNotes(ids: List<String>, categoryId: String?) =
        viewModelScope.launch(Dispatchers.IO) {
            noteRepository.updateCategory(ids, categoryId)
        }

    fun updateNotesStarsByIds(ids: List<String>, status: Boolean) =
        viewModelScope.launch(Dispatchers.IO) {
            noteRepository.updateStars(ids, status)
        }

    fun setNotePassword(noteId: String, password: String) =
        viewModelScope.launch(Dispatchers.IO) {
            noteRepository.setPassword(noteId, password)
        }

    fun deleteNotesForever(ids: List<String>) = viewModelScope.launch(Dispatchers.IO) {
        noteRepository.deleteForever(ids)
    }

    fun duplicateNote(noteId: String) = viewModelScope.launch(Dispatchers.IO) {
        noteRepository.duplicate(noteId)
    }

    fun restoreNotes(ids: List<String>) = viewModelScope.launch(Dispatchers.IO) {
        noteRepository.restore(ids)
    }

    fun deleteNotesByIds(ids: List<String>) = viewModelScope.launch(Dispatchers.IO) {
        noteRepository.deleteNotes(ids)
    }

    fun updateNoteStatusByIds(
        ids: List<String>,
        noteStatus: String
    ) = viewModelScope.launch(Dispatchers.IO) {
        noteRepository.updateStatus(ids, noteStatus)
    }

    fun isPreferenceEnabled() = appPreferences.isEnabled()

    fun setPreferenceFlag(flag: Boolean) {
        appPreferences.setEnabled(flag)
    }

    fun getAnalytics(): Analytics = analytics

    /**
     * Removes observers for this owner only, then drops the reference; does nothing if no category
     * list was built or it was already removed.
     */
    fun removeCategoryObserver(lifecycleOwner: LifecycleOwner) {
        categoryNotesLiveData?.let {
            it.removeObservers(lifecycleOwner)
            categoryNotesLiveData = null
        }
    }

    fun removeSearchObserver(lifecycleOwner: LifecycleOwner) {
        searchNotesLiveData?.let {
            it.removeObservers(lifecycleOwner)
            searchNotesLiveData = null
        }
    }

    /**
     * Each call builds a fresh paged LiveData, so the caller must observe the returned instance.
     */
    fun getNotesByCategory(categoryId: String): LiveData<PagedList<NoteListItem>> {
        return LivePagedListBuilder(
            noteRepository.noteDao().getAllByCategoryIdLiveFactory(categoryId),
            PagedList.Config.Builder().setPageSize(pageSize).setEnablePlaceholders(false).build()
        ).build().also { categoryNotesLiveData = it }
    }

    /**
     * The query is passed through unchanged, including null.
     */
    fun searchNotes(query: String?): LiveData<PagedList<NoteListItem>> {
        return LivePagedListBuilder(
            noteRepository.noteDao().searchEverything2(query),
            PagedList.Config.Builder().setPageSize(pageSize).setEnablePlaceholders(false).build()
        ).build().also { searchNotesLiveData = it }
    }

    /**
     * type picks the column and isAsc the direction: "sort_modified_on" uses modified time,
     * "sort_title" uses title, any other string falls back to created time; for example
     * ("sort_title", false) uses dataSourceFactory2TitleDesc.
     */
    fun sortNotes(type: String, isAsc: Boolean): LiveData<PagedList<NoteListItem>> {
        val liveData = if (type == "sort_modified_on") {
            if (isAsc) {
                noteRepository.noteDao().dataSourceFactory2ModifiedAsc()
            } else noteRepository.noteDao().dataSourceFactory2ModifiedDesc()
        } else if (type == "sort_title") {
            if (isAsc) {
                noteRepository.noteDao().dataSourceFactory2TitleAsc()
            } else noteRepository.noteDao().dataSourceFactory2TitleDesc()
        } else {
            if (isAsc) {
                noteRepository.noteDao().dataSourceFactory2CreatedAsc()
            } else noteRepository.noteDao().dataSourceFactory2CreatedDesc()
        }
        return LivePagedListBuilder(
            liveData,
            PagedList.Config.Builder().setPageSize(pageSize).setEnablePlaceholders(false).build()
        ).build().also { sortedNotesLiveData = it }
    }
}
