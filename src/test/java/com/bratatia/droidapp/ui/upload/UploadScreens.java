package com.bratatia.droidapp.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the upload and notification tests: the signed-in user as the app caches it, and the
 * pictures a camera or another app would hand over.
 */
public final class UploadScreens {

    private UploadScreens() {
    }

    /** Loads the signed-in user into the app's cache, as the home screen does. */
    public static void cacheUser() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        FirebaseUserUtils.saveCurrentUser(app, null);
        new AppController(app).getCurrentUser();
        TestSupport.idleUntil(() -> FirebaseUserUtils.getCurrentUser(app) != null);
    }

    /** A JPEG that another app offers through its content provider. */
    public static Uri picture(String name) {
        byte[] jpeg = jpeg();
        Uri uri = Uri.parse("content://com.example.gallery/images/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg));
        return uri;
    }

    /** What the camera app does: writes a JPEG where the capture intent's FileProvider URI points. */
    public static void photoAt(Uri output) throws Exception {
        File file = fileAt(output);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
    }

    /** The external-storage file that a URI of the app's FileProvider names. */
    public static File fileAt(Uri uri) {
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().replaceFirst("^/external_files/", ""));
    }

    public static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** An image shared from another app. */
    public static Intent share(Uri image) {
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);
    }

    /** The push topics the device is subscribed to (kept by the Firebase Messaging stand-in). */
    @SuppressWarnings("unchecked")
    public static Set<String> topics() throws ReflectiveOperationException {
        Field field = FirebaseMessaging.class.getDeclaredField("topics");
        field.setAccessible(true);
        return (Set<String>) field.get(FirebaseMessaging.getInstance());
    }
}
