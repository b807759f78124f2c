/*
 * Works like BaseActivity's loader for fragments. showProgressDialog builds one indeterminate,
 * non-cancelable dialog on its first call and only changes its message on later calls.
 * hideProgressDialog closes it if it is showing.
 */
package com.bratatia.droidapp.ui.home;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Base of the app's fragments: the shared Remote Config and Analytics, and a blocking progress
 * dialog.
 */
public class BaseFragment extends Fragment {

    protected FirebaseRemoteConfig mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
    protected FirebaseAnalytics mFirebaseAnalytics = BratatiaApplication.getInstance().mFirebaseAnalytics;
    private ProgressDialog mProgressDialog;

    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            // getActivity() is read only on the first call, so the fragment must be attached then.
            // The dialog stays bound to that activity.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        // Because of the isShowing check, calling this with no dialog, or calling it twice, does
        // nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
