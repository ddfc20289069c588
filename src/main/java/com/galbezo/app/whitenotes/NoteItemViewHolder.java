/*
 * Renders one note into a reusable list row. The constructor records the layout's default content
 * text size, typeface and color once. bindTo then applies the note's title, category, star, pin
 * and lock badges, its content or task preview, the last-modified line and its styling. Where a
 * styling field on the note is zero, bindTo falls back to those recorded defaults. The holder is
 * rebound to different notes, so every branch sets a value in both cases and the task container is
 * emptied before it is refilled.
 */
package com.galbezo.app.whitenotes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galbezo.app.whitenotes.database.vo.Note;
import com.galbezo.app.whitenotes.database.vo.Task;
import com.galbezo.app.whitenotes.databinding.ListItemNoteBinding;
import com.galbezo.app.whitenotes.util.DateTimeHelper;
import com.galbezo.app.whitenotes.util.StringHelper;
import com.galbezo.app.whitenotes.util.UiHelper;

import java.sql.Timestamp;
import java.util.List;

public class NoteItemViewHolder extends RecyclerView.ViewHolder {
    ListItemNoteBinding binding;
    /**
     * Kept in scaled pixels because setTextSize(float) reads its argument as sp. For example, 42px
     * at a scaledDensity of 3.0 is stored as 14, and setTextSize(14) produces 42px again.
     */
    final float defaultTextSize;
    final Typeface defaultFont;
    final int defaultTextColor;
    /**
     * Only compared for equality with the task count. The ellipsis row appears when exactly five
     * tasks are supplied, and this code does not trim longer lists.
     */
    static final int VISIBLE_TASK_LIMIT = 5;

    NoteItemViewHolder(View itemView) {
        super(itemView);
        binding = ListItemNoteBinding.bind(itemView);

        // Convert the xml text size from pixels back to scaled pixels
        defaultTextSize = binding.noteContent.getTextSize() / itemView.getContext().getResources().getDisplayMetrics().scaledDensity;
        // Captured in the constructor, before any bind, so these hold the XML values rather than a
        // style left behind by a previously bound note.
        defaultFont = binding.noteContent.getTypeface();
        defaultTextColor = binding.noteContent.getCurrentTextColor();
    }

    public void bindTo(Note note, Context context) {
        if (StringHelper.isEmpty(note.title)) {
            UiHelper.viewGone(binding.noteTitle);
        } else {
            binding.noteTitle.setText(note.title);
            UiHelper.viewVisible(binding.noteTitle);
        }

        // The label needs both the id and the loaded category object. A note with an id but no
        // loaded category hides the label.
        boolean hasCategory = note.categoryId != null;

        if (hasCategory && note.category != null) {
            binding.statusCategory.setText(note.category.categoryName);
            UiHelper.viewVisible(binding.statusCategory);
        } else {
            UiHelper.viewGone(binding.statusCategory);
        }

        if(note.starred) 
            UiHelper.viewVisible(binding.statusStar);
        else 
            UiHelper.viewGone(binding.statusStar);
        
        if(note.isPinned) 
            binding.statusPin.setVisibility(View.VISIBLE);
        else
            binding.statusPin.setVisibility(View.GONE);

        // A null or empty password counts as unlocked. A locked note shows a placeholder instead
        // of its content and clears any task rows.
        if(note.password != null && !note.password.isEmpty()) {
            binding.statusLock.setVisibility(View.VISIBLE);
            binding.noteContent.setText("...");
            UiHelper.viewVisible(binding.noteContent);
            binding.tasksHolder.removeAllViews();
        }
        else {
            binding.statusLock.setVisibility(View.GONE);
            if (StringHelper.isEmpty(note.content)) {
                UiHelper.viewGone(binding.noteContent);
            } else {
                binding.noteContent.setText(note.content);
                UiHelper.viewVisible(binding.noteContent);
            }
            
            // Rows from the previously bound note would otherwise pile up, because this view is
            // reused.
            binding.tasksHolder.removeAllViews();
            if(note.hasTasks && note.tasks != null) {
                List<Task> tasks = note.tasks;

                // The extra last iteration adds a "..." row when the list is at the visible limit
                for(int i=0; i<=tasks.size(); i++) {
                    // Task rows are rebuilt from scratch on every bind and styled with the same
                    // rules as the content view.
                    TextView textView = new TextView(context);
                    // Zero means "not set" for textSize, textColor, fontFamilyIndex,
                    // alignmentGravity and backgroundColor throughout this method. This means a
                    // color value of 0 can never be chosen explicitly.
                    if(note.textSize != 0)
                         textView.setTextSize(note.textSize);
                    else
                        textView.setTextSize(defaultTextSize);
                    if(note.textColor != 0)
                        textView.setTextColor(note.textColor);
                    else {
                        textView.setTextColor(defaultTextColor);
                        for(Drawable drawable : textView.getCompoundDrawables()) {
                            if(drawable != null)
                                drawable.setColorFilter(new PorterDuffColorFilter(defaultTextColor, PorterDuff.Mode.SRC_IN));
                        }
                    }

                    // fontFamilyIndex is a position in the list from ResList.getFontFamilyList.
                    // Index 0 selects the layout's default font.
                    if(note.fontFamilyIndex != 0)
                        textView.setTypeface(ResList.getFontFamilyList(context).get(note.fontFamilyIndex));
                    else
                        textView.setTypeface(defaultFont);
                    
                    // NORMAL is applied explicitly so a bold style left over from the chosen
                    // family is not kept.
                    if(note.isAllBold)
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    else
                        textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);


                    // The pass where i equals the size is the extra one. With 5 tasks, i runs from
                    // 0 to 5 and i=5 adds "...". With 3 tasks, i=3 adds nothing.
                    if(i == tasks.size()) {
                        if(tasks.size() == VISIBLE_TASK_LIMIT) {
                            textView.setText("   ...   ");
                            binding.tasksHolder.addView(textView);
                        }
                    } else {
                        Task task = tasks.get(i);

                        textView.setText(task.title);
                        // The outline bullet is set first and replaced by the filled bullet for
                        // done tasks. OR-ing the strike-through flag keeps the paint flags already
                        // set.
                        textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_baseline_bullet_outline_24), null, null, null);
                        textView.setCompoundDrawablePadding(8);
                        if(task.isDone) {
                            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_baseline_bullet_24), null, null, null);
                        }

                        // Tinting comes after the final bullet is chosen, so whichever drawable is
                        // shown matches the text color.
                        if(note.textColor != 0) {
                            for(Drawable drawable : textView.getCompoundDrawables()) {
                                if(drawable != null)
                                    drawable.setColorFilter(new PorterDuffColorFilter(note.textColor, PorterDuff.Mode.SRC_IN));
                            }
                        }
                        else {
                            for(Drawable drawable : textView.getCompoundDrawables()) {
                                if(drawable != null)
                                    drawable.setColorFilter(new PorterDuffColorFilter(defaultTextColor, PorterDuff.Mode.SRC_IN));
                            }
                        }

                        binding.tasksHolder.addView(textView);
                    }
                }
            }
        }

        // Update last modified string with time format EEE and 12 hour format
        String lastModifiedTime = DateTimeHelper.formatDateTime(new Timestamp(note.timestamp).toString(), "EEE MMM d, h:mm a");
        // The template is filled with one formatted time. If formatDateTime returns an empty
        // string, the whole line is hidden instead of showing an unfilled template.
        String lastModifiedString = context.getString(R.string.template_note_list_last_modified);
        if (!StringHelper.isEmpty(lastModifiedTime)) {
            lastModifiedString = String.format(lastModifiedString, lastModifiedTime);
            binding.noteLastModified.setText(lastModifiedString);
            UiHelper.viewVisible(binding.noteLastModified);
        } else {
            UiHelper.viewGone(binding.noteLastModified);
        }

        // Content alignment resets to left-top when the note has no stored gravity.
        if(note.alignmentGravity != 0)
            binding.noteContent.setGravity(note.alignmentGravity);
        else
            binding.noteContent.setGravity(Gravity.LEFT | Gravity.TOP);

        
        // Content uses the same size rule as the task rows, so both stay consistent for a note.
        if(note.textSize != 0)
            binding.noteContent.setTextSize(note.textSize);
        else
            binding.noteContent.setTextSize(defaultTextSize);
        
        // Title and content share one color, and the title takes no custom size or font.
        if(note.textColor != 0) {
            binding.noteTitle.setTextColor(note.textColor);
            binding.noteContent.setTextColor(note.textColor);
        }
        else {
            binding.noteTitle.setTextColor(defaultTextColor);
            binding.noteContent.setTextColor(defaultTextColor);
        }
        
        // The background falls back to plain white rather than to the layout's original
        // background.
        if(note.backgroundColor != 0) 
            binding.getRoot().setBackgroundColor(note.backgroundColor);
        else 
            binding.getRoot().setBackgroundColor(Color.WHITE);

        if(note.fontFamilyIndex != 0)
            binding.noteContent.setTypeface(ResList.getFontFamilyList(context).get(note.fontFamilyIndex));
        else
            binding.noteContent.setTypeface(defaultFont);
        
        // Bold is applied on top of the chosen family, which is why the family must be set first.
        if(note.isAllBold)
            binding.noteContent.setTypeface(binding.noteContent.getTypeface(), Typeface.BOLD);
        else
            binding.noteContent.setTypeface(binding.noteContent.getTypeface(), Typeface.NORMAL);
    }
}
