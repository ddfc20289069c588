/*
 * Wraps the widget_single_note_configure layout, whose root is itself the RecyclerView, so
 * noteList and getRoot return the same object. inflate builds the layout and passes its root to
 * bind, which performs no child lookups and only casts the root. Binding therefore cannot fail on
 * a missing child, only on a null or non-RecyclerView root.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galbezo.app.whitenotes.R;

public final class WidgetSingleNoteConfigureBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView noteList;

  private WidgetSingleNoteConfigureBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView noteList) {
    this.rootView = rootView;
    this.noteList = noteList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSingleNoteConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSingleNoteConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false so the returned view is the RecyclerView itself, not parent;
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.widget_single_note_configure, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSingleNoteConfigureBinding bind(@NonNull View rootView) {
    // Explicit check because no findViewById call exists here to fail on a null view before the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a RecyclerView; a RecyclerView passes
    // and becomes both fields.
    RecyclerView noteList = (RecyclerView) rootView;

    return new WidgetSingleNoteConfigureBinding((RecyclerView) rootView, noteList);
  }
}
