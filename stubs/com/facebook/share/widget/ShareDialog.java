// Stand-in for the Facebook SDK (a sign-in and social service): any content can be shown; showing it
// shares it at once and reports success to the callback registered on this dialog, through the
// callback manager as the real dialog's activity result would.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
    }

    public ShareDialog(Fragment fragment) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) ->
                callback.onSuccess(new Sharer.Result("post-" + System.currentTimeMillis())));
    }

    public void show(ShareContent content) {
        if (callbackManager != null) {
            final CallbackManager manager = callbackManager;
            new Handler(Looper.getMainLooper()).post(() -> manager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null));
        }
    }
}
