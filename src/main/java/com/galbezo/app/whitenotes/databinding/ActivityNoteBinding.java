/*
 * Binds the note editing layout. Its ConstraintLayout root holds an app bar and toolbar, an ad
 * view, title and content editors, a category chip, a last-modified label, and formatting buttons
 * for alignment, colours, bold, font family and text size. It also holds a task area with its
 * list, container and add button. inflate produces the tree, and bind resolves twenty children by
 * id in field order, failing on the first one absent. The field root is the layout root itself and
 * so is never searched for.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;
import com.galbezo.app.whitenotes.R;

public final class ActivityNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held like any other child; bind does nothing to load an ad into it.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final Button addTask;

  @NonNull
  public final ImageButton alignmentBtn;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageButton bgColorBtn;

  @NonNull
  public final ImageButton boldButton;

  @NonNull
  public final Chip categoryChip;

  @NonNull
  public final EditText editContent;

  @NonNull
  public final EditText editTitle;

  @NonNull
  public final ImageButton fontFamilyBtn;

  @NonNull
  public final TextView lastModified;

  @NonNull
  public final LinearLayout noteMaterial;

  /**
   * The same object as rootView: bind casts the root instead of looking up a child with this id.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageButton showContentButton;

  @NonNull
  public final ImageButton showTaskButton;

  @NonNull
  public final LinearLayout taskContainer;

  /**
   * Only the reference is captured here; no adapter or layout manager is set.
   */
  @NonNull
  public final RecyclerView taskList;

  @NonNull
  public final ImageButton textColorButton;

  @NonNull
  public final ImageButton textSizeBtn;

  /**
   * The id toolbar is also used in the main layout; lookups are scoped to rootView, so they stay
   * separate.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * The parameter order matches both the fields and the call in bind. Many arguments are
   * ImageButtons, so swapping two would still compile but bind the wrong buttons.
   */
  private ActivityNoteBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull Button addTask, @NonNull ImageButton alignmentBtn, @NonNull AppBarLayout appbar,
      @NonNull ImageButton bgColorBtn, @NonNull ImageButton boldButton,
      @NonNull Chip categoryChip, @NonNull EditText editContent, @NonNull EditText editTitle,
      @NonNull ImageButton fontFamilyBtn, @NonNull TextView lastModified,
      @NonNull LinearLayout noteMaterial, @NonNull ConstraintLayout root,
      @NonNull NestedScrollView scrollView, @NonNull ImageButton showContentButton,
      @NonNull ImageButton showTaskButton, @NonNull LinearLayout taskContainer,
      @NonNull RecyclerView taskList, @NonNull ImageButton textColorButton,
      @NonNull ImageButton textSizeBtn, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adView = adView;
    this.addTask = addTask;
    this.alignmentBtn = alignmentBtn;
    this.appbar = appbar;
    this.bgColorBtn = bgColorBtn;
    this.boldButton = boldButton;
    this.categoryChip = categoryChip;
    this.editContent = editContent;
    this.editTitle = editTitle;
    this.fontFamilyBtn = fontFamilyBtn;
    this.lastModified = lastModified;
    this.noteMaterial = noteMaterial;
    this.root = root;
    this.scrollView = scrollView;
    this.showContentButton = showContentButton;
    this.showTaskButton = showTaskButton;
    this.taskContainer = taskContainer;
    this.taskList = taskList;
    this.textColorButton = textColorButton;
    this.textSizeBtn = textSizeBtn;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same object as the public root field.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no container to build layout parameters
    // from, and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout parameters for the root.
    // The explicit addView below does the attaching and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree already inflated from this layout; nothing here inflates or attaches views.
   */
  @NonNull
  public static ActivityNoteBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow the field order. Each one stores its id in id before the null test, so a
      // break always carries the id that failed.
      id = R.id.adView;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.add_task;
      Button addTask = rootView.findViewById(id);
      if (addTask == null) {
        break missingId;
      }

      id = R.id.alignment_btn;
      ImageButton alignmentBtn = rootView.findViewById(id);
      if (alignmentBtn == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bgColorBtn;
      ImageButton bgColorBtn = rootView.findViewById(id);
      if (bgColorBtn == null) {
        break missingId;
      }

      id = R.id.boldButton;
      ImageButton boldButton = rootView.findViewById(id);
      if (boldButton == null) {
        break missingId;
      }

      id = R.id.category_chip;
      Chip categoryChip = rootView.findViewById(id);
      if (categoryChip == null) {
        break missingId;
      }

      id = R.id.editContent;
      EditText editContent = rootView.findViewById(id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.editTitle;
      EditText editTitle = rootView.findViewById(id);
      if (editTitle == null) {
        break missingId;
      }

      id = R.id.fontFamilyBtn;
      ImageButton fontFamilyBtn = rootView.findViewById(id);
      if (fontFamilyBtn == null) {
        break missingId;
      }

      id = R.id.last_modified;
      TextView lastModified = rootView.findViewById(id);
      if (lastModified == null) {
        break missingId;
      }

      id = R.id.noteMaterial;
      LinearLayout noteMaterial = rootView.findViewById(id);
      if (noteMaterial == null) {
        break missingId;
      }

      // Cast rather than looked up, so no id is assigned here. A root of another type raises
      // ClassCastException at this point, after the earlier lookups have succeeded.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.scroll_view;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.show_content_button;
      ImageButton showContentButton = rootView.findViewById(id);
      if (showContentButton == null) {
        break missingId;
      }

      id = R.id.show_task_button;
      ImageButton showTaskButton = rootView.findViewById(id);
      if (showTaskButton == null) {
        break missingId;
      }

      id = R.id.task_container;
      LinearLayout taskContainer = rootView.findViewById(id);
      if (taskContainer == null) {
        break missingId;
      }

      id = R.id.task_list;
      RecyclerView taskList = rootView.findViewById(id);
      if (taskList == null) {
        break missingId;
      }

      id = R.id.textColorButton;
      ImageButton textColorButton = rootView.findViewById(id);
      if (textColorButton == null) {
        break missingId;
      }

      id = R.id.textSizeBtn;
      ImageButton textSizeBtn = rootView.findViewById(id);
      if (textSizeBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView and root are passed as the same ConstraintLayout, once for the private rootView
      // field and once for the public root field.
      return new ActivityNoteBinding((ConstraintLayout) rootView, adView, addTask, alignmentBtn,
          appbar, bgColorBtn, boldButton, categoryChip, editContent, editTitle, fontFamilyBtn,
          lastModified, noteMaterial, root, scrollView, showContentButton, showTaskButton,
          taskContainer, taskList, textColorButton, textSizeBtn, toolbar);
    }
    // For example, if noteMaterial exists but scroll_view does not, id is scroll_view when the
    // break happens, because the root cast in between assigns nothing to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
