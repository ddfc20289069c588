/*
 * Wraps the list_item_category layout so callers reach its five child views through typed final
 * fields instead of repeated lookups. inflate builds the view tree from the layout and hands its
 * root to bind, which resolves every child once, casts the root to ConstraintLayout and stores all
 * references; bind can also be called alone on a tree inflated elsewhere. A missing child stops
 * binding with an exception that names the first absent ID.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galbezo.app.whitenotes.R;

public final class ListItemCategoryBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, typed as ConstraintLayout so callers need no
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final EditText categoryName;

  @NonNull
  public final ConstraintLayout ct;

  @NonNull
  public final Button saveButton;

  private ListItemCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDelete, @NonNull ImageButton btnEdit,
      @NonNull EditText categoryName, @NonNull ConstraintLayout ct,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.categoryName = categoryName;
    this.ct = ct;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params while inflate
    // still returns the layout's own root, which bind needs; with attach set to true it would
    // return parent instead.
    View root = inflater.inflate(R.layout.list_item_category, parent, false);
    // A true flag with a null parent fails inside addView, so attaching requires a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Lookups run in declared order and the first null breaks out of this block, skipping the
    // return; the throw below then reports whatever id holds. For example, if btn_delete and
    // btn_edit are found but category_name is not, id still holds R.id.category_name and ct and
    // save_button are never searched for.
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      ImageButton btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.category_name;
      EditText categoryName = rootView.findViewById(id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.ct;
      ConstraintLayout ct = rootView.findViewById(id);
      if (ct == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed and throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ListItemCategoryBinding((ConstraintLayout) rootView, btnDelete, btnEdit,
          categoryName, ct, saveButton);
    }
    // getResourceName yields the package:type/entry form, so in the example above the message ends
    // in id/category_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
