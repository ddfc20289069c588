/*
 * Tests labels (categories) on notes through NoteActivity. It covers picking a label from the
 * chip's dialog, and adding, renaming and deleting labels in the dialog opened from the menu's
 * Category item. Data is seeded and checked through NoteRepository's categories and notes stores.
 * Dialogs are found among the activity's fragments by class and driven through the rows of their
 * ListView. The main looper is idled after each click so that posted work, such as fragment
 * transactions and list updates, has run before the assertions.
 */
package com.galbezo.app.whitenotes.ui.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbezo.app.whitenotes.AppState;
import com.galbezo.app.whitenotes.MainActivity;
import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A note's label through the chip, and the labels dialog of the menu's Category. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest {
    /**
     * Fetched in each test after AppState.reset, through getInstance.
     */
    private NoteRepository repo;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        repo = NoteRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String label(String name) {
        // Returns the id the repository gives the new category.
        return repo.categories.insert(new Category(name));
    }

    /**
     * Every seeded note has the same title, and a null categoryId means it has no label.
     */
    private String note(String categoryId) {
        Note note = new Note();
        note.title = "Groceries";
        note.categoryId = categoryId;
        return repo.notes.insert(note);
    }

    private static NoteActivity open(String noteId) {
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class,
                NoteActivity.noteIntent(RuntimeEnvironment.getApplication(), noteId)).setup().get();
        idle();
        return activity;
    }

    private static View shown(NoteActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given class. A dialog fragment appears in
        // this list once it is shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static ListView shownList(NoteActivity activity, Class<? extends Fragment> type) {
        return shown(activity, type).findViewById(R.id.category_list);
    }

    /** Taps the row of the label `name` in the dialog of `type`. */
    private static void pick(NoteActivity activity, Class<? extends Fragment> type, String name) {
        ListView list = shownList(activity, type);
        for (int i = 0; i < list.getCount(); i++) {
            Category c = (Category) list.getItemAtPosition(i);
            // The cast assumes every row item is a Category. Rows whose name differs are skipped,
            // and the LABEL_NONE row is found by its name too.
            if (c != null && name.equals(c.categoryName)) {
                // performItemClick needs a row view, and the list has no laid-out rows, so one is
                // made from the adapter. The position is passed as both position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // Fails the test when no row has that name, instead of silently clicking nothing.
        throw new AssertionError("no label " + name);
    }

    /**
     * Under Robolectric the list has no size and no child views until it is measured and laid out,
     * so it is forced to 1000 by 2000 px first.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // Child indexes start at the first visible row, so that position is subtracted. It is 0
        // for these short lists.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static NoteActivity openLabelsDialog(String noteId) {
        NoteActivity activity = open(noteId);
        // clickMenuItem returns false when no item has the id, so the assert also shows that the
        // Category item is in the menu.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.category));
        idle();
        return activity;
    }

    @Test
    public void chipPicksLabelAndNoneClearsIt() {
        String work = label("Work");
        label("Home");
        String id = note(null);
        NoteActivity activity = open(id);
        // A note with no label shows "Add label" on its chip.
        assertEquals("Add label", activity.binding.categoryChip.getText().toString());

        activity.binding.categoryChip.performClick();
        idle();
        pick(activity, LabelSelectionDialogFragment.class, "Work");
        assertEquals("Work", activity.binding.categoryChip.getText().toString());
        // The pick is written to the repository right away, with no save step.
        assertEquals(work, repo.notes.findNoteById(id).categoryId);

        activity.binding.categoryChip.performClick();
        idle();
        // Picking the LABEL_NONE row sets categoryId back to null, and the chip returns to "Add
        // label".
        pick(activity, LabelSelectionDialogFragment.class, LabelSelectionDialogFragment.LABEL_NONE);
        assertEquals("Add label", activity.binding.categoryChip.getText().toString());
        assertNull(repo.notes.findNoteById(id).categoryId);

        // Rotated while it is open, the screen comes back without the picker
        ActivityController<NoteActivity> rotated = Robolectric.buildActivity(NoteActivity.class,
                NoteActivity.noteIntent(RuntimeEnvironment.getApplication(), id)).setup();
        rotated.get().binding.categoryChip.performClick();
        idle();
        // recreate destroys and rebuilds the activity. The picker open before it is not restored,
        // so no fragments remain.
        rotated.recreate();
        idle();
        assertTrue(rotated.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void labelsDialogAddsRenamesAndDeletes() {
        NoteActivity activity = openLabelsDialog(note(null));
        ListView list = shownList(activity, LabelsDialogFragment.class);

        // Adding puts an editable header at row 0 of the list.
        shown(activity, LabelsDialogFragment.class).findViewById(R.id.add_button).performClick();
        View header = row(list, 0);
        ((EditText) header.findViewById(R.id.category_name)).setText("errands");
        header.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals(1, repo.categories.getAllAsIs().size());
        // The typed "errands" is stored as "Errands", with its first letter made upper case.
        assertEquals("Errands", repo.categories.getAllAsIs().get(0).categoryName);

        // The new label is now row 0, as the only label.
        View item = row(list, 0);
        item.findViewById(R.id.btn_edit).performClick();
        ((EditText) item.findViewById(R.id.category_name)).setText("Chores");
        item.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals("Chores", repo.categories.getAllAsIs().get(0).categoryName);

        row(list, 0).findViewById(R.id.btn_delete).performClick();
        idle();
        assertEquals(0, repo.categories.getAllAsIs().size());
        // Both the repository and the list shown in the open dialog are empty afterwards.
        assertEquals(0, list.getCount());
    }

    @Test
    public void emptyLabelNameIsDiscardedWithMessage() {
        NoteActivity activity = openLabelsDialog(note(null));
        ListView list = shownList(activity, LabelsDialogFragment.class);
        shown(activity, LabelsDialogFragment.class).findViewById(R.id.add_button).performClick();
        // Saving the header with no name stores nothing and shows a toast instead.
        row(list, 0).findViewById(R.id.save_button).performClick();
        idle();
        assertEquals("Empty label discarded.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, repo.categories.getAllAsIs().size());
    }

    @Test
    public void deletingLabelInUseTakesItOffItsNotes() {
        String id = note(label("Work"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView notes = main.findViewById(R.id.note_list);
        // Card 0 is the only note, the one labelled Work.
        TextView shownLabel = notes.getChildAt(0).findViewById(R.id.status_category);
        assertEquals("Work", shownLabel.getText().toString());
        assertEquals(View.VISIBLE, shownLabel.getVisibility());

        NoteActivity activity = openLabelsDialog(id);
        // MainActivity is still alive here, so its card reacts to the delete without the list
        // being reopened.
        row(shownList(activity, LabelsDialogFragment.class), 0).findViewById(R.id.btn_delete).performClick();
        idle();
        assertEquals(0, repo.categories.getAllAsIs().size());
        // Deleting a label in use clears categoryId on its notes rather than deleting those notes.
        assertNull(repo.notes.findNoteById(id).categoryId);
        assertEquals(View.GONE, shownLabel.getVisibility());
        assertEquals("Add label", open(id).binding.categoryChip.getText().toString());
    }
}
