// Stand-in for the Facebook SDK's sharing (a social service): the share dialog can always be
// shown; showing it logs the share, as there is no Facebook to post to.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

public class ShareDialog {
    private static final String TAG = "FacebookShare";

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(Object content) {
        Log.i(TAG, "share " + content);
    }
}
