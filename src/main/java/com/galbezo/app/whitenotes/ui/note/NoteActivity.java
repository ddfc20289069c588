/*
 * Edits one note: its title, content text, optional task list, category chip, whole-note
 * formatting (alignment, bold, text colour, background, font, size) and star, pin and password
 * flags. onCreate takes the note, category and tasks from a view model, filled according to the
 * intent action (new note, new task note, existing note by id, or text shared from another app).
 * It then binds views whose listeners write each edit into that shared note object and set its
 * isChanged flag. Up and Back go through dialogSaveNote, which prompts only when hasNoteChanged
 * finds edits. saveNote inserts or updates the note, then its tasks under the resulting key, and
 * broadcasts a widget refresh.
 */
package com.galbezo.app.whitenotes.ui.note;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galbezo.app.whitenotes.AskNotePasswordDialog;
import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.ResList;
import com.galbezo.app.whitenotes.WidgetSingleNote;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.databinding.ActivityNoteBinding;
import com.galbezo.app.whitenotes.databinding.DialogSetPasswordBinding;
import com.galbezo.app.whitenotes.ui.helpers.Share;
import com.galbezo.app.whitenotes.util.Ads;
import com.galbezo.app.whitenotes.util.DateTimeHelper;
import com.galbezo.app.whitenotes.util.StringHelper;
import com.galbezo.app.whitenotes.util.UiHelper;

import java.util.List;

/**
 * Implements OnCompleteListener<Category> so the label dialog opened from the category chip can
 * hand the chosen category back through onComplete.
 */
public class NoteActivity extends AppCompatActivity implements OnCompleteListener<Category> {
	/**
	 * Actions read in onCreate to decide how the note is filled; an intent with no action is
	 * treated as ACTION_WRITE_NEW_NOTE.
	 */
	public static final String ACTION_WRITE_NEW_NOTE = "Write_New_Note";
	public static final String ACTION_WRITE_NEW_TASK = "Write_New_Task";
	public static final String ACTION_VIEW_EXISTING_NOTE = "View_Existing_Note";

	/**
	 * Builds the intent for opening a saved note; onCreate reads the id back from the same
	 * "extra_note_id" key.
	 */
	public static Intent noteIntent(Context context, String noteId){
		return new Intent(context, NoteActivity.class)
			.setAction(ACTION_VIEW_EXISTING_NOTE)
			.putExtra("extra_note_id", noteId);
	}

	/**
	 * These hold the view model's own category, note and task list, so every edit made through
	 * them also changes the view model's copies.
	 */
	Category mCategory;
	Note mNote;
	List<Task> mTasks;
	String mIntentAction;

	/** Options Menu Items Start here  */
	MenuItem miStarIt, miUnstarIt, miPinIt, miUnpinIt;
	/**
	 * Menu item fields stay null until onCreateOptionsMenu runs, and the adjust methods below
	 * dereference them, so they can only be called after the menu exists.
	 */
	MenuItem miSetPwd, miRemovePwd;

	/**
	 * A null or empty password both count as no password; exactly one of the set and remove items
	 * is left visible.
	 */
	void adjustPasswordAction(){
		if (mNote.password == null || mNote.password.isEmpty()){
			miSetPwd.setVisible(true);
			miRemovePwd.setVisible(false);
		}else {
			miRemovePwd.setVisible(true);
			miSetPwd.setVisible(false);
		}
	}

	/**
	 * Hides both items first, then shows the one that matches the current starred flag.
	 */
	void adjustStarAction(){
		miUnstarIt.setVisible(false);
		miStarIt.setVisible(false);

		if(mNote.starred){
			miUnstarIt.setVisible(true);
		}else {
			miStarIt.setVisible(true);
		}
	}

	/**
	 * Shows only the item that reverses the current pin state.
	 */
	void adjustPinAction(){
		if (mNote.isPinned){
			miUnpinIt.setVisible(true);
			miPinIt.setVisible(false);
		}else {
			miPinIt.setVisible(true);
			miUnpinIt.setVisible(false);
		}
	}
	/** Options Menu Items End here  */

	List<Integer> bgColorList;
	/**
	 * Option lists cycled by the formatting buttons; each button's index field below says which
	 * entry is in use.
	 */
	List<Integer> textColorList;
	List<Typeface> fontList;
	List<Integer> fontSizeList;

	/**
	 * Captured from editContent before the note's own formatting is applied, so the reset step of
	 * each cycle can restore the layout's original look.
	 */
	Typeface defaultFont;
	int defaultTextColor;
	float defaultTextSize;

	/**
	 * Shares mTasks, mNote and editContent with this activity, so rows it edits change the same
	 * objects that saveNote writes.
	 */
	TaskListAdapter mTaskListAdapter;

	InterstitialAd mInterstitialAd;
	NoteActivityViewModel viewModel;
	public ActivityNoteBinding binding;

	/**
	 * With no category the chip shows the add-label prompt without an icon; otherwise it shows the
	 * category name with the label icon.
	 */
	void adjustCategoryAction(){
		if (mCategory == null) {
			binding.categoryChip.setText(getString(R.string.btn_title_add_label));
			binding.categoryChip.setChipIcon(null);
		} else {
			binding.categoryChip.setText(mCategory.categoryName);
			binding.categoryChip.setChipIconResource(R.drawable.ic_label_outline_black);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = ActivityNoteBinding.inflate(getLayoutInflater(), null, false);
		setContentView(binding.getRoot());

		Toolbar toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("");

		// A view model obtained from ViewModelProvider is retained across configuration changes,
		// which is why the note is only initialized when there is no saved state.
		viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(NoteActivityViewModel.class);
		Intent intent = getIntent();
		mIntentAction = intent.getAction();
		String type = intent.getType();
		if ( mIntentAction == null)
			mIntentAction = ACTION_WRITE_NEW_NOTE;

		// On recreation the view model already holds the note, so skipping this step keeps unsaved
		// edits from being overwritten by a reload.
		if (savedInstanceState == null) {

			switch (mIntentAction) {
				case ACTION_WRITE_NEW_NOTE:
				// New notes and new task notes use the view model's default note unchanged.
				case ACTION_WRITE_NEW_TASK:
					break;
				case ACTION_VIEW_EXISTING_NOTE:
					String note_id = intent.getStringExtra("extra_note_id");
					viewModel.initializeExisting(this, note_id);
					break;

				case Intent.ACTION_SEND:
					// For shared text, the title is subject followed by title, each null-safe. The
					// content is the text immediately followed by the EXTRA_EMAIL entries joined
					// with ", ". For example, text "Hi" with entries {"a","b"} gives "Hia, b".
					if (type != null)
						if (type.startsWith("text/")) {
							String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
							String title = intent.getStringExtra(Intent.EXTRA_TITLE);
							String[] from = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
							String text = intent.getStringExtra(Intent.EXTRA_TEXT);
							viewModel.note.title = StringHelper.nonNullString(subject) + StringHelper.nonNullString(title);
							viewModel.note.content = StringHelper.nonNullString(text) + (from == null ? "" : TextUtils.join(", ", from));
						}
					break;
			}
		}

		mCategory = viewModel.category;
		mNote = viewModel.note;
		mTasks = viewModel.tasks;

		bgColorList = ResList.getBackgroundColorList(this);
		textColorList = ResList.getTextColorList(this);
		try { fontList = ResList.getFontFamilyList(this); }
		catch (Exception e){}

		fontSizeList = ResList.getFontSizeList();
		// getTextSize returns pixels while setTextSize(float) expects sp, so dividing by
		// scaledDensity converts: 42 px at a scaledDensity of 3 gives 14.
		defaultTextSize = binding.editContent.getTextSize()/getResources().getDisplayMetrics().scaledDensity;
		defaultFont = binding.editContent.getTypeface();
		defaultTextColor = binding.editContent.getCurrentTextColor();

		// A note with a non-empty password opens AskNotePasswordDialog, and the whole layout is
		// made invisible so its text cannot be read behind the dialog.
		if (mNote.password != null && !mNote.password.isEmpty()){
			new AskNotePasswordDialog(this, mNote).show(getSupportFragmentManager(), null);
			binding.getRoot().setVisibility(View.INVISIBLE);
		}

		{
			binding.categoryChip.setClickable(true);
			// Opens the label picker; its result arrives in onComplete, which updates the chip.
			binding.categoryChip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new LabelSelectionDialogFragment(NoteActivity.this)
						.show(getSupportFragmentManager(), null);
				}
			});
			if (mCategory != null)
				binding.categoryChip.setText(mCategory.categoryName);
			adjustCategoryAction();
		}

		// Note Title and Content
		{
			// Text is filled in before the watcher is attached, so loading the note does not mark
			// it as changed.
			binding.editTitle.setText(mNote.title);
			binding.editTitle.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

				@Override
				public void afterTextChanged(Editable editable) {
					String newtxt = editable.toString();
					// Compares with the stored title so a text event that leaves the value the
					// same does not flag the note as changed.
					if (!newtxt.equals(mNote.title)){
						mNote.title = newtxt;
						mNote.isChanged = true;
					}
				}
			});

			// As with the title, the content is set before its watcher exists.
			binding.editContent.setText(mNote.content);
			binding.editContent.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

				@Override
				public void afterTextChanged(Editable editable) {
					String newTxt = editable.toString();
					if (!newTxt.equals(mNote.content)){
						mNote.content = newTxt;
						mNote.isChanged = true;
					}
				}
			});

			// Zero means "not set" for these formatting fields, leaving the layout's defaults in
			// place.
			if (mNote.alignmentGravity != 0)
				binding.editContent.setGravity(mNote.alignmentGravity);

			if (mNote.textSize != 0)
				binding.editContent.setTextSize(mNote.textSize);

			if (mNote.textColor != 0)
				binding.editContent.setTextColor(mNote.textColor);

			if (mNote.backgroundColor != 0)
				binding.noteMaterial.setBackgroundColor(mNote.backgroundColor);

			// fontFamilyIndex indexes fontList, and 0 stands for the default font.
			if (mNote.fontFamilyIndex != 0)
				binding.editContent.setTypeface(fontList.get(mNote.fontFamilyIndex));

			// Bold is applied after the font so it builds on the chosen typeface.
			if (mNote.isAllBold)
				binding.editContent.setTypeface(binding.editContent.getTypeface(), Typeface.BOLD);

			// Content is shown for a new plain note, for any non-empty content, or when a non-task
			// note has no tasks. For example, a saved note with empty content and two tasks fails
			// every clause and starts with the content field hidden.
			if ((mNote.isNew() && !isNewTaskNote()) || ( mNote.content != null && !mNote.content.isEmpty() ) || (!isNewTaskNote() && mTasks.size() == 0))
				showContentTxt();
			else
				hideContentTxt();

			if(mNote.isNew())
				binding.editContent.requestFocus();
		}

		// Task Container
		{
			mTaskListAdapter = new TaskListAdapter(binding.taskContainer, mTasks, this, binding.editContent,	mNote);

			// Task rows appear for a new task note or when the note already has tasks; otherwise
			// only the show-tasks button is visible.
			if(isNewTaskNote() || mTasks.size() > 0)
				showTaskContainerAppropriately();
			else
				hideTaskContainer();

		}

		// Modified Info
		{
			// If the timestamp cannot be formatted, the last-modified line is hidden instead of
			// being shown half-filled.
			try {
				String dateTxt = DateTimeHelper.formatDateTime(mNote.timestamp, "EEE MMM d 'at' h:mm a");
				String messageTemplate = getString(R.string.template_note_detail_last_modified);

				binding.lastModified.setText(String.format(messageTemplate, dateTxt));
			}catch (Exception e){
				UiHelper.viewGone(binding.lastModified);
			}
			// A new note has no modification time worth showing.
			if (mNote.isNew())
				UiHelper.viewGone(binding.lastModified);
		}

		// After recreation, visibility is derived again from current data: any tasks show the
		// container, and empty content hides the text field.
		if (savedInstanceState != null) {
			if (mTasks.size() > 0) showTaskContainerAppropriately();

			if (StringHelper.isEmpty(mNote.content))
				hideContentTxt();
		}

		// AdMob
		{
			// The interstitial set up here is shown from finish.
			mInterstitialAd = Ads.setupInterstitialAd(getApplicationContext());

			AdView adView = findViewById(R.id.adView);
			AdRequest adRequest = Ads.createAdRequest();
			adView.loadAd(adRequest);
		}

		// Note Editing Tools
		{
			binding.showContentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) { showContentTxt(); }});

			// Opening tasks also hides the content field if nothing has been typed in it.
			binding.showTaskButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showTaskContainerAppropriately();

					if (StringHelper.isEmpty(binding.editContent.getText().toString()))
						hideContentTxt();
				}});

			// Any gravity other than the first two states, such as right|top, wraps back to
			// left|top.
			binding.alignmentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditText editText = binding.editContent;

					// Cycles left -> center -> right, each aligned to the top
					int newAlignment = Gravity.LEFT | Gravity.TOP;

					if (editText.getGravity() == (Gravity.LEFT | Gravity.TOP))
						newAlignment = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					else if (editText.getGravity() == (Gravity.CENTER_HORIZONTAL | Gravity.TOP))
						newAlignment = Gravity.RIGHT | Gravity.TOP;

					editText.setGravity(newAlignment);
					mNote.alignmentGravity = newAlignment;
					mNote.isChanged = true;
				}});

			binding.boldButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!mNote.isAllBold) {
						binding.editContent.setTypeface(binding.editContent.getTypeface(), Typeface.BOLD);
						mNote.isAllBold = true;
					} else {
						// setTypeface with NORMAL keeps the given typeface's own style, so
						// Typeface.create first derives a non-bold version of the current face.
						binding.editContent.setTypeface(
							Typeface.create(binding.editContent.getTypeface(), Typeface.NORMAL), Typeface.NORMAL
						);
						mNote.isAllBold = false;
					}
					mNote.isChanged = true;
					// The task list is refreshed after changes that affect text styling; the
					// background button below does not refresh it.
					mTaskListAdapter.notifyDataSetChanged();
				}});

			binding.textColorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The index is incremented before use, so the first click picks entry 1. With
					// three colours, clicks go 1, 2, then wrap to the default colour and store 0.
					textColorIndex ++;
					if (textColorIndex == textColorList.size()) {
						textColorIndex = 0;
						mNote.textColor = 0;
						binding.editContent.setTextColor(defaultTextColor);
					}else{
						int color = textColorList.get(textColorIndex);
						mNote.textColor = color;
						binding.editContent.setTextColor(color);
					}
					mNote.isChanged = true;
					mTaskListAdapter.notifyDataSetChanged();
				}});

			binding.bgColorBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					bgColorIndex ++;
					// On wrap the background returns to the platform edit-box drawable rather than
					// a colour, and 0 is stored as "no colour".
					if (bgColorIndex == bgColorList.size()) {
						bgColorIndex = 0;
						mNote.backgroundColor = 0;
						binding.noteMaterial.setBackgroundResource(android.R.drawable.editbox_background_normal);
					}else{
						int color = bgColorList.get(bgColorIndex);
						mNote.backgroundColor = color;
						binding.noteMaterial.setBackgroundColor(color);
					}
					mNote.isChanged = true;
				}});

			binding.fontFamilyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					fontIndex++;
					// On wrap the captured default font is restored and index 0 is stored,
					// matching the check in onCreate.
					if (fontIndex == fontList.size()){
						fontIndex = 0;
						mNote.fontFamilyIndex = 0;
						binding.editContent.setTypeface(defaultFont);
					}else {
						mNote.fontFamilyIndex = fontIndex;
						binding.editContent.setTypeface(fontList.get(fontIndex));
					}
					mNote.isChanged = true;
					mTaskListAdapter.notifyDataSetChanged();
				}});

			binding.textSizeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sizeIndex ++;
					// On wrap the captured default size in sp is restored and textSize is stored
					// as 0.
					if (sizeIndex == fontSizeList.size()) {
						sizeIndex = 0;
						mNote.textSize = 0;
						binding.editContent.setTextSize(defaultTextSize);
					}else{
						int newSize = fontSizeList.get(sizeIndex);
						binding.editContent.setTextSize(newSize);
						mNote.textSize = newSize;
					}
					mNote.isChanged = true;
					mTaskListAdapter.notifyDataSetChanged();
				}});
		}
	}

	/**
	 * A null category clears the label. The change is written at once only for an already saved
	 * note; a new note carries categoryId until saveNote inserts it.
	 */
	@Override
	public void onComplete(Category category) {
		if (category == null) {
			mCategory = null;
			viewModel.category = null;
			mNote.categoryId = null;
		}
		else {
			mCategory = category;
			viewModel.category = category;
			mNote.categoryId = category.id;
		}

		if (mNote.isExistingNote())
			NoteRepository.getInstance(this).notes.update(mNote);

		adjustCategoryAction();
	}

	/**
	 * Closes the editor once the deletion dialog reports completion.
	 */
	OnCompleteListener mOnDeleteNoteComplete = new OnCompleteListener() {
		@Override
		public void onComplete(Object object) {
			finish();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.note_options, menu);

		// Delete is made visible only for notes that already exist in storage.
		if (mNote.isExistingNote())
			menu.findItem(R.id.mi_delete).setVisible(true);

		// Each pair of item fields is assigned before its adjust call, because those calls
		// dereference them.
		miStarIt = menu.findItem(R.id.mi_star_it);
		miUnstarIt = menu.findItem(R.id.mi_unstar_it);
		adjustStarAction();

		miSetPwd = menu.findItem(R.id.mi_set_password);
		miRemovePwd = menu.findItem(R.id.mi_remove_password);
		adjustPasswordAction();

		miPinIt = menu.findItem(R.id.mi_pin);
		miUnpinIt = menu.findItem(R.id.mi_unpin);
		adjustPinAction();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){

			case android.R.id.home:
				dialogSaveNote();
				break;

			case R.id.mi_save:
				// Emptiness is judged on trimmed editor text and the adapter's tasks. An all-empty
				// note is discarded with a message and nothing is written, and the activity
				// finishes in both cases.
				boolean isTitleEmpty = binding.editTitle.getText().toString().trim().isEmpty();
				boolean isContentEmpty = binding.editContent.getText().toString().trim().isEmpty();
				boolean areTasksEmpty = mTaskListAdapter.areTasksEmpty();

				if (isTitleEmpty && isContentEmpty && areTasksEmpty){
					UiHelper.toast(this, getString(R.string.msg_note_empty_discarded));
				}else {
					saveNote();
					Toast.makeText(this, "Saved!", Toast.LENGTH_SHORT).show();
				}

				finish();
				break;
			case R.id.category:
				new LabelsDialogFragment().show(getSupportFragmentManager(), null);
				break;
			case R.id.mi_delete:
				new NoteDeletionDialogFragment(mNote, mOnDeleteNoteComplete).show(getSupportFragmentManager(), null);
				break;
			case R.id.mi_set_password:
				dialogSetPassword();
				break;
			case R.id.mi_remove_password:
				dialogRemovePassword();
				break;
			case R.id.mi_star_it:
				// Starring is written immediately only for saved notes; a new note keeps the flag
				// until it is saved.
				mNote.starred = true;
				if (mNote.isExistingNote())
					NoteRepository.getInstance(this).notes.update(mNote);

				adjustStarAction();

				UiHelper.toast(this, getString(R.string.msg_note_star_marked));
				break;
			case R.id.mi_unstar_it:
				mNote.starred = false;
				if (mNote.isExistingNote())
					NoteRepository.getInstance(this).notes.update(mNote);

				adjustStarAction();

				UiHelper.toast(this, getString(R.string.msg_note_star_mark_removed));
				break;

			case R.id.mi_pin:
				// Pinning goes through saveNote, so a new note is inserted at once.
				mNote.isPinned = true;
				mNote.isChanged = true;

				saveNote();

				UiHelper.toast(this, "Pinned!");

				adjustPinAction();
				break;
			case R.id.mi_unpin:
				mNote.isPinned = false;
				mNote.isChanged = true;

				saveNote();

				UiHelper.toast(this, "Pin removed.");

				adjustPinAction();
				break;

			case R.id.mi_share:
				Share.startShareNote(this, mNote, mTasks);
				break;

			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		dialogSaveNote();
	}

	/**
	 * Saved notes close with a fade transition on Lollipop and later; the interstitial is shown
	 * after every finish.
	 */
	@Override
	public void finish() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP	&& mNote.isExistingNote()) {
			super.finish();
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			super.finish();
		}

		Ads.showInterstitialAd(mInterstitialAd);
	}

	/**
	 * Cycle positions for the formatting buttons; they start at 0 for every activity instance,
	 * whatever the note's stored formatting is.
	 */
	int sizeIndex = 0, fontIndex = 0, bgColorIndex = 0, textColorIndex = 0;

	void showContentTxt(){
		binding.showContentButton.setVisibility(View.GONE);
		binding.editContent.setVisibility(View.VISIBLE);
	}
	void hideContentTxt(){
		binding.editContent.setVisibility(View.GONE);
		binding.showContentButton.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty task list gets its first row through a simulated click on the adapter's add button,
	 * so the container never opens empty.
	 */
	void showTaskContainerAppropriately(){
		UiHelper.viewVisible(binding.taskContainer);
		if(mTaskListAdapter.getItemCount() == 0)
			mTaskListAdapter.addTaskBtn.performClick();
		UiHelper.viewGone(binding.showTaskButton);
	}

	void hideTaskContainer(){
		UiHelper.viewGone(binding.taskContainer);
		UiHelper.viewVisible(binding.showTaskButton);
	}

	boolean isNewTaskNote(){
		// mIntentAction is never null here because onCreate replaces a missing action with the
		// default.
		return mIntentAction.equals(ACTION_WRITE_NEW_TASK);
	}

	private void saveNote(){

		String noteKey = mNote.id;
		// hasTasks is synced with the current list first, so a change in it alone is enough to
		// trigger an update.
		boolean hasTasks = mTasks.size() > 0;
		if (mNote.hasTasks != hasTasks){
			mNote.hasTasks = hasTasks;
			mNote.isChanged = true;
		}

		// The note must be written before its tasks: insert returns the key that every task then
		// receives as its noteId.
		if (mNote.isNew())
			noteKey = NoteRepository.getInstance(this).notes.insert(mNote);
		else if (mNote.isChanged)
			NoteRepository.getInstance(this).notes.update(mNote);

		for (Task aTask : mTasks){
			aTask.noteId = noteKey;
			if (aTask.hasNoDatabaseReference())
				NoteRepository.getInstance(this).tasks.insert(aTask);
			else if (aTask.isChanged)
				NoteRepository.getInstance(this).tasks.update(aTask);
		}

		// Only the note's flag is reset here; task flags are left as they are.
		mNote.isChanged = false;

		// Sends ACTION_APPWIDGET_UPDATE with every WidgetSingleNote id so those widgets refresh
		// after the save.
		Intent intent = new Intent(this, WidgetSingleNote.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids;
		ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(getApplication(), WidgetSingleNote.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
    }

	boolean hasNoteChanged(){

		// A brand-new note with no text and no tasks counts as unchanged, so leaving it prompts
		// nothing.
		if (mNote.isNew() && mNote.isNoteEmpty() && mTaskListAdapter.areTasksEmpty())
			return false;

		if (mNote.isChanged) return true;

		// Task changes count when a note that had tasks now has none or any task is flagged, or
		// when a note without tasks gains some.
		if (mNote.hadTasks){
			if (mTasks.isEmpty())
				return true;
			for (Task aTask : mTasks)
				if (aTask.isChanged)
					return true;
		}

		if (!mNote.hadTasks && mTasks.size() > 0)
			return true;

		return false;
	}

	void dialogSaveNote(){
		// An unchanged note closes without a prompt; otherwise the user chooses between discarding
		// and saving, and both end in finish.
		if (!hasNoteChanged()){
			finish();
		}else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Save changes")
				.setMessage("Note has been changed. Please save the modified note or changes will be lost.")
				.setNegativeButton("DISCARD",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						finish();
					}
				})
				.setCancelable(true)
				.setPositiveButton("SAVE",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						saveNote();
						finish();

						Toast.makeText(NoteActivity.this, "Saved!", Toast.LENGTH_SHORT).show();
					}
				});

			builder.create().show();
		}
	}

	void dialogSetPassword(){
		// This local binding for the dialog's layout hides the activity's binding field within
		// this method.
		DialogSetPasswordBinding binding;
		binding = DialogSetPasswordBinding.inflate(getLayoutInflater(),null,false);

		final AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle("Set password")
			.setView(binding.getRoot())
			.setPositiveButton("SAVE", null)
			.setNegativeButton("CANCEL", null)
			.show();
		// SAVE keeps the dialog open on a short password, so that its error shows
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				// Passwords shorter than four characters, such as "abc", only set the error. A
				// longer one is stored on the note, saved at once, and the menu is switched to
				// offer removal.
				@Override
				public void onClick(View view) {
					String pwd = binding.pwdInputLayout.getEditText().getText().toString();
					if (pwd.length() < 4){
						binding.pwdInputLayout.setError("Minimum 4 characters required.");
					}else {
						mNote.password = pwd;
						mNote.isChanged = true;
						saveNote();
						adjustPasswordAction();
						dialog.dismiss();
						Toast.makeText(NoteActivity.this, "Password has been set successfully!", Toast.LENGTH_SHORT).show();
					}
				}
			});
	}

    void dialogRemovePassword(){
		new AlertDialog.Builder(this)
			.setTitle("Remove password")
			.setMessage("Do you want to remove password from this note?")
			.setPositiveButton("REMOVE",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// A null password is what adjustPasswordAction and onCreate treat as having no
					// password, so the note opens without the prompt afterwards.
					mNote.password = null;
					mNote.isChanged = true;
					saveNote();
					adjustPasswordAction();
					Toast.makeText(NoteActivity.this, "Password removed.", Toast.LENGTH_SHORT).show();
				}
			})
			.setNegativeButton("CANCEL", null)
			.show();
	}

}
