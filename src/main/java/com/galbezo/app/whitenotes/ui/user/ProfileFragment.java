/*
 * Shows the signed-in account's name, email and phone number. The user is fetched from Auth in
 * onCreate and the view binding is inflated in onCreateView. Then onViewCreated, which the
 * fragment lifecycle runs after both, copies the three user fields into the bound text views.
 */
package com.galbezo.app.whitenotes.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseUser;
import com.galbezo.app.whitenotes.auth.Auth;
import com.galbezo.app.whitenotes.databinding.FragmentUserProfileBinding;

public class ProfileFragment extends Fragment {

    FragmentUserProfileBinding binding;
    FirebaseUser user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance, so later changes to the account appear only when the
        // fragment is created again.
        user = Auth.getUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentUserProfileBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.nameTxt.setText(user.getDisplayName());
        binding.emailTxt.setText(user.getEmail());
        binding.phoneTxt.setText(user.getPhoneNumber());
    }
}
