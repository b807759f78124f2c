// Stand-in for the upload-manager library (not served): the file part of a multipart upload.
package nusem.oz.uploadmanager.Model;

import android.net.Uri;

public class FileUploadData {
    public final Uri uri;
    public final String paramName;
    public final String fileName;

    public FileUploadData(Uri uri, String paramName, String fileName) {
        this.uri = uri;
        this.paramName = paramName;
        this.fileName = fileName;
    }
}
