// Stand-in for the Facebook SDK (sign-in and sharing): the share dialog hands the post to the
// Facebook app (package com.facebook.katana) as a send intent, started for a result that reaches a
// registered callback through the CallbackManager, as the real dialog does. Without the app, a link
// still goes to Facebook's web share page in the browser; a photo can't.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String WEB_SHARE_PAGE = "https://www.facebook.com/sharer/sharer.php";
    private final Activity activity;
    private final Fragment fragment;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public ShareDialog(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** A link can always be shared, on the web page if need be; a photo only through the Facebook app. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.equals(contentType) || appInstalled();
    }

    private static boolean appInstalled() {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) callback.onSuccess(new Sharer.Result());
            else callback.onCancel();
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE);
        if (content instanceof SharePhotoContent) {
            SharePhotoContent photos = (SharePhotoContent) content;
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, photos.getPhotos().get(0).getImageUrl());
            intent.putExtra(Intent.EXTRA_TEXT, photos.getPhotos().get(0).getCaption());
        } else {
            ShareLinkContent link = (ShareLinkContent) content;
            if (!appInstalled()) {
                Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_SHARE_PAGE).buildUpon()
                        .appendQueryParameter("u", String.valueOf(link.getContentUrl()))
                        .appendQueryParameter("quote", link.getQuote()).build());
                if (fragment != null) fragment.startActivity(web);
                else activity.startActivity(web);
                return;
            }
            intent.setType("text/plain");
            String hashtag = link.getShareHashtag() == null ? "" : " " + link.getShareHashtag().getHashtag();
            intent.putExtra(Intent.EXTRA_TEXT, link.getQuote() + " " + link.getContentUrl() + hashtag);
        }
        try {
            if (fragment != null) fragment.startActivityForResult(intent, REQUEST_CODE);
            else activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w("ShareDialog", "No Facebook app to share with");
        }
    }
}
