/*
 * Shows a web page inside the app. The URL comes from the "url" extra if it is http or https;
 * otherwise a fixed default page is loaded. The WebViewClient loads web links in place, opens the
 * fallback web address of an intent: link, and drops other schemes. The chrome client reports
 * loading progress through onUpdateProgress, and each finished page updates the title and host in
 * the toolbar.
 */
package com.bratatia.droidapp.ui;

import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.widgets.MyWebChromeClient;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class InAppWebViewActivity extends AppCompatActivity implements MyWebChromeClient.ProgressListener {

    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private Toolbar toolbar;
    private ProgressBar mProgressBar;
    WebView webView;

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return mRegistry;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_webview);
        toolbar = findViewById(R.id.toolbar);
        // super.onBackPressed finishes the activity; it does not step back through the WebView
        // history.
        findViewById(R.id.txt_home_button).setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.web_view);

        webView.getSettings().setJavaScriptEnabled(true);
        mProgressBar = findViewById(R.id.progressBar);
        // This activity is the ProgressListener, so page progress reaches onUpdateProgress.
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //Handling WebView Redirects
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }

                if (url.startsWith("intent")) {
                    try {
                        // An intent: link is turned into an Intent only to read its
                        // browser_fallback_url. The target app is never launched.
                        Intent getIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        String fallbackUrl = getIntent.getStringExtra("browser_fallback_url");
                        if (isWebUrl(fallbackUrl)) {
                            view.loadUrl(fallbackUrl);
                            return true;
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true consumes the navigation. Any other scheme, or an intent: link
                // with no web fallback, leaves the current page unchanged.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar again; onUpdateProgress also hides it when progress reaches 100.
                mProgressBar.setVisibility(View.GONE);

                TextView txtTitle = findViewById(R.id.txt_title);
                txtTitle.setText(view.getTitle());

                try {
                    // Only the host is shown, so the scheme, path and query of the page are left
                    // out.
                    URL web_url = new URL(view.getUrl());
                    String host = web_url.getHost();
                    TextView txtUrl = findViewById(R.id.txt_url);
                    txtUrl.setText(host);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        });

        Intent data = getIntent();
        // A missing intent or a missing extra gives null, which isWebUrl rejects, so the default
        // page is loaded.
        String url = data != null ? data.getStringExtra("url") : null;
        if (isWebUrl(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("https://www.kidsgallery.example/");
        }


    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onUpdateProgress(int progressValue) {
        mProgressBar.setProgress(progressValue);
        // Uses INVISIBLE here, while onPageFinished uses GONE.
        if (progressValue == 100) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

}
