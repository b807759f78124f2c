// Stand-in for the upload-manager library nusem.oz.uploadmanager (source-only, no registry serves it): starts
// building a multipart upload request.
package nusem.oz.uploadmanager;

import android.content.Context;

import nusem.oz.uploadmanager.Builders.UploadManagerRequestBuilder;

public class UploadManager {
    public static UploadManagerRequestBuilder with(Context context) {
        return new UploadManagerRequestBuilder(context);
    }
}
