package com.galbezo.app.whitenotes;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.vo.Note;

public class WidgetSingleNoteConfigureActivity extends AppCompatActivity {

    private static final String PREFS_NAME =
            "com.galbezo.app.whitenotes.WidgetSingleNote";
    private static final String PREF_PREFIX_KEY = "appwidget_";
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WidgetSingleNoteConfigureActivity context = WidgetSingleNoteConfigureActivity.this;

            // Store the id of the selected note for this widget
            String noteId = ((Note) v.getTag()).id;
            saveNoteIdPref(context, mAppWidgetId, noteId);

            // It is the responsibility of the configuration activity to update the app widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            WidgetSingleNote.updateAppWidget(context, appWidgetManager, mAppWidgetId);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    // Write the selected note id to the SharedPreferences object for this widget
    static void saveNoteIdPref(Context context, int appWidgetId, String id) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, id);
        prefs.apply();
    }

    // Load the note saved for this widget, with its tasks and category.
    // If there is no preference saved, return null
    static Note loadFilledNote(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String noteId = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);

        if (noteId != null) {
            NoteRepository repo = NoteRepository.getInstance(context);
            Note note = repo.notes.findNoteById(noteId);
            if (note != null) {
                if (note.hasTasks)
                    note.tasks = repo.tasks.findTasksByNoteId(noteId);
                if (note.categoryId != null && !TextUtils.isEmpty(noteId))
                    note.category = repo.categories.findCategoryById(note.categoryId);
            }

            return note;
        }

        return null;
    }

    static void deleteNoteIdPref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.widget_single_note_configure);
        setTitle("Select a note...");

        RecyclerView rcvNoteList = findViewById(R.id.note_list);
        NoteListAdapter noteAdapter = new NoteListAdapter(this,
                NoteRepository.getInstance(this).LIVE_NOTES, "mselect", mOnClickListener);
        rcvNoteList.setAdapter(noteAdapter);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }
}
