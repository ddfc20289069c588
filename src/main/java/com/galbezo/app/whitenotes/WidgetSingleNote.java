/*
 * Home-screen widget provider that shows one chosen note: its title, colours and category, with
 * its content rows supplied by WidgetSingleNoteService. updateAppWidget loads the note tied to a
 * widget id through WidgetSingleNoteConfigureActivity, builds RemoteViews and pushes them to
 * AppWidgetManager. onUpdate runs that for every widget id, and onDeleted removes each deleted
 * widget's stored note id. paintit renders text into a small bitmap.
 */
package com.galbezo.app.whitenotes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.ui.note.NoteActivity;

public class WidgetSingleNote extends AppWidgetProvider {

    /**
     * When no note is stored for the widget, empty RemoteViews are still pushed, so the widget
     * shows the bare layout.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Note note = WidgetSingleNoteConfigureActivity.loadFilledNote(context, appWidgetId);

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_note);

        if (note != null) {
            Intent serviceIntent = new Intent(context, WidgetSingleNoteService.class);
            serviceIntent.setData(Uri.parse("content://notes/" + appWidgetId + System.currentTimeMillis()));
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            views.setRemoteAdapter(R.id.list_view, serviceIntent);

            // A colour value of 0 means none was chosen, so the default white background with a
            // light grey header is used.
            if (note.backgroundColor != 0) {
                views.setInt(R.id.note_root, "setBackgroundColor", note.backgroundColor);
                // An alpha of 13 out of 255 keeps the header tint faint over the note's own
                // colour.
                views.setInt(R.id.note_head, "setBackgroundColor", Color.argb(13, 213, 26, 26));
            } else {
                views.setInt(R.id.note_root, "setBackgroundColor", Color.WHITE);
                views.setInt(R.id.note_head, "setBackgroundColor", Color.rgb(243, 243, 243));
            }

            if (note.textColor != 0) {
                views.setTextColor(R.id.note_title, note.textColor);
            } else {
                views.setTextColor(R.id.note_title, Color.BLACK);
            }

            views.setTextViewText(R.id.note_title, note.title);

            if (note.category != null) {
                views.setViewVisibility(R.id.status_category, View.VISIBLE);
                views.setTextViewText(R.id.status_category, note.category.categoryName);
            } else views.setViewVisibility(R.id.status_category, View.GONE);

            // From Android 12 on, a PendingIntent must declare its mutability
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            // Using the widget id as request code keeps each widget's PendingIntent separate, so
            // FLAG_UPDATE_CURRENT does not overwrite another widget's target note.
            views.setOnClickPendingIntent(R.id.note_root,
                    PendingIntent.getActivity(context, appWidgetId,
                    NoteActivity.noteIntent(context, note.id), flags));
            // List rows use this template; mutability lets each row's fill-in intent be merged
            // into it.
            views.setPendingIntentTemplate(R.id.list_view,
                    PendingIntent.getActivity(context, appWidgetId,
                    NoteActivity.noteIntent(context, note.id), flags));
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Draws the text centred in white on a transparent 160×84 bitmap at text size 45.
     */
    public static Bitmap paintit(String text, Typeface font) {
        Bitmap myBitmap = Bitmap.createBitmap(160, 84,
                Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(myBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);

        paint.setTypeface(font);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(45);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is placed so the text's ascent-to-descent box is vertically centred; ascent
        // is negative, so with ascent −40 and descent 10 the baseline is (84 + 40 − 10) / 2 = 57.
        myCanvas.drawText(text, myBitmap.getWidth() / 2f, (myBitmap.getHeight() - paint.ascent() - paint.descent()) / 2, paint);
        return myBitmap;
    }

    /**
     * Each id is rebuilt independently, so one widget without a stored note does not affect the
     * others.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Only the per-widget note id preference is removed; the note itself is left alone.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            WidgetSingleNoteConfigureActivity.deleteNoteIdPref(context, appWidgetId);
        }

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        super.onDisabled(context);
    }
}
