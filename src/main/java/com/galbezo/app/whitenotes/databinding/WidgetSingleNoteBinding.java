/*
 * Wraps the widget_single_note layout, exposing a list view, the note_head bar with title and
 * category text views, and the root itself as typed final fields. inflate builds the tree and
 * passes its root to bind, which looks up four children in order. noteRoot is the root view
 * itself, taken by a cast rather than a lookup, so noteRoot and getRoot return the same object. A
 * missing child stops binding with an exception naming the first absent ID.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galbezo.app.whitenotes.R;

public final class WidgetSingleNoteBinding implements ViewBinding {
  /**
   * Same object as noteRoot; kept private and exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout noteHead;

  @NonNull
  public final RelativeLayout noteRoot;

  @NonNull
  public final TextView noteTitle;

  @NonNull
  public final TextView statusCategory;

  private WidgetSingleNoteBinding(@NonNull RelativeLayout rootView, @NonNull ListView listView,
      @NonNull LinearLayout noteHead, @NonNull RelativeLayout noteRoot,
      @NonNull TextView noteTitle, @NonNull TextView statusCategory) {
    this.rootView = rootView;
    this.listView = listView;
    this.noteHead = noteHead;
    this.noteRoot = noteRoot;
    this.noteTitle = noteTitle;
    this.statusCategory = statusCategory;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSingleNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSingleNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false so the returned view is the layout's root rather than parent,
    // which bind casts; parent still supplies layout params.
    View root = inflater.inflate(R.layout.widget_single_note, parent, false);
    // When true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSingleNoteBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out before the return, leaving id on that view; if list_view is
    // found but note_head is not, id holds R.id.note_head and nothing after it is searched for.
    missingId: {
      id = R.id.list_view;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.note_head;
      LinearLayout noteHead = rootView.findViewById(id);
      if (noteHead == null) {
        break missingId;
      }

      // No lookup: the root is this view, so this cast runs between the note_head and note_title
      // lookups and throws ClassCastException for a non-RelativeLayout root even if later children
      // are missing.
      RelativeLayout noteRoot = (RelativeLayout) rootView;

      id = R.id.note_title;
      TextView noteTitle = rootView.findViewById(id);
      if (noteTitle == null) {
        break missingId;
      }

      id = R.id.status_category;
      TextView statusCategory = rootView.findViewById(id);
      if (statusCategory == null) {
        break missingId;
      }

      // Receives the same RelativeLayout twice, once as the private root and once as noteRoot.
      return new WidgetSingleNoteBinding((RelativeLayout) rootView, listView, noteHead, noteRoot,
          noteTitle, statusCategory);
    }
    // getResourceName gives package:type/entry, so the example above yields a message ending in
    // id/note_head.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
