/*
 * Shows a list of notes from a LiveData source in a RecyclerView and keeps each row's category and
 * preview tasks current through extra per-note observers. Each new note list replaces the contents
 * of the shared list and id-to-position map in place. Long-press multi-selection, when a selection
 * id is given, reads those same two objects and drives a contextual action mode for deleting,
 * starring, pinning and labelling notes. An adapter data observer switches between the list and an
 * empty-state view whenever the whole data set is reported changed.
 */
package com.galbezo.app.whitenotes;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.ItemKeyProvider;
import androidx.recyclerview.selection.SelectionPredicates;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.ui.note.LabelSelectionDialogFragment;
import com.galbezo.app.whitenotes.ui.note.NoteActivity;
import com.galbezo.app.whitenotes.ui.note.OnCompleteListener;
import com.galbezo.app.whitenotes.util.UiHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * NOTE_LIST and mIdToPosition are handed by reference to MultipleSelection, so they must only be
 * cleared and refilled, never reassigned, or the selection helper would keep reading the old
 * objects.
 */
public class NoteListAdapter extends RecyclerView.Adapter<NoteItemViewHolder> {
    private RecyclerView mRecyclerView = null;
    private MultipleSelection mMultiSelect = null;

    private List<Note> NOTE_LIST = new ArrayList<>();
    private LiveData<List<Note>> notesLive;
    private AppCompatActivity mParentActivity;
    private Map<String, Integer> mIdToPosition = new ArrayMap<>();
    private NoteRepository noteRepository;
    private final View.OnClickListener mNoteOnClickListener;
    private String mSelectionId = null;

    /**
     * With a null listener a default is built: while the action mode is open a tap selects the
     * tapped note, otherwise it opens the note. The notes observer field is initialised before
     * this body runs, so setNotesLive can use it here.
     */
    public NoteListAdapter(AppCompatActivity activity, LiveData<List<Note>> liveData,
                           String selectionId, View.OnClickListener listener) {
        mParentActivity = activity;
        mSelectionId = selectionId;
        noteRepository = NoteRepository.getInstance(activity);

        if (listener != null) {
            mNoteOnClickListener = listener;
        } else {
            mNoteOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Note note = (Note) v.getTag();
                    // mActionMode is set only between onCreateActionMode and onDestroyActionMode,
                    // so this tests whether selection mode is currently open.
                    if (mMultiSelect != null && mMultiSelect.mActionMode != null) {
                        mMultiSelect.mSelectionTracker.select(note.id);
                    } else {
                        startNoteActivity(note, v);
                    }
                }
            };
        }

        setNotesLive(liveData);
        checkAndShowEmptyMessage();

        // onChanged fires on every notifyDataSetChanged, which every data path in this adapter
        // uses, so the empty view is rechecked after each update.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkAndShowEmptyMessage();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;

        // Selection is built only once a RecyclerView exists, because the tracker needs it; a null
        // selection id leaves the list click-only.
        if (mSelectionId != null) {
            // also setup multiple selection
            mMultiSelect = new MultipleSelection(mParentActivity, NOTE_LIST, mRecyclerView, mSelectionId, mIdToPosition);
        }
    }

    /**
     * Dropping the helper also stops the bind step from reading a tracker tied to the old
     * RecyclerView.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
        mMultiSelect = null;
    }

    @NonNull
    @Override
    public NoteItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View noteItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_note, parent, false);
        // One shared listener serves every row; it reads the row's note from the view tag set in
        // onBindViewHolder.
        noteItemView.setOnClickListener(mNoteOnClickListener);
        return new NoteItemViewHolder(noteItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NoteItemViewHolder holder, int position) {
        // Guards against binding while the list has been emptied but the RecyclerView still asks
        // for a stale position.
        if (NOTE_LIST.size() == 0) return;

        Note myNote = NOTE_LIST.get(position);
        holder.bindTo(myNote, mParentActivity);
        // Checked state is set in both branches because row views are recycled and would otherwise
        // keep the previous note's highlight.
        if (mMultiSelect != null &&
                mMultiSelect.mSelectionTracker.isSelected(myNote.id)) {
            ((MaterialCardView) holder.itemView).setChecked(true);
        } else {
            ((MaterialCardView) holder.itemView).setChecked(false);
        }

        holder.itemView.setTag(myNote);
    }

    @Override
    public int getItemCount() {
        return NOTE_LIST.size();
    }

    /**
     * Removing the observer from the previous source keeps only one LiveData feeding the adapter;
     * observing with the activity ties delivery to its lifecycle.
     */
    public void setNotesLive(LiveData<List<Note>> newNotesLive) {
        if (notesLive != null) {
            notesLive.removeObserver(notesObserver);
        }

        notesLive = newNotesLive;
        notesLive.observe(mParentActivity, notesObserver);
    }

    private Observer<List<Note>> notesObserver = new Observer<List<Note>>() {
        @Override
        public void onChanged(List<Note> changedNotes) {
            onChangedNotes(changedNotes);
        }
    };

    Observer<List<Task>> getTaskListObserver(final Note note) {
        return new Observer<List<Task>>() {
            @Override
            public void onChanged(List<Task> changedTasks) {
                onChangedNoteTaskList(note, changedTasks);
            }
        };
    }

    Observer<Category> getCategoryObserver(final Note note) {
        return new Observer<Category>() {
            @Override
            public void onChanged(Category category) {
                onChangedNoteCategory(note, category);
            }
        };
    }

    /**
     * Rows only show a preview, so the query is capped at the holder's visible task limit.
     */
    LiveData<List<Task>> getLiveTaskList(Note note) {
        return noteRepository.tasks.findLiveTasksByNoteIdLimited(note.id, NoteItemViewHolder.VISIBLE_TASK_LIMIT);
    }

    LiveData<Category> getLiveCategory(Note note) {
        return noteRepository.categories.findCategoryLiveById(note.categoryId);
    }

    /**
     * New notes get their observers first; the observers stored on the outgoing notes are then
     * removed before the list is replaced.
     */
    void onChangedNotes(List<Note> newNotes) {
        for (Note note : newNotes) {
            if (note.categoryId != null) {
                note.categoryObserver = getCategoryObserver(note);
                getLiveCategory(note).observe(mParentActivity, note.categoryObserver);
            }

            if (note.hasTasks) {
                note.taskListObserver = getTaskListObserver(note);
                getLiveTaskList(note).observe(mParentActivity, note.taskListObserver);
            }
        }

        for (Note note : NOTE_LIST) {
            if (note.taskListObserver != null) {
                getLiveTaskList(note).removeObserver(note.taskListObserver);
            }

            if (note.categoryObserver != null && getLiveCategory(note) != null) {
                getLiveCategory(note).removeObserver(note.categoryObserver);
            }
        }

        // Cleared and refilled in place, not reassigned, so MultipleSelection sees the new notes.
        NOTE_LIST.clear();
        NOTE_LIST.addAll(newNotes);

        // The map gives the selection tracker id-to-position lookups, e.g. ids [a, b, c] map to
        // a→0, b→1, c→2; an id missing from it means the note has left the list.
        mIdToPosition.clear();
        for (int i = 0; i < NOTE_LIST.size(); i++) {
            mIdToPosition.put(NOTE_LIST.get(i).id, i);
        }

        notifyDataSetChanged();
    }

    /**
     * A null category means the note's category no longer resolves, so the link is cleared and the
     * note saved without it; otherwise the loaded category is attached for display.
     */
    void onChangedNoteCategory(Note note, Category category) {
        if (category == null) {
            note.categoryId = null;
            note.category = null;
            note.categoryObserver = null;
            noteRepository.notes.update(note);
        } else {
            note.category = category;
        }
        notifyDataSetChanged();
    }

    /**
     * Tasks arrive asynchronously after the note list, so the whole list is rebound to show them.
     */
    void onChangedNoteTaskList(Note note, List<Task> tasks) {
        note.tasks = tasks;
        notifyDataSetChanged();
    }

    /**
     * The empty view is found in the parent activity layout; exactly one of the list and the
     * message is visible, chosen by whether NOTE_LIST has entries.
     */
    void checkAndShowEmptyMessage() {
        TextView emptyView = mParentActivity.findViewById(R.id.empty_view);
        if (NOTE_LIST.size() > 0) {
            UiHelper.viewVisible(mRecyclerView);
            UiHelper.viewGone(emptyView);
        } else {
            UiHelper.viewGone(mRecyclerView);
            UiHelper.viewVisible(emptyView);
        }
    }

    void startNoteActivity(Note note, View view) {
        mParentActivity.startActivity(NoteActivity.noteIntent(mParentActivity, note.id));

        // The fade transition is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mParentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Wraps the selection tracker and the action mode that appears while notes are selected.
     */
    private static class MultipleSelection {
        AppCompatActivity mParentActivity;
        List<Note> NOTE_LIST;
        RecyclerView recyclerView;
        Map<String, Integer> mIdToPosition;
        String mSelectionId;

        SelectionTracker<String> mSelectionTracker = null;

        ActionMode mActionMode = null;
        ActionMode.Callback mActionModeCallback = new MyNoteActionCallback();
        SelectionTracker.SelectionObserver<String> mTrackerObserver = new MySelectionObserver();

        /**
         * Tallies of starred, unstarred, pinned and unpinned notes in the current selection, kept
         * by MySelectionObserver and used to decide which star and pin actions the menu shows.
         */
        int noStarCount = 0, starCount = 0, pinCount = 0, nonPinCount = 0;

        public MultipleSelection(AppCompatActivity parentActivity, List<Note> noteList,
                                 RecyclerView recyclerView, String selectionId,
                                 Map<String, Integer> idToPositionMap) {
            mParentActivity = parentActivity;
            NOTE_LIST = noteList;
            this.recyclerView = recyclerView;
            mIdToPosition = idToPositionMap;
            mSelectionId = selectionId;

            // set up the selection tracker
            ItemKeyProvider<String> keyProvider = new ItemKeyProvider<String>(
                    ItemKeyProvider.SCOPE_CACHED) {
                @Nullable
                @Override
                public String getKey(int position) {
                    // Keys come from the shared list and positions from the shared map, so both
                    // must describe the same notes; an unknown id yields NO_POSITION.
                    Note note = NOTE_LIST.get(position);
                    return note.id;
                }

                @Override
                public int getPosition(@NonNull String id) {
                    Integer position = mIdToPosition.get(id);
                    return position == null ? RecyclerView.NO_POSITION : position;
                }
            };
            // Maps a touch to the row under it; a touch that misses every row returns null and is
            // ignored by the tracker.
            ItemDetailsLookup<String> detailsLookup =
                    new ItemDetailsLookup<String>() {
                        @Nullable
                        @Override
                        public ItemDetails<String> getItemDetails(@NonNull MotionEvent event) {
                            View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
                            if (view != null) {
                                final int position = recyclerView.getChildViewHolder(view).getAdapterPosition();
                                return new ItemDetailsLookup.ItemDetails<String>() {
                                    @Override
                                    public int getPosition() {
                                        return position;
                                    }

                                    @Nullable
                                    @Override
                                    public String getSelectionKey() {
                                        return NOTE_LIST.get(getPosition()).id;
                                    }
                                };
                            }
                            return null;
                        }
                    };

            // String storage lets the tracker save and restore the selected note ids under
            // mSelectionId; any note may be selected.
            mSelectionTracker = new SelectionTracker.Builder<>(mSelectionId, recyclerView,
                    keyProvider, detailsLookup, StorageStrategy.createStringStorage())
                    .withSelectionPredicate(SelectionPredicates.createSelectAnything())
                    .build();
            mSelectionTracker.addObserver(mTrackerObserver);
        }

        /**
         * Returns null for a key whose note has left the list, so callers skip notes that no
         * longer exist.
         */
        Note getNoteFromKey(String key) {
            Integer position = mIdToPosition.get(key);
            return position == null ? null : NOTE_LIST.get(position);
        }

        List<Note> getSelectedNotes() {
            List<Note> list = new ArrayList<>();
            for (String key : mSelectionTracker.getSelection()) {
                Note note = getNoteFromKey(key);
                if (note != null) list.add(note);
            }
            return list;
        }

        class MyNoteActionCallback implements ActionMode.Callback {

            /**
             * Storing the action mode here is what makes taps switch from opening notes to
             * selecting them.
             */
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                actionMode.getMenuInflater().inflate(R.menu.main_action_mode, menu);
                mActionMode = actionMode;
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                // Snapshot of the selected notes taken before any change, so later cases still act
                // on the same notes.
                List<Note> selectedNotes = getSelectedNotes();

                switch (menuItem.getItemId()) {
                    // Finishing the action mode clears the selection, which ends selection mode.
                    case R.id.delete:
                        deleteAllSelected(getSelectedNotes());
                        Toast.makeText(mParentActivity, "Note(s) deleted.", Toast.LENGTH_SHORT).show();
                        actionMode.finish();
                        break;

                    // Counts are reset to the notes' new state so that, when finishing clears the
                    // selection, each note is counted down under its new flag; e.g. three starred
                    // notes unstarred give noStarCount 3, and three deselections bring it back to
                    // 0.
                    case R.id.star_filled:
                        starAllSelected(getSelectedNotes(), false);
                        noStarCount = selectedNotes.size();
                        starCount = 0;
                        break;

                    case R.id.star_empty:
                        starAllSelected(selectedNotes, true);
                        noStarCount = 0;
                        starCount = selectedNotes.size();
                        break;

                    case R.id.mi_pin:
                        for (Note n : selectedNotes) {
                            n.isPinned = true;
                        }
                        updateNotes(selectedNotes);
                        pinCount = selectedNotes.size();
                        nonPinCount = 0;
                        break;

                    case R.id.mi_unpin:
                        for (Note n : selectedNotes) {
                            n.isPinned =false;
                        }
                        updateNotes(selectedNotes);
                        nonPinCount = selectedNotes.size();
                        pinCount = 0;
                        break;

                    // The dialog returns asynchronously, so this case returns early and finishes
                    // the action mode only from onComplete; a null category removes the label from
                    // every selected note.
                    case R.id.category:
                        new LabelSelectionDialogFragment(new OnCompleteListener<Category>() {
                            @Override
                            public void onComplete(@Nullable Category category) {
                                String categoryId = category == null ? null : category.id;
                                for (Note note : selectedNotes) {
                                    note.categoryId = categoryId;
                                }
                                updateNotes(selectedNotes);
                                recyclerView.getAdapter().notifyDataSetChanged();
                                actionMode.finish();
                            }
                        }).show(mParentActivity.getSupportFragmentManager(), null);
                        return true;
                }

                // Rebinds rows so changed stars or pins show, then closes selection mode.
                recyclerView.getAdapter().notifyDataSetChanged();
                actionMode.finish();
                return true;
            }

            /**
             * Clearing mActionMode returns taps to opening notes; clearing the selection unchecks
             * the rows.
             */
            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                mActionMode = null;
                mSelectionTracker.clearSelection();
            }

            /**
             * Deletes every passed note in one repository call.
             */
            void deleteAllSelected(Collection<Note> selectedNotes) {
                NoteRepository.getInstance(mParentActivity)
                        .notes
                        .deleteAll(selectedNotes.toArray(new Note[0]));
            }

            void starAllSelected(List<Note> selectedNotes, boolean starred) {
                for (Note n : selectedNotes) {
                    n.starred = starred;
                }
                updateNotes(selectedNotes);
            }

            void updateNotes(List<Note> notes) {
                NoteRepository.getInstance(mParentActivity)
                        .notes
                        .updateAll(notes.toArray(new Note[0]));
            }
        }

        /**
         * Tracks per-key selection changes to keep the star and pin tallies, then updates the
         * action mode as the selection changes.
         */
        class MySelectionObserver extends SelectionTracker.SelectionObserver<String> {
            @Override
            public void onItemStateChanged(@NonNull String key, boolean selected) {
                super.onItemStateChanged(key, selected);

                Note note = getNoteFromKey(key);
                // a note that has left the list is no longer counted
                if (note == null) return;

                // Selection adds one to one star tally and one pin tally by the note's current
                // flags; deselection below takes the same ones back.
                if (selected) {
                    if (note.starred) {
                        starCount++;
                    } else {
                        // for those which are not starred
                        noStarCount++;
                    }

                    if (note.isPinned) {
                        pinCount++;
                    } else {
                        // for notes which are not pinned
                        nonPinCount++;
                    }
                } else {
                    if (note.starred) {
                        starCount--;
                    } else {
                        // for those which are not starred
                        noStarCount--;
                    }

                    if (note.isPinned) {
                        pinCount--;
                    } else {
                        // for notes which are not pinned
                        nonPinCount--;
                    }
                }
            }

            @Override
            public void onSelectionChanged() {
                super.onSelectionChanged();

                // The action mode starts with the first selected note; onCreateActionMode then
                // sets mActionMode so it starts only once.
                if (mActionMode == null && mSelectionTracker.hasSelection()) {
                    mParentActivity.startSupportActionMode(mActionModeCallback);
                }

                // The title shows how many notes are selected.
                if (mActionMode != null) {
                    mActionMode.setTitle(mSelectionTracker.getSelection().size() + "");
                    // star and pin items visible/invisible based on selection
                    MenuItem starFilled = mActionMode.getMenu().findItem(R.id.star_filled);
                    MenuItem starEmpty = mActionMode.getMenu().findItem(R.id.star_empty);
                    MenuItem pin = mActionMode.getMenu().findItem(R.id.mi_pin);
                    MenuItem unpin = mActionMode.getMenu().findItem(R.id.mi_unpin);
                    starFilled.setVisible(false);
                    starEmpty.setVisible(false);

                    // star_filled (which unstars) shows only when every selected note is starred;
                    // e.g. two selected notes with one unstarred give noStarCount 1, so star_empty
                    // shows instead.
                    if (noStarCount == 0 && mSelectionTracker.hasSelection()) {
                        // show star_filled
                        starFilled.setVisible(true);
                    } else {
                        starEmpty.setVisible(true);
                    }

                    // Unpin shows only when every selected note is pinned; any unpinned note shows
                    // pin.
                    if (nonPinCount == 0 && mSelectionTracker.hasSelection()) {
                        unpin.setVisible(true);
                        pin.setVisible(false);
                    } else {
                        pin.setVisible(true);
                        unpin.setVisible(false);
                    }

                    // An emptied selection, e.g. after deselecting the last note, closes the
                    // action mode.
                    if (!mSelectionTracker.hasSelection()) mActionMode.finish();
                }
            }
        }
    }
}
