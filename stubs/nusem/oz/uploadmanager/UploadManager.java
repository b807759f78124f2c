// Stand-in for the upload-manager library (background multipart uploads): the entry point.
package nusem.oz.uploadmanager;

import android.content.Context;

import nusem.oz.uploadmanager.Builders.UploadManagerRequestBuilder;

public final class UploadManager {
    private UploadManager() {
    }

    public static UploadManagerRequestBuilder with(Context context) {
        return new UploadManagerRequestBuilder(context);
    }
}
