/*
 * Binds the password dialog layout: inflate loads the layout, bind looks up its one required view,
 * and the result holds the root LinearLayout and the TextInputLayout. bind throws if the view is
 * missing, so a caller gets either a complete binding or an exception.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.galbezo.app.whitenotes.R;

public final class DialogSetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout pwdInputLayout;

  private DialogSetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout pwdInputLayout) {
    this.rootView = rootView;
    this.pwdInputLayout = pwdInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params on the layout's root element are not applied to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and added afterwards; when attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.dialog_set_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetPasswordBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.pwd_input_layout;
      TextInputLayout pwdInputLayout = rootView.findViewById(id);
      if (pwdInputLayout == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a LinearLayout; any other root throws
      // ClassCastException.
      return new DialogSetPasswordBinding((LinearLayout) rootView, pwdInputLayout);
    }
    // getResourceName gives the readable name of the failing id, in the form package:id/name, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
