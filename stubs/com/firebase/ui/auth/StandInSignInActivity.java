// Stand-in sign-in screen of FirebaseUI, because FirebaseUI and Firebase are not served by any registry here.
// Built in code: one EditText for the email address (or phone number) and one Button per provider of the
// sign-in intent ("Email", "Phone", "Google"). Email signs the address in with its email not yet verified,
// Google signs it in verified, Phone signs the number in; then the screen finishes with RESULT_OK.
// Back leaves it with RESULT_CANCELED. Registered in the app's manifest under this class name.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class StandInSignInActivity extends Activity {

    static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.standin.PROVIDERS";
    static final String EXTRA_THEME = "com.firebase.ui.auth.standin.THEME";
    static final String PROVIDER_EMAIL = "Email";
    static final String PROVIDER_PHONE = "Phone";
    static final String PROVIDER_GOOGLE = "Google";

    private EditText addressInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Sign in");
        layout.addView(title);

        addressInput = new EditText(this);
        addressInput.setHint("Email address or phone number");
        addressInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(addressInput);

        ArrayList<String> providers = getIntent().getStringArrayListExtra(EXTRA_PROVIDERS);
        if (providers == null || providers.isEmpty()) {
            providers = new ArrayList<>();
            providers.add(PROVIDER_EMAIL);
        }
        for (final String provider : providers) {
            Button button = new Button(this);
            button.setText(provider);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signIn(provider);
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }

    void signIn(String provider) {
        String address = addressInput.getText().toString().trim();
        if (address.isEmpty()) {
            addressInput.setError("Enter an email address or a phone number");
            return;
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (PROVIDER_PHONE.equals(provider)) {
            auth.standInSignIn(null, address, false);
        } else {
            auth.standInSignIn(address, null, PROVIDER_GOOGLE.equals(provider));
        }
        setResult(RESULT_OK);
        finish();
    }
}
