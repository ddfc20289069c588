/*
 * Hosts the notes list with a navigation drawer and two buttons that open NoteActivity for a new
 * note or a new task list. Before any view is built, onCreate may hand off to the app-lock
 * password screen or to email verification and finish, leaving binding null; onResume tests
 * binding for that case. While signed in, each resume starts the first-time cloud sync until
 * preferences record it as complete.
 */
package com.galbezo.app.whitenotes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.galbezo.app.whitenotes.applock.AppLockInfo;
import com.galbezo.app.whitenotes.auth.Auth;
import com.galbezo.app.whitenotes.data.NoteRepository;
import com.galbezo.app.whitenotes.database.cloud.CloudSync;
import com.galbezo.app.whitenotes.databinding.ActivityMainBinding;
import com.galbezo.app.whitenotes.ui.app.SettingsActivity;
import com.galbezo.app.whitenotes.ui.applock.PasswordCheckActivity;
import com.galbezo.app.whitenotes.ui.note.NoteActivity;
import com.galbezo.app.whitenotes.ui.user.VerifyEmailActivity;
import com.galbezo.app.whitenotes.util.AppPreferences;

public class MainActivity extends AppCompatActivity {
    /**
     * While the lock is on, an intent that reaches this activity without this extra set to true is
     * redirected to PasswordCheckActivity.
     */
    public static final String EXTRA_IS_AUTHORIZED = "extra_is_authorized";
    /**
     * Selection id handed to NoteListAdapter for the list's multi-select.
     */
    static final String SELECTION_ID_NOTES = "note_selection";

    ActivityMainBinding binding;
    NoteListAdapter mNoteListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // App lock: ask for the password first, it starts this activity again as authorized
        if (isAppLockOn() && !getIntent().getBooleanExtra(EXTRA_IS_AUTHORIZED, false)) {
            Intent intent = new Intent(this, PasswordCheckActivity.class);
            intent.setAction(PasswordCheckActivity.ACTION_START_AUTHORIZED_MAIN);
            startActivity(intent);
            // finish() and return stop onCreate before setContentView, so binding stays null for
            // the rest of this instance.
            finish();
            return;
        }

        // Checked only after the lock passes; an account that still needs email verification goes
        // to VerifyEmailActivity instead of the list.
        if (Auth.requireEmailVerification()) {
            startActivity(new Intent(this, VerifyEmailActivity.class));
            finish();
            return;
        }

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        // The toggle ties the toolbar's navigation button to the drawer; syncState makes the icon
        // match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawer, binding.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawer.addDrawerListener(toggle);
        toggle.syncState();

        binding.navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes for every item; only Settings is handled, and returning false
                // for any other id leaves it unmarked as selected.
                binding.drawer.closeDrawers();
                if (item.getItemId() == R.id.nav_settings) {
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    return true;
                }
                return false;
            }
        });

        // The adapter is fed the repository's LIVE_NOTES, so notes inserted or changed elsewhere
        // reach the list without a reload.
        mNoteListAdapter = new NoteListAdapter(this,
                NoteRepository.getInstance(this).LIVE_NOTES, SELECTION_ID_NOTES, null);
        binding.noteList.setAdapter(mNoteListAdapter);

        binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons open NoteActivity; only the action string tells it whether to start
                // a plain note or a task list.
                startActivity(new Intent(MainActivity.this, NoteActivity.class)
                        .setAction(NoteActivity.ACTION_WRITE_NEW_NOTE));
            }
        });

        binding.fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, NoteActivity.class)
                        .setAction(NoteActivity.ACTION_WRITE_NEW_TASK));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Signed in and never synced: send local notes to the cloud and bring the cloud's own
        if (binding != null && Auth.isSignedIn()
                && !AppPreferences.getInstance(this).cloud.isFirstTimeSyncComplete()) {
            // Runs again on every resume until the preference records completion; the binding
            // check skips it when onCreate redirected and finished early.
            CloudSync.getInstance(this).startFirstTimeSync();
        }
    }

    /**
     * The lock counts as on only when the switch is set and a password is stored; the switch
     * alone, with no stored password, does not lock the app.
     */
    boolean isAppLockOn() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        return pref.getBoolean(AppLockInfo.PREF_KEY_APP_LOCK_ON, false)
                && pref.getString(AppLockInfo.PREF_KEY_APP_LOCK_PWD, null) != null;
    }
}
