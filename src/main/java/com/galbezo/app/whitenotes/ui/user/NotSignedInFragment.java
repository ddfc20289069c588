/*
 * Shows a fixed layout with no logic of its own, inflated unattached because the fragment manager
 * adds the returned view to the container.
 */
package com.galbezo.app.whitenotes.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galbezo.app.whitenotes.R;

public class NotSignedInFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_not_signed_in, container, false);
    }
}
