/*
 * Wraps the widget_single_note_scrollable_part layout, a LinearLayout holding a last-modified text
 * view, three note-content text views named for left, center and right, and a tasks container.
 * inflate builds the tree and passes its root to bind, which looks up five children in order.
 * scrollable is the root itself, obtained by a cast rather than a lookup, so scrollable and
 * getRoot return the same object. A missing child stops binding with an exception naming the first
 * absent ID.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galbezo.app.whitenotes.R;

public final class WidgetSingleNoteScrollablePartBinding implements ViewBinding {
  /**
   * Same object as scrollable; kept private and exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lastModified;

  @NonNull
  public final TextView noteContent;

  @NonNull
  public final TextView noteContentCenter;

  @NonNull
  public final TextView noteContentRight;

  @NonNull
  public final LinearLayout scrollable;

  @NonNull
  public final LinearLayout tasks;

  private WidgetSingleNoteScrollablePartBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lastModified, @NonNull TextView noteContent,
      @NonNull TextView noteContentCenter, @NonNull TextView noteContentRight,
      @NonNull LinearLayout scrollable, @NonNull LinearLayout tasks) {
    this.rootView = rootView;
    this.lastModified = lastModified;
    this.noteContent = noteContent;
    this.noteContentCenter = noteContentCenter;
    this.noteContentRight = noteContentRight;
    this.scrollable = scrollable;
    this.tasks = tasks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSingleNoteScrollablePartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSingleNoteScrollablePartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout's root, which bind
    // casts, while parent still supplies layout params.
    View root = inflater.inflate(R.layout.widget_single_note_scrollable_part, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSingleNoteScrollablePartBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Lookups run in declared order and the first null breaks out before the return with id still
    // on that view; if the three note-content views are found but tasks is not, id holds
    // R.id.tasks.
    missingId: {
      id = R.id.last_modified;
      TextView lastModified = rootView.findViewById(id);
      if (lastModified == null) {
        break missingId;
      }

      id = R.id.note_content;
      TextView noteContent = rootView.findViewById(id);
      if (noteContent == null) {
        break missingId;
      }

      id = R.id.note_content_center;
      TextView noteContentCenter = rootView.findViewById(id);
      if (noteContentCenter == null) {
        break missingId;
      }

      id = R.id.note_content_right;
      TextView noteContentRight = rootView.findViewById(id);
      if (noteContentRight == null) {
        break missingId;
      }

      // No lookup: the root is this view, so this cast sits between the note_content_right and
      // tasks lookups and throws ClassCastException for a non-LinearLayout root even if tasks is
      // missing.
      LinearLayout scrollable = (LinearLayout) rootView;

      id = R.id.tasks;
      LinearLayout tasks = rootView.findViewById(id);
      if (tasks == null) {
        break missingId;
      }

      // Receives the same LinearLayout twice, as the private root and as scrollable.
      return new WidgetSingleNoteScrollablePartBinding((LinearLayout) rootView, lastModified,
          noteContent, noteContentCenter, noteContentRight, scrollable, tasks);
    }
    // getResourceName gives package:type/entry, so the example above yields a message ending in
    // id/tasks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
