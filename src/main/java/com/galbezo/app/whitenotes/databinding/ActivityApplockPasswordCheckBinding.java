/*
 * Binds the app-lock password check layout: a ConstraintLayout root that holds an image, an OK
 * button, the password field with its input layout, and a hint text view. The one-argument inflate
 * delegates with no parent. The three-argument inflate creates the tree and passes it to bind,
 * which resolves all five children by id in field order and builds the binding only when every one
 * is found.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galbezo.app.whitenotes.R;

public final class ActivityApplockPasswordCheckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button okButton;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout pwdInputLayout;

  @NonNull
  public final TextView showHint;

  private ActivityApplockPasswordCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull Button okButton, @NonNull TextInputEditText password,
      @NonNull TextInputLayout pwdInputLayout, @NonNull TextView showHint) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.okButton = okButton;
    this.password = password;
    this.pwdInputLayout = pwdInputLayout;
    this.showHint = showHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApplockPasswordCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApplockPasswordCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so parent only shapes the root's layout parameters. The
    // explicit addView below does the attaching, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_applock_password_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs no inflation; it accepts any view tree already inflated from this layout.
   */
  @NonNull
  public static ActivityApplockPasswordCheckBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.pwd_input_layout;
      TextInputLayout pwdInputLayout = rootView.findViewById(id);
      if (pwdInputLayout == null) {
        break missingId;
      }

      id = R.id.show_hint;
      TextView showHint = rootView.findViewById(id);
      if (showHint == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout, so bind throws ClassCastException if it is handed a
      // tree with a different root type.
      return new ActivityApplockPasswordCheckBinding((ConstraintLayout) rootView, imageView,
          okButton, password, pwdInputLayout, showHint);
    }
    // Only the first missing view is reported: with both ok_button and show_hint absent, the
    // message names ok_button because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
