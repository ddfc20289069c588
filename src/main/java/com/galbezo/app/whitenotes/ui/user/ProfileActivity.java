/*
 * Hosts the user profile screen: it sets the layout and makes the toolbar the action bar, then
 * fills the R.id.content container with either the profile fragment or the not-signed-in fragment,
 * chosen once from the sign-in state.
 */
package com.galbezo.app.whitenotes.ui.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.auth.Auth;

public class ProfileActivity extends AppCompatActivity {

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fragmentManager = getSupportFragmentManager();
        // The sign-in state is read only here, so a change while the screen is open shows only
        // when onCreate runs again; replace drops whatever fragment the container already holds.
        if (Auth.isSignedIn()) {
            // User is signed in, show profile
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.content, new ProfileFragment())
                    .commit();
        } else {
            // Not signed in, show not signed-in fragment
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.content, new NotSignedInFragment())
                    .commit();
        }
    }
}
