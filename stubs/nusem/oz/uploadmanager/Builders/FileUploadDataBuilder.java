// Stand-in for the upload-manager library (not served): describes the file part (its URI and form field name).
package nusem.oz.uploadmanager.Builders;

import android.content.Context;
import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;

import nusem.oz.uploadmanager.Model.FileUploadData;

public class FileUploadDataBuilder {
    private final Uri uri;
    private String paramName = "file";

    /** The context is not needed: the request builder reads the file with its own. */
    public FileUploadDataBuilder(Uri uri, Context context) {
        this.uri = uri;
    }

    public FileUploadDataBuilder setParamName(String paramName) {
        this.paramName = paramName;
        return this;
    }

    /** The file name sent is the URI's last path segment; a malformed URI is refused. */
    public FileUploadData build() throws URISyntaxException {
        String path = new URI(uri.toString()).getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        return new FileUploadData(uri, paramName, name.isEmpty() ? "upload.jpg" : name);
    }
}
