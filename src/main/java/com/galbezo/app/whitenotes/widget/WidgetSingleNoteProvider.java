/*
 * Builds and refreshes single-note widgets and handles task toggles coming from them. updateWidget
 * loads the note bound to a widget id, sets the colors, title, category and click targets, and
 * attaches WidgetNoteContentService as the remote adapter for the body list. onReceive intercepts
 * the TASK_CHECK broadcasts sent by task rows and flips the task's done flag in the database. It
 * then routes an update broadcast for that single widget through the base class, which leads to
 * onUpdate redrawing it. onDeleted removes each deleted widget's stored note binding.
 */
package com.galbezo.app.whitenotes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.galbezo.app.projectx.R;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.ui.NoteActivity;
import repository.NoteDatabaseHelper;

import helpers.WidgetHelper;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetSingleNoteProvider extends AppWidgetProvider {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // If no note is bound, the bare layout is pushed with no adapter or click targets.
        Note note = WidgetSingleNoteConfigureActivity.loadNote(context, appWidgetId);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_single_note);

        if (note != null) {

            Intent intent = new Intent(context, WidgetNoteContentService.class);
            intent.setData(Uri.parse("content://notes/" + appWidgetId + System.currentTimeMillis()));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            rv.setRemoteAdapter(R.id.list_view, intent);

            // A zero background color means the defaults are used: a white body with a light grey
            // head.
            if (note.backgroundColor != 0) {
                rv.setInt(R.id.note_root, "setBackgroundColor", note.backgroundColor);
                rv.setInt(R.id.note_head, "setBackgroundColor", Color.argb(13, 213, 26, 26));
            } else {
                rv.setInt(R.id.note_root, "setBackgroundColor", Color.WHITE);
                rv.setInt(R.id.note_head, "setBackgroundColor", Color.rgb(243, 243, 243));
            }

            rv.setTextColor(R.id.note_title, note.textColor != 0 ? note.textColor : Color.BLACK);
            rv.setTextViewText(R.id.note_title, note.title);
            // With no category, the status view keeps the layout's own visibility.
            if (note.category != null) {
                rv.setViewVisibility(R.id.status_category, View.VISIBLE);
                rv.setTextViewText(R.id.status_category, note.category.categoryName);
            }

            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

            Intent noteIntent = NoteActivity.createIntent(context, note.id);
            // Using appWidgetId as the request code gives each widget its own PendingIntent for
            // its own note.
            PendingIntent pIntent = PendingIntent.getActivity(context, appWidgetId, noteIntent, flags);
            rv.setOnClickPendingIntent(R.id.note_root, pIntent);

            Intent billboardIntent = NoteActivity.createIntent(context, note.id);
            PendingIntent billboardPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                    PendingIntent.getActivity(context, appWidgetId, billboardIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
                    PendingIntent.getActivity(context, appWidgetId, billboardIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Row taps merge their empty fill-in intents into this template, so they also open the
            // note.
            rv.setPendingIntentTemplate(R.id.list_view, billboardPendingIntent);

        }

        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetSingleNoteConfigureActivity.removeWidgetPref(context, appWidgetId);
        }
        // WidgetHelper is told once for the whole batch, after every binding has been removed.
        new WidgetHelper(context.getApplicationContext()).onWidgetsDeleted();
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();

        if (action != null && "com.galbezo.app.whitenotes.widget.action.TASK_CHECK".equals(action)) {
            try {
                // A missing widget id defaults to 0.
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                int[] mAppWidgetIds = new int[]{appWidgetId};
                String taskId = intent.getStringExtra("taskId");

                NoteDatabaseHelper db = new NoteDatabaseHelper(context);
                // Any exception raised while toggling is printed, and the original intent then
                // falls through to the base handler below.
                Task task = db.taskDao().findTaskById(taskId);
                task.isDone = !task.isDone;
                db.updateTask(task);

                Intent updateIntent = new Intent(context, WidgetSingleNoteProvider.class);
                updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mAppWidgetIds);
                // The base class turns ACTION_APPWIDGET_UPDATE into an onUpdate call for this
                // single id. The return keeps the TASK_CHECK intent from reaching it as well.
                super.onReceive(context, updateIntent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
