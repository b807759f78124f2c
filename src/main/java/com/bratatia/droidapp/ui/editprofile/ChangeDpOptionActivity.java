/*
 * Offers three choices for the profile picture and returns the outcome to the caller as the
 * "hasImage" and "image" extras. The take-photo and gallery options both start the same
 * crop-library flow, with a fixed aspect ratio and no guidelines. The cropped image's Uri comes
 * back as the "image" string, with hasImage set to true. Remove returns hasImage false and an
 * empty image string at once.
 */
package com.bratatia.droidapp.ui.editprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

@SuppressWarnings("ConstantConditions")
public class ChangeDpOptionActivity extends BaseActivity {

    private static final String TAG = ChangeDpOptionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_dp_option);
        findViewById(R.id.ll_click).setOnClickListener(clickAction);
        findViewById(R.id.ll_gallery).setOnClickListener(clickAction);
        findViewById(R.id.ll_remove).setOnClickListener(clickAction);
    }

    /**
     * Take-photo and gallery share one branch, because the crop flow handles choosing the picture
     * itself.
     */
    private View.OnClickListener clickAction = view -> {
        switch (view.getId()) {
            case R.id.ll_click:
            case R.id.ll_gallery:
                getImage();
                break;
            case R.id.ll_remove:
                Intent intent = new Intent();
                intent.putExtra("hasImage", false);
                intent.putExtra("image", "");
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    };

    private void getImage() {
        // No source Uri is passed, so the picture is chosen inside the crop library's own flow.
        CropImage.activity(null)
                .setActivityTitle("Edit")
                .setGuidelines(CropImageView.Guidelines.OFF)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request codes 1 and 2 are only logged and set no result; this screen stays open.
            if (requestCode == 1) {
                Log.d(TAG, "onActivityResult() returned: ");
            } else if (requestCode == 2) {
                Log.d(TAG, "onActivityResult() returned: ");
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
                Uri resultUri = activityResult.getUri();
                // A null Uri finishes the screen without setResult, so the caller receives the
                // default RESULT_CANCELED.
                if (resultUri == null) {
                    Toast.makeText(this, "Unable to find image, please try agian", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("hasImage", true);
                    intent.putExtra("image", resultUri.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }
}
