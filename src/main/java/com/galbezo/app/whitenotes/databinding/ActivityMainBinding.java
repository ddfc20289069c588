/*
 * Binds the main screen layout, whose DrawerLayout root contains a toolbar, a note list, an
 * empty-state text, two floating action buttons and a navigation view. inflate creates the tree,
 * and bind collects the children by id. The drawer field is the root itself, so it is never looked
 * up and can never be reported missing. Both rootView and drawer end up referring to the same
 * object.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.galbezo.app.whitenotes.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * The same object as rootView, exposed publicly under its own name as a DrawerLayout.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FloatingActionButton fab2;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RecyclerView noteList;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawer,
      @NonNull TextView emptyView, @NonNull FloatingActionButton fab,
      @NonNull FloatingActionButton fab2, @NonNull NavigationView navView,
      @NonNull RecyclerView noteList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.drawer = drawer;
    this.emptyView = emptyView;
    this.fab = fab;
    this.fab2 = fab2;
    this.navView = navView;
    this.noteList = noteList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so parent only shapes the root's layout parameters. The
    // addView below performs the attaching, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes a tree already inflated from this layout without inflating anything itself.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a DrawerLayout fails with
      // ClassCastException instead of the missing-view exception.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fab2;
      FloatingActionButton fab2 = rootView.findViewById(id);
      if (fab2 == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.note_list;
      RecyclerView noteList = rootView.findViewById(id);
      if (noteList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, drawer, emptyView, fab, fab2, navView,
          noteList, toolbar);
    }
    // id holds the last id assigned before the break: for example, fab2 when empty_view and fab
    // exist but fab2 does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
