/*
 * Wraps the list_item_note card layout, exposing its title, content, last-modified and category
 * text views, three status icons and the tasks_holder container as typed final fields. inflate
 * turns the layout into a view tree without attaching it first and passes the root to bind. bind
 * resolves all eight children once in a fixed order, then casts the root to MaterialCardView. A
 * card inflated elsewhere can go straight to bind, and any missing child stops binding with an
 * exception naming it.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.galbezo.app.whitenotes.R;

public final class ListItemNoteBinding implements ViewBinding {
  /**
   * Returned by getRoot as a MaterialCardView, so card-specific setters can be called on it
   * without a cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView noteContent;

  @NonNull
  public final TextView noteLastModified;

  @NonNull
  public final TextView noteTitle;

  @NonNull
  public final TextView statusCategory;

  @NonNull
  public final ImageView statusLock;

  @NonNull
  public final ImageView statusPin;

  @NonNull
  public final ImageView statusStar;

  @NonNull
  public final LinearLayout tasksHolder;

  private ListItemNoteBinding(@NonNull MaterialCardView rootView, @NonNull TextView noteContent,
      @NonNull TextView noteLastModified, @NonNull TextView noteTitle,
      @NonNull TextView statusCategory, @NonNull ImageView statusLock,
      @NonNull ImageView statusPin, @NonNull ImageView statusStar,
      @NonNull LinearLayout tasksHolder) {
    this.rootView = rootView;
    this.noteContent = noteContent;
    this.noteLastModified = noteLastModified;
    this.noteTitle = noteTitle;
    this.statusCategory = statusCategory;
    this.statusLock = statusLock;
    this.statusPin = statusPin;
    this.statusStar = statusStar;
    this.tasksHolder = tasksHolder;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflate has nothing to build the root's layout params from; use the
    // three-argument form when the card goes into a known container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the return value as the card itself rather than
    // parent, which the cast in bind relies on; attaching happens separately below.
    View root = inflater.inflate(R.layout.list_item_note, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNoteBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The eight lookups run in declared order, and the first null breaks out with id still set to
    // that view's ID. For example, if note_content through status_category are found but
    // status_lock is missing, id holds R.id.status_lock and status_pin, status_star and
    // tasks_holder are never searched for.
    missingId: {
      id = R.id.note_content;
      TextView noteContent = rootView.findViewById(id);
      if (noteContent == null) {
        break missingId;
      }

      id = R.id.note_last_modified;
      TextView noteLastModified = rootView.findViewById(id);
      if (noteLastModified == null) {
        break missingId;
      }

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

      id = R.id.status_lock;
      ImageView statusLock = rootView.findViewById(id);
      if (statusLock == null) {
        break missingId;
      }

      id = R.id.status_pin;
      ImageView statusPin = rootView.findViewById(id);
      if (statusPin == null) {
        break missingId;
      }

      id = R.id.status_star;
      ImageView statusStar = rootView.findViewById(id);
      if (statusStar == null) {
        break missingId;
      }

      id = R.id.tasks_holder;
      LinearLayout tasksHolder = rootView.findViewById(id);
      if (tasksHolder == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the cast then throws ClassCastException if
      // the layout's root is not a MaterialCardView.
      return new ListItemNoteBinding((MaterialCardView) rootView, noteContent, noteLastModified,
          noteTitle, statusCategory, statusLock, statusPin, statusStar, tasksHolder);
    }
    // Turns the numeric ID into its package:type/entry name, so the message for the example above
    // ends in id/status_lock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
