// Stand-in for the upload-manager library (not served): one text field of a multipart upload.
package nusem.oz.uploadmanager.Model;

public class NameValue {
    public final String name;
    public final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
