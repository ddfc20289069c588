/*
 * Drives the single-note home-screen widget end to end. Each test places a widget through
 * ShadowAppWidgetManager and picks the note in WidgetSingleNoteConfigureActivity. It then checks
 * two parts: the header the provider pushed (title, colours, label), and the list item that
 * WidgetSingleNoteService's factory builds (content and tasks). Changes made through the
 * repository reach the widget either by saving in NoteActivity or by an update broadcast. The main
 * looper is drained before views are read.
 */
package com.galbezo.app.whitenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Category;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.ui.note.NoteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetSingleNoteTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app widget manager, used to create widgets, reach their provider and read the
     * views last pushed to each id.
     */
    private ShadowAppWidgetManager widgets;
    private NoteRepository repo;

    @Before
    public void setUp() throws Exception {
        // State is reset first, and the repository instance is fetched afterwards, so repo is the
        // instance in use after that reset.
        AppState.reset();
        widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        repo = NoteRepository.getInstance(ctx);
    }

    // Configure the widget with a note; it shows the note and a tap opens it
    @Test
    public void configuredWidgetShowsTheNoteAndOpensItOnTap() {
        Note note = note("Groceries", "for Sunday");
        note.backgroundColor = 0xffffee58;
        note.textColor = 0xff1565c0;
        note.categoryId = repo.categories.insert(new Category("Home"));
        // withTask marks the note as having tasks and adds the unfinished task "milk". It returns
        // the same note id, so the call can wrap the insert.
        String noteId = withTask(repo.notes.insert(note), "milk", false);
        // The widget is configured only after the note exists, because configured() taps the first
        // entry of the configure list.
        int widgetId = configured();

        View widget = widgets.getViewFor(widgetId);
        TextView title = widget.findViewById(R.id.note_title);
        assertEquals("Groceries", title.getText().toString());
        assertEquals(0xff1565c0, title.getCurrentTextColor());
        assertEquals(0xffffee58, background(widget));
        assertEquals("Home", text(widget, R.id.status_category));
        // Content and tasks are not in the header; they live in the collection item, which is
        // built separately by scrollablePart.
        View item = scrollablePart(widgetId);
        assertEquals("for Sunday", text(item, R.id.note_content));
        assertEquals("milk", text(item, R.id.task_title));

        // the launcher shows the factory's item in the widget's list and merges its fill-in into the template
        ListView host = widget.findViewById(R.id.list_view);
        // The adapter returns the already built item for its single row, so the tap happens inside
        // the widget's ListView.
        host.setAdapter(new ArrayAdapter<String>(ctx, 0, new String[]{""}) {
            @Override public View getView(int position, View convertView, ViewGroup parent) { return item; }
        });
        // Laying out the list makes it ask the adapter for its row and attach the item, which the
        // click needs.
        host.layout(0, 0, 1000, 1000);
        item.findViewById(R.id.note_content).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoteActivity.ACTION_VIEW_EXISTING_NOTE, opened.getAction());
        assertEquals(noteId, opened.getStringExtra(Note.EXTRA_NOTE_ID));
    }

    @Test
    public void savingTheNoteRedrawsTheWidgetAndRemovingTheWidgetForgetsTheNote() {
        String noteId = repo.notes.insert(note("Draft", "body"));
        int widgetId = configured();

        NoteActivity editor = Robolectric.buildActivity(NoteActivity.class, NoteActivity.noteIntent(ctx, noteId))
                .setup().get();
        ((EditText) editor.findViewById(R.id.editTitle)).setText("Final");
        // Saves through the same menu id the toolbar uses; the idle call then runs any widget
        // update posted by the save.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.mi_save));
        idle();
        assertEquals("Final", text(widgets.getViewFor(widgetId), R.id.note_title));

        // Sends ACTION_APPWIDGET_DELETED straight to this widget's provider with its id, instead
        // of going through the system.
        widgets.getAppWidgetProviderFor(widgetId).onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // After the delete the factory still builds an item, but it shows empty content because
        // the widget is no longer linked to a note.
        assertEquals("", text(scrollablePart(widgetId), R.id.note_content));
    }

    @Test
    public void noteLosingItsColoursAndLabelRedrawsPlainAndRightAlignedBoldWithTaskMarks() {
        Note note = note("Styled", "right side");
        note.backgroundColor = 0xffffee58;
        note.textColor = 0xff1565c0;
        note.categoryId = repo.categories.insert(new Category("Home"));
        String noteId = repo.notes.insert(note);
        int widgetId = configured();

        note = repo.notes.findNoteById(noteId);
        // Zero colours and a null category are the "none" values. The assertions below expect a
        // white background, a black title and a hidden label.
        note.backgroundColor = 0;
        note.textColor = 0;
        note.categoryId = null;
        // A right alignment makes the item show note_content_right and hide note_content.
        note.alignmentGravity = Gravity.RIGHT | Gravity.TOP;
        note.isAllBold = true;
        repo.notes.update(note);
        // Adds "open" (not done) and then "done" (done); the tasks view lists them at children 0
        // and 1 in that order.
        withTask(withTask(noteId, "open", false), "done", true);
        // The update broadcast carries only this widget's id in EXTRA_APPWIDGET_IDS; idle() then
        // delivers it so the header is redrawn.
        ctx.sendBroadcast(new Intent(ctx, WidgetSingleNote.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        idle();

        View widget = widgets.getViewFor(widgetId);
        assertEquals(Color.WHITE, background(widget));
        assertEquals(Color.BLACK, ((TextView) widget.findViewById(R.id.note_title)).getCurrentTextColor());
        assertEquals(View.GONE, widget.findViewById(R.id.status_category).getVisibility());
        View item = scrollablePart(widgetId);
        assertEquals(View.GONE, item.findViewById(R.id.note_content).getVisibility());
        TextView content = item.findViewById(R.id.note_content_right);
        assertEquals("right side", content.getText().toString());
        // "right side" is 10 characters, so the range 0..10 covers the whole text, and all-bold
        // must add exactly one StyleSpan over it.
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, 10, StyleSpan.class).length);
        ViewGroup tasks = item.findViewById(R.id.tasks);
        // An unfinished task shows checkMarkRemoved, while a done task shows checkMark and has its
        // title struck through.
        assertEquals(View.VISIBLE, tasks.getChildAt(0).findViewById(R.id.checkMarkRemoved).getVisibility());
        assertEquals(View.GONE, tasks.getChildAt(0).findViewById(R.id.checkMark).getVisibility());
        assertEquals(View.VISIBLE, tasks.getChildAt(1).findViewById(R.id.checkMark).getVisibility());
        assertTrue((((TextView) tasks.getChildAt(1).findViewById(R.id.task_title)).getPaintFlags()
                & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // a bold task list with no text still shows its tasks
        note = repo.notes.findNoteById(noteId);
        // No broadcast is sent here; scrollablePart rebuilds the item from the repository, so it
        // already sees the null content.
        note.content = null;
        repo.notes.update(note);
        assertEquals(2, ((ViewGroup) scrollablePart(widgetId).findViewById(R.id.tasks)).getChildCount());
    }

    private static Note note(String title, String content) {
        Note note = new Note();
        note.title = title;
        note.content = content;
        return note;
    }

    /**
     * The note is updated with hasTasks = true before the task is inserted. The same id is
     * returned so calls can be nested.
     */
    private String withTask(String noteId, String title, boolean done) {
        Note note = repo.notes.findNoteById(noteId);
        note.hasTasks = true;
        repo.notes.update(note);
        Task task = new Task(noteId);
        task.title = title;
        task.isDone = done;
        repo.tasks.insert(task);
        return noteId;
    }

    // places a widget and picks the only note in its configure screen
    private int configured() {
        // createWidget binds a new id to WidgetSingleNote with the given layout; the configure
        // activity receives that id as EXTRA_APPWIDGET_ID.
        int widgetId = widgets.createWidget(WidgetSingleNote.class, R.layout.widget_single_note);
        Activity configure = Robolectric.buildActivity(WidgetSingleNoteConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        idle();
        RecyclerView list = configure.findViewById(R.id.note_list);
        // Layout makes the RecyclerView create its rows. Child 0 is the note these tests inserted
        // before configuring.
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        // RESULT_OK shows that the configure screen accepted the pick; otherwise the widget would
        // not be linked.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        return widgetId;
    }

    /**
     * Creates the factory for the widget id and calls onCreate, then onDataSetChanged, in the
     * order a host does. It then inflates the RemoteViews for position 0, which in these tests is
     * the whole note.
     */
    private View scrollablePart(int widgetId) {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetSingleNoteService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        factory.onCreate();
        factory.onDataSetChanged();
        RemoteViews views = factory.getViewAt(0);
        // Marks the views as a collection child, as a host does, so they apply the way they would
        // inside the widget's list.
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return views.apply(ctx, new FrameLayout(ctx));
    }

    private static int background(View widget) {
        // Throws ClassCastException if note_root's background is not a plain ColorDrawable.
        return ((ColorDrawable) widget.findViewById(R.id.note_root).getBackground()).getColor();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
