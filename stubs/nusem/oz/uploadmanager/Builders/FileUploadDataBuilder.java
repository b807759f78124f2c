// Stand-in for the upload-manager library (background multipart uploads): builds the file part.
package nusem.oz.uploadmanager.Builders;

import android.content.Context;
import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;

import nusem.oz.uploadmanager.Model.FileUploadData;

public class FileUploadDataBuilder {
    private final Uri uri;
    private final Context context;
    private String paramName = "file";

    public FileUploadDataBuilder(Uri uri, Context context) {
        this.uri = uri;
        this.context = context;
    }

    public FileUploadDataBuilder setParamName(String paramName) {
        this.paramName = paramName;
        return this;
    }

    public FileUploadData build() throws URISyntaxException {
        new URI(String.valueOf(uri));
        return new FileUploadData(uri, context, paramName);
    }
}
