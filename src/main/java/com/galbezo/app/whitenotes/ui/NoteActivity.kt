/*
 * Shows one note, lets the user read or edit it, and saves it, along with its optional task list,
 * text styling, background color, password, label, star and pin. The intent decides whether a note
 * is loaded, prefilled from shared text or started blank, and the note, category and tasks are
 * then taken from the view model. Text watchers and the style handlers write into mNote and set
 * its changed flag, and saveNote persists through the view model, logs the touched styles and
 * tells the home-screen widgets to redraw. The screen moves between view, edit and deleted modes,
 * and readOnly decides what back-press and the unsaved-changes check do. Call order matters:
 * initFromIntent must run before setupEditor, which creates the task adapter that the later steps
 * use, while the menu fields exist only after onCreateOptionsMenu has run.
 */
package com.galbezo.app.whitenotes.ui

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.galbezo.app.projectx.R
import com.galbezo.app.whitenotes.database.vo.Category
import com.galbezo.app.whitenotes.database.vo.Note
import com.galbezo.app.whitenotes.database.vo.Task
import com.galbezo.app.whitenotes.viewmodels.NoteActivityViewModel
import com.galbezo.app.whitenotes.widget.WidgetSingleNoteProvider
import com.galbezo.app.whitenotes.NoteStyles
import alerts.AlertBuilder
import utils.AdManager
import utils.DateUtils
import utils.ShareHelper
import utils.Toaster
import common.AppState
import common.ViewUtils
import bindings.ActivityNoteBinding
import bindings.DialogPasswordBinding
import adapters.TaskListAdapter
import dialogs.ColorPickerDialog
import dialogs.DeleteNoteDialog
import dialogs.LabelPickerDialog
import dialogs.UnlockNoteDialog
import dialogs.CategoryDialog
import listeners.ActionCallback
import listeners.StatusListener
import java.util.ArrayList
import java.util.Locale

/**
 * The listener interfaces are how the unlock, label and color dialogs opened here report back,
 * through onStatusReset, onCategoryChanged and onColorPicked.
 */
class NoteActivity :
    BaseActivity(),
    StatusListener,
    LabelPickerDialog.Listener,
    ColorPickerDialog.Listener {

    private var category: Category? = null
    /**
     * Assigned from viewModel.note in initFromIntent, so nothing may read it earlier; the text
     * watchers, the style handlers and the menu actions all change this object in place.
     */
    lateinit var mNote: Note
    private lateinit var mTaskListAdapter: TaskListAdapter

    /**
     * Comes from the launching intent, with null treated as "Write_New_Note"; isNewTask compares
     * against it later to decide whether the editor opens with a task list.
     */
    private var action: String? = null
    /**
     * Assigned only in the non-deleted branch of onCreateOptionsMenu, which can run after
     * onCreate; resetEditMenu and showViewMenu therefore check isInitialized before touching any
     * menu item.
     */
    private lateinit var optionsMenu: Menu

    // Menu items
    private var miSetPassword: MenuItem? = null
    private var miRemovePassword: MenuItem? = null
    private var miSave: MenuItem? = null
    private var miStar: MenuItem? = null
    private var miUnstar: MenuItem? = null
    private var miPin: MenuItem? = null
    private var miUnpin: MenuItem? = null
    /**
     * These lateinit items are read by updateMenuItems without a guard, so that method may only
     * run after onCreateOptionsMenu has filled them; for a deleted note they are never assigned.
     */
    private lateinit var miEdit: MenuItem
    private lateinit var miShare: MenuItem
    private lateinit var miDelete: MenuItem
    private lateinit var miInfo: MenuItem

    // Styling state
    private lateinit var fontSizeList: List<Int>
    /**
     * Position in fontSizeList. onSizeCycleClick increments before reading, so with a list of 4
     * sizes the clicks use indexes 1, 2 and 3, and the next click wraps to 0, which means the
     * default size. It starts at 0 whatever size the note has stored.
     */
    private var fontSizeIndex = 0
    /**
     * Cycles up to NoteStyles.fontFamilyCount(), where 0 means the editor's original typeface; the
     * value is copied into the note's fontFamilyIndex.
     */
    private var fontFamilyIndex = 0
    private lateinit var bgColorList: List<Int>
    /**
     * Set by applyNoteStyle to the position of the note's stored background in bgColorList when
     * indexOfColor finds it, and left at 0 otherwise.
     */
    private var bgColorIndex = 0
    private lateinit var textColorList: List<Int>
    /**
     * Cycled by onTextColorClick; when it reaches the end of textColorList it wraps to 0 and the
     * note's textColor is stored as 0, meaning the default color.
     */
    private var textColorIndex = 0
    /**
     * Kept in sp, because editContent.textSize returns pixels: 42 px at a scaledDensity of 2.625
     * gives 16 sp, and 16 is what applyTextSize receives when the size cycle wraps.
     */
    private var defaultTextSize = 0f
    /**
     * Captured before any note style is applied, so that wrapping the font cycle can restore the
     * layout's own typeface.
     */
    private var defaultTypeface: Typeface? = null
    /**
     * The resolved color last painted by applyBackgroundColor; onBackgroundClick hands it to the
     * color picker as the current choice.
     */
    private var backgroundColor = 0
    private var textColor = 0
    private val hintColor: Int = NoteStyles.defaultHintColor()

    lateinit var binding: ActivityNoteBinding
    lateinit var ads: AdManager

    /**
     * True in view and deleted modes. While it is set, hasUnsavedChanges reports no changes and
     * back-press closes the screen rather than asking to save.
     */
    private var readOnly = false
    /**
     * Records which style controls were used in this activity; applyChangesToNote reads it on each
     * save to log analytics, and nothing here clears it, so later saves log the same categories
     * again.
     */
    private val changes = ChangeFlags()
    /**
     * Matched in onActivityResult so that only the speech recognizer's result is appended to the
     * content.
     */
    private val speechRequestCode = 110
    /**
     * Content hint used while the task container is visible, set by showTaskContainer and
     * enterEditMode.
     */
    private val taskHint = "…"
    /**
     * Replaced by viewModel.tasks in initFromIntent, and that list is handed to the
     * TaskListAdapter, so the adapter and hasUnsavedChanges see the same task objects.
     */
    private var tasks: MutableList<Task> = ArrayList()

    /**
     * Scoped to this activity and kept across configuration changes, which is why initFromIntent
     * loads or prefills only when there is no saved state.
     */
    val viewModel: NoteActivityViewModel by viewModels()

    /**
     * Passed to DeleteNoteDialog; it calls finish, which also applies the fade animation and the
     * interstitial logic below.
     */
    private var deleteCallback: ActionCallback<*> = ActionCallback<Any?> { finish() }

    /* ------------------------------------------------------------------ */
    /*  Intent handling                                                    */
    /* ------------------------------------------------------------------ */

    private fun initFromIntent(savedInstanceState: Bundle?) {
        val intent = getIntent()
        action = intent.action
        val type = intent.type
        if (action == null) action = "Write_New_Note"

        // On recreation the view model already holds the note, so loading or prefilling is
        // skipped; prefilling again would replace the title and content typed since.
        if (savedInstanceState == null) {
            when (action) {
                "View_Existing_Note" -> {
                    // The id comes from the extra set by createIntent and may be null if the extra
                    // is missing.
                    viewModel.loadNote(intent.getStringExtra("extra_note_id"))
                }
                "Write_New_Note" -> {}
                "Write_New_Task" -> {}
                // Only text MIME types are taken in; any other type, or a null type, leaves a
                // blank note. With subject "Hi", no title, text "body" and emails ["x", "y"], the
                // title becomes "Hi" and the content "bodyx, y", because the joined emails are
                // appended with no separator.
                Intent.ACTION_SEND -> if (type != null && type.startsWith("text/")) {
                    val subject = intent.getStringExtra(Intent.EXTRA_SUBJECT)
                    val title = intent.getStringExtra(Intent.EXTRA_TITLE)
                    val email = intent.getStringArrayExtra(Intent.EXTRA_EMAIL)?.joinToString(", ")
                    val text = intent.getStringExtra(Intent.EXTRA_TEXT)
                    viewModel.note.title = (subject ?: "") + (title ?: "")
                    viewModel.note.content = (text ?: "") + (email ?: "")
                }
            }
        }

        // These run on every path, including recreation, so the activity's fields always come from
        // the view model.
        category = viewModel.category
        mNote = viewModel.note
        tasks = viewModel.tasks
    }

    /* ------------------------------------------------------------------ */
    /*  Lifecycle                                                          */
    /* ------------------------------------------------------------------ */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoteBinding.inflate(layoutInflater, null, false)
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = ""

        // Must come first: the read-only check, setupEditor and the mode choice below all read
        // mNote.
        initFromIntent(savedInstanceState)
        // Saved notes open read-only and new notes open editable; the mode calls below apply this
        // to the views.
        readOnly = mNote.isExistingNote()

        bgColorList = NoteStyles.backgroundColors()
        textColorList = NoteStyles.textColors()
        fontSizeList = NoteStyles.fontSizes()
        defaultTextSize = binding.editContent.textSize / resources.displayMetrics.scaledDensity
        defaultTypeface = binding.editContent.typeface
        // setupEditor creates mTaskListAdapter, which enterViewMode and enterDeletedMode call, so
        // it must run before them.
        setupEditor(savedInstanceState)

        val activity = this@NoteActivity
        // Delayed by a second so the action row and the scroll view have measured widths to
        // compare; adjustLayoutWidth checks them then.
        binding.decorScroll.postDelayed({ adjustLayoutWidth(activity) }, 1000L)

        // The "DELETED" status is checked before readOnly, so a deleted note gets the deleted
        // layout even though it is also a saved note.
        if (mNote.noteStatus == "DELETED") {
            enterDeletedMode()
        } else if (readOnly) {
            enterViewMode()
        }

        ads.loadInterstitial(this)
        ads.loadBanner(findViewById(R.id.adView))
        // Cleared on each start so finish shows the interstitial unless a later saveNote sets the
        // flag again.
        AppState.skipAds = false
    }

    /**
     * When the style action row is wider than its scroll container, its gravity is set to START so
     * the row begins at the leading edge and can be scrolled; otherwise the layout's gravity
     * stays.
     */
    private fun adjustLayoutWidth(activity: NoteActivity) {
        val activityBinding = activity.binding
        if (activityBinding.decorActions.width > activityBinding.decorScroll.width) {
            val layoutParams = activityBinding.decorActions.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.START
            activityBinding.decorActions.layoutParams = layoutParams
        }
    }

    /**
     * Deleted notes get the restore and delete-forever menu, and none of the item fields or
     * optionsMenu are assigned in that case, so the update helpers below must not run for them.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (mNote.noteStatus == "DELETED") {
            menuInflater.inflate(R.menu.deleted_notes_action_mode, menu)
        } else {
            menuInflater.inflate(R.menu.note_options, menu)
            optionsMenu = menu
            Toaster.tintMenu(optionsMenu)

            miEdit = menu.findItem(R.id.mi_edit)
            miSave = menu.findItem(R.id.mi_save)
            miStar = menu.findItem(R.id.mi_star_it)
            miUnstar = menu.findItem(R.id.mi_unstar_it)
            miShare = menu.findItem(R.id.mi_share)
            miDelete = menu.findItem(R.id.mi_delete)
            miInfo = menu.findItem(R.id.mi_note_info)
            miSetPassword = menu.findItem(R.id.mi_set_password)
            miRemovePassword = menu.findItem(R.id.mi_remove_password)
            miPin = menu.findItem(R.id.mi_pin)
            miUnpin = menu.findItem(R.id.mi_unpin)

            // Runs only after every findItem call above, because updateMenuItems reads the
            // lateinit items.
            updateMenuItems()
            // The menu can be created after onCreate, where enterViewMode's showViewMenu returned
            // early with no menu, so the view-mode items are applied again here.
            if (readOnly) showViewMenu()
        }
        return true
    }

    /**
     * Every branch returns on its own except the category branch, which only assigns dialog and
     * falls through to the show call at the end.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val dialog: DialogFragment
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up button goes through onBackPressed, so it gets the same
                // unsaved-changes handling as the back key.
                onBackPressed()
                return true
            }
            R.id.action_delete_forever -> {
                viewModel.deleteNoteForever()
                Toaster.showToast(this, "Deleted.")
                finish()
                return true
            }
            R.id.action_restore -> {
                viewModel.restoreNote()
                Toaster.showToast(this, "Restored.")
                finish()
                return true
            }
            R.id.mi_label -> {
                openLabelPicker()
                return true
            }
            // The only branch that reaches the shared dialog.show call below.
            R.id.category -> dialog = CategoryDialog()
            R.id.mi_share -> {
                ShareHelper.share(this, mNote, tasks)
                viewModel.analytics.logShare("note")
                return true
            }
            R.id.mi_set_password -> {
                showSetPasswordDialog()
                return true
            }
            R.id.mi_remove_password -> {
                confirmRemovePassword()
                return true
            }
            R.id.mi_save -> {
                // The predicate trims every character up to and including a space, control
                // characters as well as blanks, so a title of only spaces and newlines counts as
                // empty.
                val isEmpty = binding.editTitle.text.toString().trim { it <= ' ' }
                    .isEmpty()
                val isContentEmpty = binding.editContent.text.toString().trim { it <= ' ' }
                    .isEmpty()
                val isListEmpty = mTaskListAdapter.itemCount == 0
                // Only when the title, content and task list are all empty is the note dropped
                // without saving and the screen closed.
                if (isEmpty && isContentEmpty && isListEmpty) {
                    Toaster.showToast(this, getString(R.string.msg_note_empty_discarded))
                    finish()
                    return true
                } else {
                    // Read before saveNote so the choice follows the state the user began with:
                    // new notes close after saving, while existing notes stay open, flash the card
                    // and return to view mode.
                    val isNew = mNote.isNew()
                    saveNote()
                    Toast.makeText(this, "Saved!", Toast.LENGTH_SHORT).show()
                    if (isNew) {
                        finish()
                    } else {
                        Toaster.highlight(binding.noteCard)
                        enterViewMode()
                    }
                    return true
                }
            }
            R.id.mi_star_it -> {
                mNote.starred = true
                // Starring a note that has not been saved only changes the in-memory flag, and it
                // is persisted with the next save; an existing note is written at once.
                if (mNote.isExistingNote()) viewModel.updateNote(mNote)
                updateStarMenu()
                viewModel.analytics.logStarred()
                return true
            }
            R.id.mi_unstar_it -> {
                mNote.starred = false
                if (mNote.isExistingNote()) viewModel.updateNote(mNote)
                updateStarMenu()
                viewModel.analytics.logUnstarred()
                return true
            }
            R.id.mi_pin -> {
                // Pinning marks the note changed and calls saveNote, so it saves straight away,
                // new notes included, together with any unsaved edits held in mNote.
                mNote.isPinned = true
                mNote.setChanged(true)
                saveNote()
                Toaster.showToast(this, "Pinned!")
                updatePinMenu()
                viewModel.analytics.logPinned()
                return true
            }
            R.id.mi_unpin -> {
                mNote.isPinned = false
                mNote.setChanged(true)
                saveNote()
                Toaster.showToast(this, "Pin removed.")
                updatePinMenu()
                viewModel.analytics.logUnpinned()
                return true
            }
            R.id.mi_edit -> {
                enterEditMode()
                return true
            }
            R.id.mi_delete -> {
                // deleteCallback closes the activity once the dialog reports completion.
                DeleteNoteDialog(mNote, deleteCallback).show(supportFragmentManager, null)
                return true
            }
            R.id.mi_note_info -> {
                showNoteInfo()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        dialog.show(supportFragmentManager, null)
        return true
    }

    /**
     * Three cases: an existing note being edited with no changes goes back to view mode instead of
     * closing; any unsaved change asks to save or discard; everything else, such as view mode or
     * an untouched new note, closes normally.
     */
    override fun onBackPressed() {
        if (mNote.isExistingNote() && !hasUnsavedChanges() && !readOnly) {
            enterViewMode()
        } else if (hasUnsavedChanges()) {
            confirmDiscardChanges()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * isExisting is read before super.finish; existing notes leave with a fade, and the
     * interstitial is shown unless saveNote set AppState.skipAds.
     */
    override fun finish() {
        val isExisting = mNote.isExistingNote()
        super.finish()
        if (isExisting) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        if (!AppState.skipAds) ads.showInterstitial(this)
    }

    /* ------------------------------------------------------------------ */
    /*  Activity results                                                   */
    /* ------------------------------------------------------------------ */

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Needs the speech request code, RESULT_OK and a non-null intent; a cancelled recognition
        // leaves the content as it was.
        if (requestCode == speechRequestCode &&
            resultCode == RESULT_OK &&
            intent != null
        ) {
            val speechResults =
                intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (!(speechResults == null || speechResults.size == 0)) {
                val result = speechResults[0]
                binding.editContent.append(" $result")
            }
        }
    }

    /* ------------------------------------------------------------------ */
    /*  Mode transitions                                                  */
    /* ------------------------------------------------------------------ */

    private fun enterViewMode() {
        // Read-only presentation: view menu, close icon, status bar shown and style row hidden,
        // with the title and content locked and their hints cleared.
        showViewMenu()
        binding.toolbar.setNavigationIcon(R.drawable.close_24px)
        binding.noteStatusBar.visibility = View.VISIBLE
        binding.decorCard.visibility = View.GONE
        // A note made only of tasks, with empty content, has its content field hidden entirely,
        // since hideSpeechAction hides editContent as well.
        if (tasks.isNotEmpty() && (
                mNote.content.isNullOrEmpty()
                ) ) {
            hideSpeechAction()
        }
        binding.actionSpeechToText.visibility = View.GONE
        binding.addTask.visibility = View.GONE
        ViewUtils.setReadOnly(binding.editTitle, true)
        binding.editTitle.setHint("")
        // An empty title is hidden in view mode rather than shown as a blank line; enterEditMode
        // makes it visible again.
        if (
            (
                binding.editTitle.text.isNullOrEmpty()
                )
        ) {
            binding.editTitle.visibility = View.GONE
        }
        ViewUtils.setReadOnly(binding.editContent, true)
        binding.editContent.setHint("")
        mTaskListAdapter.setReadOnly(true)
        readOnly = true
    }

    private fun enterEditMode() {
        // resetEditMenu makes every item visible except miEdit, hides miEdit as well, and then
        // lets updateMenuItems pick the star, pin and password items again.
        resetEditMenu()
        binding.toolbar.setNavigationIcon(R.drawable.arrow_back)
        binding.decorCard.visibility = View.VISIBLE
        binding.noteStatusBar.visibility = View.GONE

        // Re-shows the content field that view mode may have hidden for a note made only of tasks.
        showEditorContent()
        if (binding.editContent
            .visibility == View.VISIBLE
        ) {
            updateSpeechVisibility()
        }
        binding.addTask.visibility = View.VISIBLE
        ViewUtils.setEditable(binding.editTitle, true)
        binding.editTitle.setHint(R.string.hint_note_entry_title)
        binding.editTitle.visibility = View.VISIBLE
        ViewUtils.setEditable(binding.editContent, true)
        // The content hint depends on whether the task list is showing, matching what
        // showTaskContainer and hideTaskContainer set.
        if (binding.taskContainer.visibility == View.VISIBLE) {
            binding.editContent.setHint(taskHint)
        } else {
            binding.editContent.setHint(R.string.hint_note_entry_content)
        }
        mTaskListAdapter.setReadOnly(false)
        readOnly = false
    }

    /**
     * Same locking as view mode, but the menu, navigation icon and status bar are left alone,
     * because deleted notes use their own menu.
     */
    private fun enterDeletedMode() {
        binding.decorCard.visibility = View.GONE
        if (tasks.isNotEmpty() &&
            (mNote.content.isNullOrEmpty())
        ) {
            hideSpeechAction()
        }
        binding.actionSpeechToText.visibility = View.GONE
        binding.addTask.visibility = View.GONE
        ViewUtils.setReadOnly(binding.editTitle, true)
        binding.editTitle.setHint("")
        if (
            (
                binding.editTitle.text.isNullOrEmpty()
                )
        ) {
            binding.editTitle.visibility = View.GONE
        }
        ViewUtils.setReadOnly(binding.editContent, true)
        binding.editContent.setHint("")
        mTaskListAdapter.setReadOnly(true)
        readOnly = true
    }

    /* ------------------------------------------------------------------ */
    /*  Editor setup                                                      */
    /* ------------------------------------------------------------------ */

    private fun setupEditor(savedInstanceState: Bundle?) {
        // The overflow icon may be null, so the tint uses a safe call.
        val menuIcon = binding.toolbar.overflowIcon
        menuIcon?.setTint(ContextCompat.getColor(this, R.color.menu_icon_note_activity))

        val activity = this@NoteActivity
        binding.actionSpeechToText.setOnClickListener {
            startSpeechRecognition()
        }
        // The speech button is shown only when some installed app can handle the recognition
        // intent.
        updateSpeechVisibility()

        // A note with a non-empty password shows the unlock dialog and hides the whole layout;
        // onStatusReset makes it visible again after unlocking.
        if (!(mNote.password == null || mNote.password!!.isEmpty())) {
            UnlockNoteDialog(mNote).show(supportFragmentManager, null)
            binding.root.visibility = View.INVISIBLE
        }

        if (mNote.title == null) mNote.title = ""
        // The text is set before the watcher is attached, so loading the note does not mark it
        // changed.
        binding.editTitle.setText(mNote.title)
        binding.editTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val s = editable.toString()
                // Only a real difference in the string sets the changed flag; events that leave
                // the text equal to the stored title do not.
                if (s != mNote.title) {
                    mNote.title = s
                    mNote.setChanged(true)
                }
            }
        })

        if (mNote.content == null) mNote.content = ""
        binding.editContent.setText(mNote.content)
        binding.editContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val s = editable.toString()
                if (s != mNote.content) {
                    mNote.content = s
                    mNote.setChanged(true)
                }
            }
        })

        // The callback runs when the adapter's last task is removed: the container is hidden and
        // the checklist button is enabled again.
        mTaskListAdapter = TaskListAdapter(
            binding.taskContainer,
            tasks,
            this,
            mNote
        ) { onAllTasksRemoved(activity) }

        // The task list is shown for a new-task intent or when tasks already exist, and
        // showTasksOrAddOne adds an empty first task if the list has none.
        if (isNewTask() || tasks.isNotEmpty()) {
            showTasksOrAddOne()
        } else {
            hideTaskContainer()
        }

        // On recreation the task list is shown again for restored tasks, since the views start
        // from the layout's defaults.
        if (savedInstanceState != null) {
            if (tasks.isNotEmpty()) showTasksOrAddOne()
            if (mNote.content.isNullOrEmpty()) onEmptyContent()
        }

        // New plain notes and notes with text go to focusEditor, while task-only notes and new
        // task notes go to onEmptyContent.
        if (mNote.isNew() && !isNewTask()) {
            focusEditor()
        } else if (!mNote.content.isNullOrEmpty()) {
            focusEditor()
        } else if (isNewTask() || tasks.isNotEmpty()) {
            onEmptyContent()
        } else {
            focusEditor()
        }

        if (mNote.isNew()) binding.editContent.requestFocus()
        // Needs mTaskListAdapter, which is created above, because the color helpers refresh it.
        applyNoteStyle()
        bindEditorListeners()

        // Returns false when there is no key event, leaving IME actions to default handling; a
        // non-Enter key event counts as handled only for IME_ACTION_NEXT, and an Enter key event
        // is always consumed.
        binding.editTitle
            .setOnEditorActionListener { _, actionId, event ->
                if (event == null) return@setOnEditorActionListener false
                if (event.keyCode != KeyEvent.KEYCODE_ENTER) return@setOnEditorActionListener actionId == EditorInfo.IME_ACTION_NEXT
                return@setOnEditorActionListener true
            }
    }

    /**
     * Called through the adapter's lambda when its last task is removed.
     */
    private fun onAllTasksRemoved(activity: NoteActivity) {
        activity.hideTaskContainer()
        activity.focusEditor()
    }

    private fun onEmptyContent() {
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindEditorListeners() {
        val activity = this@NoteActivity

        // Each handler receives the activity and works on its fields directly.
        binding.actionAlignment.setOnClickListener { onAlignClick(activity) }
        binding.actionBold.setOnClickListener { onBoldClick(activity) }
        binding.actionTextColor.setOnClickListener { onTextColorClick(activity) }
        binding.actionBackground.setOnClickListener { onBackgroundClick(activity) }
        binding.actionFontFamily.setOnClickListener { onFontCycleClick(activity) }
        binding.actionTextSize.setOnClickListener { onSizeCycleClick(activity) }
        binding.actionNote.setOnClickListener { onEditTaskClick(activity) }
        binding.actionChecklist.setOnClickListener { onTaskToggleClick(activity) }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onAlignClick(activity: NoteActivity) {
        // Moves left to center to right and back to left; any other gravity goes to left,
        // including TOP or START, whose value differs from TOP or LEFT.
        activity.changes.isAlignmentChanged = true
        // Cycles top-left -> top-center -> top-right -> top-left
        var gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        if (activity.binding.editContent.gravity != (Gravity.TOP or Gravity.LEFT)) {
            val noteContentGravity = activity.binding.editContent.gravity
            gravity = if (noteContentGravity == (Gravity.TOP or Gravity.CENTER_HORIZONTAL)) {
                Gravity.TOP or Gravity.RIGHT
            } else {
                Gravity.TOP or Gravity.LEFT
            }
        }
        activity.binding.editContent.gravity = gravity
        activity.mNote.alignmentGravity = gravity
        activity.mNote.setChanged(true)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onBoldClick(activity: NoteActivity) {
        activity.changes.isBoldChanged = true
        val note = activity.mNote
        // Turning bold off builds a NORMAL variant of the current typeface, because setTypeface
        // with NORMAL on a bold typeface keeps it bold.
        if (!note.isAllBold) {
            activity.binding.editContent.setTypeface(activity.binding.editContent.typeface, Typeface.BOLD)
            note.isAllBold = true
        } else {
            val clearBold = Typeface.create(activity.binding.editContent.typeface, Typeface.NORMAL)
            activity.binding.editContent.setTypeface(clearBold, Typeface.NORMAL)
            note.isAllBold = false
        }
        activity.mNote.setChanged(true)
        // Task rows are redrawn so they pick up the new style.
        activity.mTaskListAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onTextColorClick(activity: NoteActivity) {
        activity.changes.isTextColorChanged = true
        // With 3 colors the clicks go to indexes 1 and 2, then index 3 equals the size, so the
        // index wraps to 0 and the note stores 0, meaning the default color.
        activity.textColorIndex++
        if (activity.textColorIndex == activity.textColorList.size) {
            activity.textColorIndex = 0
            activity.mNote.textColor = 0
        } else {
            activity.mNote.textColor = activity.textColorList[activity.textColorIndex]
        }
        activity.applyTextColor()
        activity.mNote.setChanged(true)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onBackgroundClick(activity: NoteActivity) {
        activity.changes.isBackgroundChanged = true
        // A note with no background passes 0, which the picker gets as its current value;
        // otherwise the resolved color is passed.
        val existingColor = if (
            activity.mNote.backgroundColor == 0
        ) {
            0
        } else {
            activity.backgroundColor
        }
        // The picker's choice comes back through onColorPicked with type "background".
        val dialog = ColorPickerDialog.newInstance("background", existingColor)
        dialog.show(activity.supportFragmentManager, null)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onFontCycleClick(activity: NoteActivity) {
        activity.changes.isFontFamilyChanged = true
        // Index 0 restores defaultTypeface; other indexes load NoteStyles.typeface, and the title
        // always keeps its bold style.
        activity.fontFamilyIndex++
        if (activity.fontFamilyIndex == NoteStyles.fontFamilyCount()) {
            activity.fontFamilyIndex = 0
            activity.mNote.fontFamilyIndex = 0
            activity.binding.editContent.typeface = activity.defaultTypeface
            activity.binding.editTitle.setTypeface(activity.defaultTypeface, Typeface.BOLD)
        } else {
            activity.mNote.fontFamilyIndex = activity.fontFamilyIndex
            activity.binding.editContent.typeface =
                NoteStyles.typeface(activity, activity.fontFamilyIndex)
            activity.binding.editTitle.setTypeface(
                NoteStyles.typeface(activity, activity.fontFamilyIndex),
                Typeface.BOLD
            )
        }
        activity.mNote.setChanged(true)
        activity.mTaskListAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onSizeCycleClick(activity: NoteActivity) {
        activity.changes.isTextSizeChanged = true
        // On wrap the note stores 0 and the view falls back to defaultTextSize truncated to whole
        // sp, for example 16.9 becomes 16.
        activity.fontSizeIndex++
        if (activity.fontSizeIndex == activity.fontSizeList.size) {
            activity.fontSizeIndex = 0
            activity.mNote.textSize = 0
            activity.applyTextSize(activity.defaultTextSize.toInt())
        } else {
            val textSize = activity.fontSizeList[activity.fontSizeIndex]
            activity.applyTextSize(textSize)
            activity.mNote.textSize = textSize
        }
        activity.mNote.setChanged(true)
        activity.mTaskListAdapter.notifyDataSetChanged()
    }

    private fun onEditTaskClick(activity: NoteActivity) {
        activity.focusEditor()
    }

    private fun onTaskToggleClick(activity: NoteActivity) {
        activity.showTasksOrAddOne()
        val strBody = activity.binding.editContent.text.toString()
        if (strBody.isEmpty()) {
            activity.onEmptyContent()
        }
    }

    /* ------------------------------------------------------------------ */
    /*  Style / color application                                         */
    /* ------------------------------------------------------------------ */

    private fun applyNoteStyle() {
        bindStatusBar()
        // For gravity, size, background and font, 0 in the note means unset, so the layout's
        // defaults are kept.
        if (mNote.alignmentGravity != 0) binding.editContent.gravity = mNote.alignmentGravity
        if (mNote.textSize != 0) applyTextSize(mNote.textSize)
        binding.editContent.setHintTextColor(hintColor)
        binding.editTitle.setHintTextColor(hintColor)
        applyTextColor()
        // Syncs bgColorIndex with the stored background when that color is in the palette; -1
        // leaves the index alone.
        if (mNote.backgroundColor != 0) {
            val index =
                NoteStyles.indexOfColor(
                    bgColorList,
                    mNote.backgroundColor
                )
            if (index != -1) bgColorIndex = index
        }
        applyBackgroundColor()
        if (mNote.fontFamilyIndex != 0) {
            binding.editContent.typeface = NoteStyles.typeface(this, mNote.fontFamilyIndex)
            binding.editTitle.setTypeface(NoteStyles.typeface(this, mNote.fontFamilyIndex), Typeface.BOLD)
        }
        // Bold is applied after the font family so that it lands on the chosen typeface.
        if (mNote.isAllBold) binding.editContent.setTypeface(binding.editContent.typeface, Typeface.BOLD)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun applyBackgroundColor() {
        // The stored value, where 0 means none, is resolved to a real color, which is also used
        // for the system status bar.
        backgroundColor = NoteStyles.resolveBackground(mNote.backgroundColor).also {
            Toaster.setStatusBarColor(this, it)
        }
        binding.toolbar.backgroundTintList =
            ColorStateList.valueOf(backgroundColor)
        binding.noteLayout.setBackgroundColor(backgroundColor)
        binding.noteCard.setCardBackgroundColor(backgroundColor)
        binding.decorCard.setCardBackgroundColor(backgroundColor)
        binding.noteStatusBar.setBackgroundColor(backgroundColor)
        mTaskListAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun applyTextColor() {
        // A stored 0 resolves to the default text color, and the adapter receives the same color
        // for the task rows.
        textColor = NoteStyles.resolveTextColor(mNote.textColor)
        binding.editContent.setTextColor(textColor)
        binding.editTitle.setTextColor(textColor)
        mTaskListAdapter.setTextColor(textColor)
        mTaskListAdapter.notifyDataSetChanged()
    }

    private fun applyTextSize(spValue: Int) {
        // The title is one sp larger than the content: 18 gives content 18 sp and title 19 sp.
        binding.editContent.textSize = spValue.toFloat()
        binding.editTitle
            .textSize = spValue + 1.toFloat()
    }

    private fun bindStatusBar() {
        // The lock icon shows only when the note has a non-empty password.
        binding.statusLock.visibility = if (
            !(
                mNote.password.isNullOrEmpty()
                )
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.statusPin.visibility = if (mNote.isPinned) View.VISIBLE else View.GONE
        // Reads the category from the view model, which onCategoryChanged updates.
        binding.statusCategory.visibility = if (viewModel.category == null) View.GONE else View.VISIBLE
        binding.statusCategory.text = viewModel.category?.categoryName
        binding.statusCategory.setOnClickListener { onStatusCategoryClick() }
    }

    private fun onStatusCategoryClick() {
        openLabelPicker()
    }

    /* ------------------------------------------------------------------ */
    /*  Menu management                                                   */
    /* ------------------------------------------------------------------ */

    private fun resetEditMenu() {
        // The menu may not exist yet when edit mode is entered, and this guard also keeps the
        // lateinit items from being read then.
        if (!::optionsMenu.isInitialized) return
        setMenuItemsVisible(optionsMenu, miEdit, true)
        miEdit.isVisible = false
        updateMenuItems()
    }

    /**
     * Delete, share and info apply only to notes that already exist.
     */
    private fun updateMenuItems() {
        val isExisting = mNote.isExistingNote()
        miDelete.isVisible = isExisting
        miShare.isVisible = isExisting
        miInfo.isVisible = isExisting
        updateStarMenu()
        updatePasswordMenu()
        updatePinMenu()
    }

    /**
     * Save and both star items are hidden in view mode, and pin is recomputed; the other items
     * keep their visibility.
     */
    private fun showViewMenu() {
        if (!::optionsMenu.isInitialized) return
        miEdit.isVisible = true
        miSave?.isVisible = false
        miStar?.isVisible = false
        miUnstar?.isVisible = false
        updatePinMenu()
    }

    /**
     * Uses identity comparison, so only that exact MenuItem instance is skipped.
     */
    private fun setMenuItemsVisible(menu: Menu, exclude: MenuItem?, visible: Boolean) {
        val size = menu.size()
        for (idx in 0 until size) {
            val item = menu.getItem(idx)
            if (item !== exclude) item.isVisible = visible
        }
    }

    private fun updatePasswordMenu() {
        // Exactly one of set-password and remove-password is visible; the !! calls assume the note
        // menu has been created.
        val hasPassword = mNote.password != null && !mNote.password!!.isEmpty()
        if (hasPassword) {
            miRemovePassword!!.isVisible = true
            miSetPassword!!.isVisible = false
        } else {
            miSetPassword!!.isVisible = true
            miRemovePassword!!.isVisible = false
        }
        binding.statusLock.visibility = if (hasPassword) View.VISIBLE else View.GONE
    }

    private fun updatePinMenu() {
        val isPinned = mNote.isPinned
        if (isPinned) {
            miUnpin!!.isVisible = true
            miPin!!.isVisible = false
        } else {
            miPin!!.isVisible = true
            miUnpin!!.isVisible = false
        }
        binding.statusPin.visibility = if (isPinned) View.VISIBLE else View.GONE
    }

    /**
     * Hides both items and then shows the one that toggles the current starred state.
     */
    private fun updateStarMenu() {
        val isStarred = mNote.starred
        miStar!!.isVisible = false
        miUnstar!!.isVisible = false
        val item = if (isStarred) miUnstar else miStar
        item!!.isVisible = true
    }

    /* ------------------------------------------------------------------ */
    /*  Helpers                                                           */
    /* ------------------------------------------------------------------ */

    private fun focusEditor() {
    }

    private fun onInfoDismissed(dialog: DialogInterface, which: Int) {
    }

    private fun isNewTask(): Boolean = action == "Write_New_Task"

    /**
     * Saves through the view model, logs the style changes, then broadcasts
     * ACTION_APPWIDGET_UPDATE with every single-note widget id so those widgets redraw.
     */
    private fun saveNote() {
        viewModel.saveNote()
        applyChangesToNote()

        val intent = Intent(this, WidgetSingleNoteProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val ids = AppWidgetManager.getInstance(this)
            .getAppWidgetIds(
                ComponentName(this.application, WidgetSingleNoteProvider::class.java)
            )
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        sendBroadcast(intent)

        // When AppState.shouldRefresh is set, the next finish skips the interstitial.
        if (AppState.shouldRefresh) AppState.skipAds = true
    }

    private fun hasUnsavedChanges(): Boolean {
        // A new note with no text and no tasks never counts as changed, so leaving it asks
        // nothing.
        if (mNote.isNew() && mNote.isNoteEmpty() && mTaskListAdapter.hasNoTasks()) {
            return false
        }
        if (readOnly) return false
        if (mNote.isChanged) return true
        // For a note that had tasks, emptying the list or changing any task counts as a change.
        if (mNote.hadTasks) {
            if (tasks.isEmpty()) return true
            for (task in tasks) {
                if (task.isChanged) return true
            }
        }
        if (mNote.isExistingNote() && viewModel.hasPendingDeletions()) return true
        // A note that had no tasks counts as changed once at least one task exists.
        return !mNote.hadTasks && tasks.size > 0
    }

    /**
     * DISCARD closes without saving, SAVE saves and then closes, and cancelling the dialog keeps
     * the user in the editor.
     */
    private fun confirmDiscardChanges() {
        val activity = this@NoteActivity
        val builder = AlertBuilder(this)
        builder.setTitle("Save changes")
        builder.setMessage("Do you want to save the changes?")
        builder.setNegativeButton(
            "DISCARD"
        ) { _, _ -> onDiscardConfirmed(activity) }
        builder.setCancelable(true)
        builder.setPositiveButton(
            "SAVE"
        ) { _, _ -> onSaveConfirmed(activity) }
        builder.create().show()
    }

    private fun onDiscardConfirmed(activity: NoteActivity) {
        activity.finish()
    }

    /**
     * The toast uses the activity as its context, so it appears even though finish has already
     * been called.
     */
    private fun onSaveConfirmed(activity: NoteActivity) {
        activity.saveNote()
        activity.finish()
        Toast.makeText(activity, "Saved!", Toast.LENGTH_SHORT).show()
    }

    private fun confirmRemovePassword() {
        val activity = this
        val builder = AlertBuilder(this)
        builder.setTitle("Remove password")
        builder.setMessage("Do you want to remove password from this note?")
        builder.setPositiveButton(
            "REMOVE"
        ) { _, _ -> onRemovePasswordConfirmed(activity) }
        builder.setNegativeButton("CANCEL", null)
        builder.show()
    }

    /**
     * Clears the password, saves at once and refreshes the menu and lock icon.
     */
    private fun onRemovePasswordConfirmed(activity: NoteActivity) {
        activity.mNote.password = null
        activity.mNote.setChanged(true)
        activity.saveNote()
        activity.updatePasswordMenu()
        Toast.makeText(activity, "Password removed.", Toast.LENGTH_SHORT).show()
    }

    private fun showNoteInfo() {
        val builder = AlertBuilder(this)
        builder.setTitle("Information")
        builder.setMessage("Last modified on: " + formatLastModified())
        builder.setPositiveButton(
            "OK"
        ) { dialog, which -> onInfoDismissed(dialog, which) }
        builder.show()
    }

    /**
     * The pattern gives an abbreviated month, the day, an apostrophe with a two-digit year, the
     * word "at", and a 12-hour time with an AM or PM marker. Any failure, a null timestamp
     * included, yields "Unknown".
     */
    private fun formatLastModified(): String {
        return try {
            DateUtils.format(
                mNote.lastModTimestamp!!,
                "MMM d ''yy 'at' h:mm a"
            )!!
        } catch (e: Exception) {
            "Unknown"
        }
    }

    /**
     * Logs one event for each style category touched in this activity, with the note's current
     * value. For alignment, START and END are converted to LEFT and RIGHT for a left-to-right
     * layout and the horizontal bits kept, so TOP or CENTER_HORIZONTAL logs "center" and anything
     * other than center or left logs "right".
     */
    private fun applyChangesToNote() {
        if (changes.isAlignmentChanged) {
            val alignVal = Gravity.getAbsoluteGravity(mNote.alignmentGravity, View.LAYOUT_DIRECTION_LTR) and Gravity.HORIZONTAL_GRAVITY_MASK
            val alignStr = if (alignVal == Gravity.CENTER_HORIZONTAL) {
                "center"
            } else if (alignVal == Gravity.LEFT) {
                "left"
            } else {
                "right"
            }
            viewModel.analytics.logStyleChange("alignment", alignStr)
        }
        if (changes.isBoldChanged) {
            viewModel.analytics.logStyleChange(
                "bold",
                if (mNote.isAllBold) "true" else "false"
            )
        }
        if (changes.isTextSizeChanged) {
            viewModel.analytics.logStyleChange("textSize", mNote.textSize.toString())
        }
        if (changes.isFontFamilyChanged) {
            viewModel.analytics.logStyleChange(
                "fontFamily",
                NoteStyles.fontFamilyName(mNote.fontFamilyIndex)
            )
        }
        if (changes.isTextColorChanged) {
            viewModel.analytics.logStyleChange(
                "textColor",
                NoteStyles
                    .colorName(mNote.textColor)
            )
        }
        if (changes.isBackgroundChanged) {
            viewModel.analytics.logStyleChange(
                "backgroundColor",
                NoteStyles
                    .colorName(mNote.backgroundColor)
            )
        }
    }

    /**
     * The checklist button is disabled while the list is shown and re-enabled by
     * hideTaskContainer.
     */
    private fun showTaskContainer() {
        binding.taskContainer.visibility = View.VISIBLE
        binding.actionChecklist.isEnabled = false
        binding.editContent.setHint(taskHint)
    }

    /**
     * An empty list gets its first task by clicking the adapter's own add button, which runs the
     * same code path as a user tap.
     */
    private fun showTasksOrAddOne() {
        showTaskContainer()
        if (mTaskListAdapter.itemCount == 0) {
            mTaskListAdapter.addTaskButton().performClick()
        }
    }

    /**
     * Hides the content field as well as the speech button, which is how task-only notes drop the
     * empty text area.
     */
    private fun hideSpeechAction() {
        binding.editContent.visibility = View.GONE
        binding.actionSpeechToText.visibility = View.GONE
    }

    private fun showEditorContent() {
        binding.editContent.visibility = View.VISIBLE
        updateSpeechVisibility()
    }

    private fun hideTaskContainer() {
        binding.taskContainer.visibility = View.GONE
        binding.actionChecklist.isEnabled = true
        binding.editContent.setHint(R.string.hint_note_entry_content)
    }

    private fun updateSpeechVisibility() {
        val speechIntent = createSpeechIntent()
        val hasSpeechApp = speechIntent.resolveActivity(packageManager) != null
        binding.actionSpeechToText.visibility = if (hasSpeechApp) View.VISIBLE else View.GONE
    }

    /**
     * Free-form recognition in the device's default locale, given as a language tag; the same
     * intent is used for the availability check and for launching.
     */
    private fun createSpeechIntent(): Intent {
        val intent = Intent(
            android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH
        )
        intent.putExtra(
            android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        intent.putExtra(
            android.speech.RecognizerIntent.EXTRA_LANGUAGE,
            Locale.getDefault().toLanguageTag()
        )
        return intent
    }

    /**
     * The positive button gets its listener after show, which replaces the dialog's own click
     * handling.
     */
    private fun showSetPasswordDialog() {
        val dialogBinding =
            DialogPasswordBinding.inflate(layoutInflater, null, false)
        val activity = this@NoteActivity

        val dialog = AlertBuilder(this)
            .setTitle("Set password")
            .setView(dialogBinding.root)
            .setPositiveButton("SAVE", null)
            .setNegativeButton("CANCEL", null)
            .show()
        // SAVE keeps the dialog open on a short password, so that its error shows
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            onPasswordEntered(dialogBinding, activity)
            // The dialog closes once the note's password equals the typed text, which happens only
            // after onPasswordEntered has stored it.
            if (activity.mNote.password == dialogBinding.passwordLayout.editText!!.text.toString()) dialog.dismiss()
        }
    }

    private fun onPasswordEntered(
        dialogBinding: DialogPasswordBinding,
        activity: NoteActivity
    ) {
        val passwordEditText =
            dialogBinding.passwordLayout
                .editText
        var password = passwordEditText!!.text.toString()
        // "abc" shows the error and saves nothing, while "abcd" is stored, saved and logged.
        if (password.length < 4) {
            dialogBinding.passwordLayout.error =
                "Minimum 4 characters required."
            return
        }
        activity.mNote.password = password
        activity.mNote.setChanged(true)
        activity.saveNote()
        activity.updatePasswordMenu()
        Toast.makeText(
            activity,
            "Password has been set successfully!",
            0
        ).show()
        activity.viewModel.analytics.logPasswordSet()
    }

    /**
     * A failure to launch recognition is recorded in Crashlytics instead of crashing the screen.
     */
    private fun startSpeechRecognition() {
        try {
            val speechIntent = createSpeechIntent()
            startActivityForResult(speechIntent, speechRequestCode)
            viewModel.analytics.logSpeechToText()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The note's current category id is passed so the picker can start from it; the result comes
     * back through onCategoryChanged.
     */
    private fun openLabelPicker() {
        LabelPickerDialog.newInstance(
            mNote.categoryId
        )
            .show(supportFragmentManager, null)
    }

    /**
     * Custom styles pass the picked value through NoteStyles.textColorAt or backgroundColorAt
     * before storing; other types change nothing except the changed flag set below.
     */
    override fun onColorPicked(type: String, requestCode: Int, color: Int) {
        if (type == "text") {
            var textColorToStore = color
            if (NoteStyles.isCustomStyle()) {
                textColorToStore = NoteStyles.textColorAt(color)
            }
            mNote.textColor = textColorToStore
            applyTextColor()
        } else if (type == "background") {
            var bgColorToStore = color
            if (NoteStyles.isCustomStyle()) {
                bgColorToStore = NoteStyles
                    .backgroundColorAt(bgColorToStore)
            }
            mNote.backgroundColor = bgColorToStore
            applyBackgroundColor()
        }
        mNote.setChanged(true)
    }

    /**
     * Set by the style handlers and read only by applyChangesToNote for analytics logging.
     */
    class ChangeFlags {
        var isTextSizeChanged = false
        var isBoldChanged = false
        var isTextColorChanged = false
        var isFontFamilyChanged = false
        var isAlignmentChanged = false
        var isBackgroundChanged = false
    }

    /**
     * Runs after a successful unlock: the layout hidden by setupEditor becomes visible.
     */
    override fun onStatusReset() {
        binding.root.visibility = View.VISIBLE
        viewModel.analytics.logNoteUnlocked()
    }

    /**
     * Null clears both the label and the note's category id; an existing note is written at once,
     * while a new note keeps the change until it is saved.
     */
    override fun onCategoryChanged(category: Category?) {
        if (category == null) {
            this.category = null
            viewModel.setCategory(this.category)
            this.mNote.categoryId = null
        } else {
            this.category = category
            viewModel.setCategory(this.category)
            this.mNote.categoryId = category.id
            binding.statusCategory.text = category.categoryName
            viewModel.analytics.logLabelSelected()
            Toaster.showToast(this, "Label selected: " + (this.category?.categoryName ?: ""))
        }
        if (mNote.isExistingNote()) viewModel.updateNote(mNote)
        binding.statusCategory.visibility = if (category == null) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Builds the intent that initFromIntent reads as "View_Existing_Note" together with the
         * note id.
         */
        @JvmStatic
        fun createIntent(context: Context?, noteId: String?): Intent {
            return Intent(context, NoteActivity::class.java)
                .setAction("View_Existing_Note")
                .putExtra("extra_note_id", noteId)
        }
    }
}
