/*
 * Wraps the list_item_task row layout, exposing its checkbox, delete button and editable title as
 * typed final fields. inflate builds the row and passes its root to bind, which looks up the three
 * children in order and casts the root to ConstraintLayout. A missing child stops binding with an
 * exception naming the first absent ID.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galbezo.app.whitenotes.R;

public final class ListItemTaskBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot with its ConstraintLayout type kept.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageButton deleteTaskButton;

  @NonNull
  public final EditText taskTitle;

  private ListItemTaskBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ImageButton deleteTaskButton, @NonNull EditText taskTitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.deleteTaskButton = deleteTaskButton;
    this.taskTitle = taskTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false here so the returned view is the row itself, not parent; the
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.list_item_task, parent, false);
    // When true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTaskBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out of this block before the return, with id left on the view
    // that was missing; if checkbox is found but delete_task_button is not, id holds
    // R.id.delete_task_button and task_title is never looked up.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.delete_task_button;
      ImageButton deleteTaskButton = rootView.findViewById(id);
      if (deleteTaskButton == null) {
        break missingId;
      }

      id = R.id.task_title;
      EditText taskTitle = rootView.findViewById(id);
      if (taskTitle == null) {
        break missingId;
      }

      // The root cast comes after the three lookups and throws ClassCastException if the layout's
      // root is not a ConstraintLayout.
      return new ListItemTaskBinding((ConstraintLayout) rootView, checkbox, deleteTaskButton,
          taskTitle);
    }
    // getResourceName gives package:type/entry, so the example above yields a message ending in
    // id/delete_task_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
