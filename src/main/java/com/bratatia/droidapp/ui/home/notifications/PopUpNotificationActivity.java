/*
 * Shows a pop-up notification's page in a WebView with JavaScript enabled, loading the address
 * passed in the "url" extra. Tapping outside the window finishes it; pressing back also marks
 * pop-up notifications as seen in the local database.
 */
package com.bratatia.droidapp.ui.home.notifications;

import android.app.Activity;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.DBHelper;

public class PopUpNotificationActivity extends AppCompatActivity {

    /**
     * getLifecycle returns this registry instead of the one AppCompatActivity provides.
     */
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_pop_up_notification);
        WebView webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        final Activity activity = this;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                activity.setProgress(progress * 1000);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors only show a toast with the WebView's description; the page stays
                // open.
                Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });

        Intent intent = getIntent();
        // The extra is read under the same "url" key NotificationFragment writes; with no intent a
        // fixed search page loads.
        if (intent != null) {
            webView.loadUrl(intent.getStringExtra("url"));
        } else {
            webView.loadUrl("https://www.google.com/");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the back key marks pop-ups seen; finishing by a touch outside the window does not
        // run this.
        markAllRead();
    }

    private void markAllRead() {
        DBHelper dbHelper = new DBHelper(this);
        dbHelper.markPopupNotificationAsSeen();
    }
}
