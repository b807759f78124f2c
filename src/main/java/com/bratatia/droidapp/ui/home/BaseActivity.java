/*
 * Every activity that extends this class gets the same three things. Its context is wrapped by
 * Calligraphy, it holds references to the application's Remote Config and Analytics objects, and
 * it has one loader dialog. showLoader creates that dialog on its first call and reuses it
 * afterwards, and hideLoader closes it.
 */
package com.bratatia.droidapp.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's activities: the app font, the shared Remote Config and Analytics, and a
 * blocking loader dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These are field initializers, so they run when the activity is constructed, before onCreate.
     * BratatiaApplication.getInstance() must therefore already return the application, or
     * construction throws a NullPointerException.
     */
    protected FirebaseRemoteConfig mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
    protected FirebaseAnalytics mFirebaseAnalytics = BratatiaApplication.getInstance().mFirebaseAnalytics;
    private ProgressDialog mLoader;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens before super receives the context, so views inflated through it get
        // Calligraphy's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The dialog is built with the context from the first call and kept afterwards; later calls
     * only change the message. It is not cancelable, so it stays up until hideLoader.
     */
    public void showLoader(Context context, String message) {
        if (mLoader == null) {
            mLoader = new ProgressDialog(context);
            mLoader.setIndeterminate(true);
            mLoader.setCancelable(false);
        }
        mLoader.setMessage(message);
        mLoader.show();
    }

    public void hideLoader() {
        // Without this guard, calling hideLoader before any showLoader would dereference null. A
        // repeated call does nothing.
        if (mLoader != null && mLoader.isShowing()) {
            mLoader.dismiss();
        }
    }
}
