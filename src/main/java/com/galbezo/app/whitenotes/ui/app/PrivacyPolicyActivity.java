package com.galbezo.app.whitenotes.ui.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView WV = new WebView(this);
        setContentView(WV);
        WV.loadUrl("https://apps.example/whitenotes/privacy_policy.html");
        WV.setWebViewClient(new WebViewClient());
        WV.canGoForward();

    }
}
