// Stand-in for the Android Image Cropper library (not served): without a source picture it asks
// the gallery for one, then cuts the largest centred square out of it (when the aspect ratio is
// fixed), saves it as a JPEG in the cache and returns its URI. A picture that cannot be read
// returns RESULT_OK without a URI, as the library's error result does.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) setTitle(title);
        if (savedInstanceState != null) return;
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            finishWith(crop(source));
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, title), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            finishWith(crop(data.getData()));
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private Uri crop(Uri source) {
        Bitmap picture;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            picture = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            picture = null;
        }
        if (picture == null) return null;
        if (getIntent().getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
            int side = Math.min(picture.getWidth(), picture.getHeight());
            picture = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        }
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    private void finishWith(Uri cropped) {
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, cropped));
        finish();
    }
}
