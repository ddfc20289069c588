/*
 * Binds the user profile layout, finding the email, name and phone TextViews under a LinearLayout
 * root. Both inflate overloads end in bind, which looks the views up in that order. It throws
 * naming the first one missing, so a returned binding always has every field set.
 */
package com.galbezo.app.whitenotes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galbezo.app.whitenotes.R;

public final class FragmentUserProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emailTxt;

  @NonNull
  public final TextView nameTxt;

  @NonNull
  public final TextView phoneTxt;

  private FragmentUserProfileBinding(@NonNull LinearLayout rootView, @NonNull TextView emailTxt,
      @NonNull TextView nameTxt, @NonNull TextView phoneTxt) {
    this.rootView = rootView;
    this.emailTxt = emailTxt;
    this.nameTxt = nameTxt;
    this.phoneTxt = phoneTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached first; when attachToParent is true the root is added afterwards, and
    // parent must then not be null.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each lookup so that after a break it holds the failing view's id;
      // if email_txt is found but name_txt is not, the message names name_txt.
      id = R.id.email_txt;
      TextView emailTxt = rootView.findViewById(id);
      if (emailTxt == null) {
        break missingId;
      }

      id = R.id.name_txt;
      TextView nameTxt = rootView.findViewById(id);
      if (nameTxt == null) {
        break missingId;
      }

      id = R.id.phone_txt;
      TextView phoneTxt = rootView.findViewById(id);
      if (phoneTxt == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast needs a LinearLayout root.
      return new FragmentUserProfileBinding((LinearLayout) rootView, emailTxt, nameTxt, phoneTxt);
    }
    // Turns the failing id into its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
