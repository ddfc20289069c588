/*
 * Binds the app-lock password setup layout: three text fields for password, confirmation and hint,
 * three input layouts and a save button, all under a ConstraintLayout root. Calls run from inflate
 * to bind. inflate produces the view tree, and bind looks up each of the seven children by id in
 * field order before returning a holder of direct references. The holder's fields are final, so
 * the references cannot be reassigned after construction.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galbezo.app.whitenotes.R;

public final class ActivityApplockPasswordSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout cnfPwdInputLayout;

  @NonNull
  public final TextInputEditText confirmPassword;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputEditText passwordHint;

  @NonNull
  public final TextInputLayout pwdHintInputLayout;

  @NonNull
  public final TextInputLayout pwdInputLayout;

  @NonNull
  public final Button saveButton;

  private ActivityApplockPasswordSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout cnfPwdInputLayout, @NonNull TextInputEditText confirmPassword,
      @NonNull TextInputEditText password, @NonNull TextInputEditText passwordHint,
      @NonNull TextInputLayout pwdHintInputLayout, @NonNull TextInputLayout pwdInputLayout,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.cnfPwdInputLayout = cnfPwdInputLayout;
    this.confirmPassword = confirmPassword;
    this.password = password;
    this.passwordHint = passwordHint;
    this.pwdHintInputLayout = pwdHintInputLayout;
    this.pwdInputLayout = pwdInputLayout;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApplockPasswordSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApplockPasswordSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that parent only supplies the root's layout parameters.
    // The addView below attaches it instead, and it needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_applock_password_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be called directly on a view already inflated from this layout; it inflates nothing
   * itself.
   */
  @NonNull
  public static ActivityApplockPasswordSetupBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cnf_pwd_input_layout;
      TextInputLayout cnfPwdInputLayout = rootView.findViewById(id);
      if (cnfPwdInputLayout == null) {
        break missingId;
      }

      id = R.id.confirm_password;
      TextInputEditText confirmPassword = rootView.findViewById(id);
      if (confirmPassword == null) {
        break missingId;
      }

      // The id password is also used in the password check layout; the lookup is scoped to
      // rootView, so the two do not clash.
      id = R.id.password;
      TextInputEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_hint;
      TextInputEditText passwordHint = rootView.findViewById(id);
      if (passwordHint == null) {
        break missingId;
      }

      id = R.id.pwd_hint_input_layout;
      TextInputLayout pwdHintInputLayout = rootView.findViewById(id);
      if (pwdHintInputLayout == null) {
        break missingId;
      }

      id = R.id.pwd_input_layout;
      TextInputLayout pwdInputLayout = rootView.findViewById(id);
      if (pwdInputLayout == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout throws ClassCastException if the tree's root has
      // another type.
      return new ActivityApplockPasswordSetupBinding((ConstraintLayout) rootView, cnfPwdInputLayout,
          confirmPassword, password, passwordHint, pwdHintInputLayout, pwdInputLayout, saveButton);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. The
    // NullPointerException leaves the caller with no binding at all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
