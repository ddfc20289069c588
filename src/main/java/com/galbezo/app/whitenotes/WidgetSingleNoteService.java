/*
 * Supplies a scrollable widget with a single row that renders one saved note, its text followed by
 * its tasks, as RemoteViews. The service creates one factory per bind intent. The factory reads
 * its widget id from that intent, reloads the note in onDataSetChanged through
 * WidgetSingleNoteConfigureActivity.loadFilledNote, and caches it in filledNote. getViewAt builds
 * the row only from that cached note, applying its alignment, boldness, colour and size to the
 * note text and to each task row. It also wires taps on the row to open the note.
 */
package com.galbezo.app.whitenotes;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.ui.note.NoteActivity;
import com.galbezo.app.whitenotes.util.StringHelper;

/**
 * This is the service that provides the factory to be bound to the collection service.
 */
public class WidgetSingleNoteService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // One factory per bind intent, holding the application context, which outlives this
        // service.
        return new NoteRemoteViewFactory(this.getApplicationContext(), intent);
    }

    /**
     * Keeps per-widget state between the host's calls: the widget id taken from the intent and the
     * note last loaded for it.
     */
    public static class NoteRemoteViewFactory implements RemoteViewsService.RemoteViewsFactory {
        Context context;
        int appWidgetId;
        Note filledNote;

        public NoteRemoteViewFactory(Context context, Intent intent) {
            // The id keys the saved-note lookup, so each widget instance shows its own note.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            this.context = context;
        }

        @Override
        public void onCreate() { }

        @Override
        public int getCount() {
            // The whole note, text and tasks together, is one row; the collection only adds
            // scrolling.
            return 1;
        }

        // Initialize the data set.
        @Override
        public void onDataSetChanged() {
            // Null when no note id is saved for this widget or that note no longer exists;
            // getViewAt then returns the layout with no content filled in.
            filledNote = WidgetSingleNoteConfigureActivity.loadFilledNote(context, appWidgetId);
        }

        @Override
        public void onDestroy() { }

        @Override
        public RemoteViews getViewAt(int position) {
            // A fresh RemoteViews on each call, built only from filledNote; with no note loaded it
            // is returned as inflated.
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_single_note_scrollable_part);
            if (filledNote != null) {
                int noteContentId = R.id.note_content;
                // All three alignment variants are hidden first, so exactly one ends up visible
                // whatever the layout's defaults are.
                rv.setViewVisibility(R.id.note_content, View.GONE);
                rv.setViewVisibility(R.id.note_content_center, View.GONE);
                rv.setViewVisibility(R.id.note_content_right, View.GONE);
                // Only the horizontal bits decide. Gravity.CENTER masks to CENTER_HORIZONTAL and
                // picks the centered view. Gravity.END is RIGHT plus a relative-direction bit
                // outside the mask, so it picks the right-aligned view. 0, LEFT or START keep
                // note_content.
                if (filledNote.alignmentGravity != 0) {
                    if ((filledNote.alignmentGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                        noteContentId = R.id.note_content_center;
                    } else if ((filledNote.alignmentGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                        noteContentId = R.id.note_content_right;
                    }
                }

                if (filledNote.isAllBold) {
                    // Content is HTML-escaped so characters such as '<' and '&' show literally,
                    // and newlines become <br> because HTML collapses raw ones: "a<b\nc" becomes
                    // "<b>a&lt;b<br>c</b>". nonNullString keeps a null content away from
                    // htmlEncode.
                    rv.setTextViewText(noteContentId,
                            Html.fromHtml("<b>" + TextUtils.htmlEncode(StringHelper.nonNullString(filledNote.content)).replace("\n", "<br>") + "</b>"));
                } else {
                    rv.setTextViewText(noteContentId, filledNote.content);
                }
                rv.setViewVisibility(noteContentId, View.VISIBLE);

                // Fill-in intents are merged into the pending-intent template set on the
                // collection, so a tap on either the tasks or the text opens this note.
                rv.setOnClickFillInIntent(R.id.tasks, NoteActivity.noteIntent(context, filledNote.id));
                rv.setOnClickFillInIntent(noteContentId, NoteActivity.noteIntent(context, filledNote.id));

                // Zero means no colour was chosen and the layout's own colour stays; textSize
                // follows the same rule, in sp.
                if (filledNote.textColor != 0) {
                    rv.setTextColor(noteContentId, filledNote.textColor);
                }

                if (filledNote.textSize != 0) {
                    rv.setTextViewTextSize(noteContentId, TypedValue.COMPLEX_UNIT_SP, filledNote.textSize);
                }

                // Clears whatever the layout's tasks container holds before one row per task is
                // appended, in list order.
                rv.removeAllViews(R.id.tasks);
                // tasks stays null when the note has no tasks, since loadFilledNote only fills it
                // when hasTasks is set.
                if (filledNote.tasks != null) {
                    for (Task task : filledNote.tasks) {
                        RemoteViews taskView = new RemoteViews(context.getPackageName(), R.layout.list_item_widget_task);

                        if (filledNote.isAllBold) {
                            // Titles get the same escaping as the content but no newline
                            // conversion.
                            taskView.setTextViewText(R.id.task_title,
                                    Html.fromHtml("<b>" + TextUtils.htmlEncode(StringHelper.nonNullString(task.title)) + "</b>"));
                        } else {
                            taskView.setTextViewText(R.id.task_title, task.title);
                        }

                        if (filledNote.textColor != 0) {
                            taskView.setTextColor(R.id.task_title, filledNote.textColor);
                        }
                        if (filledNote.textSize != 0) {
                            taskView.setTextViewTextSize(R.id.task_title, TypedValue.COMPLEX_UNIT_SP, filledNote.textSize);
                        }

                        if (task.isDone) {
                            // A TextView's own paint flags, plus strike-through
                            taskView.setInt(R.id.task_title, "setPaintFlags",
                                    new TextPaint(Paint.ANTI_ALIAS_FLAG).getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            // Done tasks show checkMark and open ones checkMarkRemoved; each row
                            // is freshly inflated, so only one of the two is made visible.
                            taskView.setViewVisibility(R.id.checkMark, View.VISIBLE);
                        } else {
                            taskView.setViewVisibility(R.id.checkMarkRemoved, View.VISIBLE);
                        }

                        if (filledNote.textSize != 0) {
                            taskView.setTextViewTextSize(noteContentId,
                                    TypedValue.COMPLEX_UNIT_SP, filledNote.textSize);
                        }

                        rv.addView(R.id.tasks, taskView);
                    }
                }
            }

            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // With a single row, its position serves as a stable id.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        Drawable tintDrawable(Context context, @DrawableRes int res, @ColorInt int color) {
            Drawable icon = ContextCompat.getDrawable(context, res);
            icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            return icon;
        }
    }
}
