// Stand-in for the upload-manager library (background multipart uploads): the file part of an
// upload, read through the content resolver.
package nusem.oz.uploadmanager.Model;

import android.content.Context;
import android.net.Uri;

public class FileUploadData {
    private final Uri uri;
    private final Context context;
    private final String paramName;

    public FileUploadData(Uri uri, Context context, String paramName) {
        this.uri = uri;
        this.context = context;
        this.paramName = paramName;
    }

    public Uri getUri() {
        return uri;
    }

    public Context getContext() {
        return context;
    }

    public String getParamName() {
        return paramName;
    }
}
