/*
 * Lets the user pick one note from a paged list to show in a single-note home screen widget, and
 * stores that choice per widget id in a private SharedPreferences file. onCreate sets a cancelled
 * result and connects the list adapter to the view model's paged notes. When a passcode is
 * enabled, it hides the list behind the passcode screen, and it then reads the widget id from the
 * launching intent. A tap goes through onItemClick: a note without a password is saved at once,
 * while any other opens NotePasswordDialog, and onPasswordVerified then saves the note kept in
 * wholeNote. The companion functions write, read and delete the per-widget key, and loadNote also
 * fills in the note's tasks and category from the repository.
 */
package com.galbezo.app.whitenotes.widget

import adapters.NoteListAdapter
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.galbezo.app.projectx.R
import com.galbezo.app.whitenotes.database.vo.Note
import com.galbezo.app.whitenotes.database.vo.WholeNote
import com.galbezo.app.whitenotes.ui.PasswordCheckActivity
import com.galbezo.app.whitenotes.viewmodels.NoteListViewModel
import decorations.SpacingItemDecoration
import dialogs.NotePasswordDialog
import listeners.PasswordVerifiedListener
import repository.AllDataRepository
import utils.Analytics
import utils.AppSettings

/**
 * The configuration screen for the [WidgetSingleNoteProvider] AppWidget.
 */
class WidgetSingleNoteConfigureActivity : BaseWidgetActivity(), PasswordVerifiedListener {

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads EXTRA_APPWIDGET_ID; saveAndFinish stores the
     * note and returns its result under this id.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    lateinit var recyclerView: RecyclerView
    lateinit var prefs: AppSettings
    lateinit var analytics : Analytics

    /**
     * Set by onItemClick before the password dialog opens, so onPasswordVerified saves the same
     * note; being lateinit, reading it before any tap throws.
     */
    private lateinit var wholeNote : WholeNote
    /**
     * The clicked view is handed to onItemClick, which casts its tag to WholeNote, so the adapter
     * must tag each item view with its WholeNote.
     */
    private val itemClickListener = View.OnClickListener {
        onItemClick(this, it)
    }

    /**
     * The note id is saved before the widget update runs, and RESULT_OK here replaces the
     * RESULT_CANCELED set in onCreate, so the host keeps the widget.
     */
    private fun saveAndFinish(note: Note) {
        // Store the selected note id for this widget
        val widgetText = note.id

        // It is the responsibility of the configuration activity to update the app widget
        saveWidgetNote(this, appWidgetId, widgetText)
        val appWidgetManager = AppWidgetManager.getInstance(this)
        WidgetSingleNoteProvider.updateWidget(this, appWidgetManager, appWidgetId)
        analytics.logWidgetAdded()

        // Make sure we pass back the original appWidgetId
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(Activity.RESULT_OK, resultValue)
        finish()
    }

    private fun hideList() {
        recyclerView.visibility = View.GONE
    }

    private fun showList() {
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * A null or empty password counts as none and finishes at once; otherwise nothing is saved
     * until onPasswordVerified is called.
     */
    private fun onItemClick(activity: WidgetSingleNoteConfigureActivity, view: View) {
        val wholeNote : WholeNote = view.tag as WholeNote
        activity.wholeNote = wholeNote
        val note = wholeNote.note

        val password = note.password
        if (password.isNullOrEmpty()) {
            activity.saveAndFinish(note)
        } else {
            val dialog = NotePasswordDialog(note)
            dialog.show(activity.supportFragmentManager, null)
        }
    }

    override fun onPasswordVerified() {
        saveAndFinish(wholeNote.note)
    }

    /**
     * The list is shown only when the passcode screen returns RESULT_OK, so on any other result it
     * stays hidden; other request codes go straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 101 is the request code of the password check screen
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                showList()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        prefs = AppSettings.getInstance(applicationContext)

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(Activity.RESULT_CANCELED)

        setContentView(R.layout.widget_single_note_configure)
        title = "Select a note..."

        recyclerView = this.findViewById(R.id.note_list)
        recyclerView.addItemDecoration(SpacingItemDecoration(1, resources.getDimensionPixelSize(R.dimen.note_item_margin), true))
        val adapter = NoteListAdapter(itemClickListener)
        recyclerView.adapter = adapter

        // The observer replaces the adapter's list with each PagedList the LiveData emits while
        // this activity's lifecycle is active.
        val model: NoteListViewModel = ViewModelProvider(this).get(NoteListViewModel::class.java)
        analytics = model.getAnalytics()
        val observer: (PagedList<WholeNote>) -> Unit = { pagedList ->
            adapter.submitList(pagedList)
        }
        model.allNotesLiveData.observe(this, observer)

        // Notes still load into the adapter behind the passcode screen, but the list stays hidden
        // until onActivityResult sees RESULT_OK.
        if (prefs.isPasscodeEnabled()) {
            //show password check screen
            startActivityForResult(Intent(this, PasswordCheckActivity::class.java), 101)
            hideList()
        }

        // Find the widget id from the intent.
        val extras = intent.extras
        // Without extras the id stays invalid, so the check below finishes with the
        // RESULT_CANCELED set earlier.
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }
    }

    companion object {

        /**
         * The key is "appwidget_" plus the widget id, so widget 7 uses "appwidget_7" in the same
         * file that loadNote and removeWidgetPref read.
         */
        fun saveWidgetNote(
            context: Context,
            appWidgetId: Int,
            noteId: String?
        ) {
            context.getSharedPreferences("com.galbezo.app.whitenotes.widget.WidgetSingleNote", Context.MODE_PRIVATE)
                .edit {
                    putString("appwidget_" + appWidgetId, noteId)
                }
        }

        @JvmStatic
        fun loadNote(context: Context, appWidgetId: Int): Note? {
            val prefs = context.getSharedPreferences("com.galbezo.app.whitenotes.widget.WidgetSingleNote", /** mode = */ Context.MODE_PRIVATE)
            val noteId: String? = prefs.getString("appwidget_" + appWidgetId, null)
            return if (noteId != null) {
                val allDataRepo = AllDataRepository.getInstance(context)
                val note = allDataRepo.noteRepository.getNoteById(noteId)
                if (note != null ) {
                    if (note.hasTasks) {
                        note.tasks = allDataRepo.taskRepository.getTasks(noteId)
                    }
                    val categoryId = note.categoryId
                    if (categoryId != null && !TextUtils.isEmpty(noteId)) {
                        val category = allDataRepo.categoryRepository.getCategory(categoryId)
                        note.category = category
                    }
                }
                return note
            } else null
        }

        @JvmStatic
        fun removeWidgetPref(context: Context, appWidgetId: Int) {
            val prefs: SharedPreferences = context.getSharedPreferences("com.galbezo.app.whitenotes.widget.WidgetSingleNote", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            editor.remove("appwidget_" + appWidgetId)
            editor.apply()
        }
    }

}
