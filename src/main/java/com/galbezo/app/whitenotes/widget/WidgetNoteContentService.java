/*
 * Supplies the scrollable body of a single-note home-screen widget through a RemoteViews
 * collection adapter. The factory takes the widget id from the launching intent and reloads that
 * widget's note on every data-set change. It renders the note as exactly one row holding the note
 * text and a nested list of task rows. Tapping a task broadcasts a TASK_CHECK action to
 * WidgetSingleNoteProvider carrying the task id and widget id. Taps on the text send empty fill-in
 * intents, which merge with the pending intent template the provider sets on the list.
 */
package com.galbezo.app.whitenotes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.galbezo.app.projectx.R;
import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.util.StringHelper;

public class WidgetNoteContentService extends RemoteViewsService {

    public static class NoteViewsFactory implements RemoteViewsFactory {
        Context context;
        int appWidgetId;
        Note note;

        public NoteViewsFactory(Context applicationContext, Intent intent) {
            // Without the extra, the id is INVALID_APPWIDGET_ID and is passed to loadNote as is.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            context = applicationContext;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
            // getViewAt only reads this cached note, so content changes show up only after the
            // host calls this method again.
            note = WidgetSingleNoteConfigureActivity.loadNote(context, appWidgetId);
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            // The whole note, text and tasks together, lives in this single row.
            return 1;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_single_note_scrollable_part);
            if (note != null) {
                // The layout holds one text view per alignment. All three are hidden, and only the
                // chosen one is shown again. Left alignment is the default. For example,
                // Gravity.CENTER masked with HORIZONTAL_GRAVITY_MASK equals CENTER_HORIZONTAL,
                // which selects note_content_center.
                int alignedTo = R.id.note_content;
                rv.setViewVisibility(R.id.note_content, View.GONE);
                rv.setViewVisibility(R.id.note_content_center, View.GONE);
                rv.setViewVisibility(R.id.note_content_right, View.GONE);

                if (note.alignmentGravity != Gravity.NO_GRAVITY) {
                    if ((note.alignmentGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                        alignedTo = R.id.note_content_center;
                    } else if ((note.alignmentGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                        alignedTo = R.id.note_content_right;
                    }
                }
                if (note.content != null && note.isAllBold) {
                    // Spaces become &nbsp; and newlines become <br>, because HTML parsing would
                    // otherwise collapse runs of spaces and drop line breaks from the bold text.
                    rv.setTextViewText(alignedTo, Html.fromHtml("<b>" + TextUtils.htmlEncode(note.content).replace(" ", "&nbsp;").replace("\n", "<br>") + "</b>"));
                } else rv.setTextViewText(alignedTo, note.content);
                rv.setViewVisibility(alignedTo, View.VISIBLE);

                // Empty fill-in intents make these taps fire the list's template unchanged.
                rv.setOnClickFillInIntent(R.id.tasks, new Intent());
                rv.setOnClickFillInIntent(alignedTo, new Intent());

                // A zero color or zero size means the layout's own default is kept.
                if (note.textColor != 0) {
                    rv.setTextColor(alignedTo, note.textColor);
                }
                if (note.textSize != 0) {
                    rv.setTextViewTextSize(alignedTo, TypedValue.COMPLEX_UNIT_SP, note.textSize);
                }

                // From Android 12 on, a PendingIntent must declare its mutability, so FLAG_MUTABLE
                // is added there.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
                // Task rows are cleared first so that rebinding the row does not append
                // duplicates.
                rv.removeAllViews(R.id.tasks);
                int i = -1;
                if (note.tasks != null) {
                    for (Task task : note.tasks) {
                        i = i + 1;
                        RemoteViews taskView = new RemoteViews(context.getPackageName(), R.layout.list_item_widget_task);
                        taskView.setTextViewText(R.id.task_title, note.isAllBold ? Html.fromHtml("<b>" + TextUtils.htmlEncode(StringHelper.nonNullString(task.title)) + "</b>"):task.title);
                        if (note.textColor != 0) {
                            taskView.setTextColor(R.id.task_title, note.textColor);
                            ContextCompat.getDrawable(context, task.isDone ? R.drawable.ic_checkbox : R.drawable.ic_checkbox_outline);
                        }
                        if (note.textSize != 0) {
                            taskView.setTextViewTextSize(R.id.task_title, TypedValue.COMPLEX_UNIT_SP, note.textSize);
                        }
                        // Done tasks get strike-through text and show checkMark. Open tasks show
                        // checkMarkRemoved instead.
                        if (task.isDone) {
                            // A TextView's own paint flags, plus strike-through
                            taskView.setInt(R.id.task_title, "setPaintFlags", new TextPaint(Paint.ANTI_ALIAS_FLAG).getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            taskView.setViewVisibility(R.id.checkMark, View.VISIBLE);
                        } else {
                            taskView.setViewVisibility(R.id.checkMarkRemoved, View.VISIBLE);
                        }
                        if (note.textSize != 0) {
                            taskView.setTextViewTextSize(alignedTo, TypedValue.COMPLEX_UNIT_SP, note.textSize);
                        }
                        Intent fillInIntent = new Intent(context, WidgetSingleNoteProvider.class);
                        fillInIntent.setAction("com.galbezo.app.whitenotes.widget.action.TASK_CHECK");
                        fillInIntent.putExtra("taskId", task.id);
                        fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        fillInIntent.setData(Uri.parse("content://notes/" + appWidgetId));
                        // Each task index gets its own request code, so the third task uses 402,
                        // and each widget its own data, so two widgets' rows stay apart.
                        // Extras do not count when PendingIntents are compared, so with a shared
                        // code FLAG_UPDATE_CURRENT would make every row carry the last taskId.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i + 400, fillInIntent, flags);
                        taskView.setOnClickPendingIntent(R.id.task_root, pendingIntent);

                        rv.addView(R.id.tasks, taskView);
                    }
                }
            }
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            // With one row, the stable id is always 0.
            return true;
        }
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NoteViewsFactory(getApplicationContext(), intent);
    }
}
