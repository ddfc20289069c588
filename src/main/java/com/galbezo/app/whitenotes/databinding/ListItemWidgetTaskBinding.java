/*
 * Wraps the list_item_widget_task row, a LinearLayout holding two image buttons, checkMark and
 * checkMarkRemoved, and a task title text view, all exposed as typed final fields. inflate builds
 * the row and passes its root to bind, which looks up the three children in order and casts the
 * root. A missing child stops binding with an exception naming the first absent ID.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galbezo.app.whitenotes.R;

public final class ListItemWidgetTaskBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton checkMark;

  @NonNull
  public final ImageButton checkMarkRemoved;

  @NonNull
  public final TextView taskTitle;

  private ListItemWidgetTaskBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton checkMark, @NonNull ImageButton checkMarkRemoved,
      @NonNull TextView taskTitle) {
    this.rootView = rootView;
    this.checkMark = checkMark;
    this.checkMarkRemoved = checkMarkRemoved;
    this.taskTitle = taskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWidgetTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWidgetTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the row rather than parent,
    // while parent still provides layout params.
    View root = inflater.inflate(R.layout.list_item_widget_task, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWidgetTaskBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Each null lookup breaks out past the return with id still naming that view; for instance, if
    // checkMark is found but checkMarkRemoved is not, id holds R.id.checkMarkRemoved and
    // task_title is skipped.
    missingId: {
      id = R.id.checkMark;
      ImageButton checkMark = rootView.findViewById(id);
      if (checkMark == null) {
        break missingId;
      }

      id = R.id.checkMarkRemoved;
      ImageButton checkMarkRemoved = rootView.findViewById(id);
      if (checkMarkRemoved == null) {
        break missingId;
      }

      id = R.id.task_title;
      TextView taskTitle = rootView.findViewById(id);
      if (taskTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ListItemWidgetTaskBinding((LinearLayout) rootView, checkMark, checkMarkRemoved,
          taskTitle);
    }
    // Converts the ID to its package:type/entry name, so the example above reports a name ending
    // in id/checkMarkRemoved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
