/*
 * A dialog fragment that shows the sign-in status layout as its whole content; it inflates the
 * layout with no parent and adds no listeners or state of its own.
 */
package com.galbezo.app.whitenotes.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galbezo.app.whitenotes.R;

public class SignInStatusDialog extends DialogFragment {

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_signin_status, null);
        return view;
    }
}
