// Stand-in for the upload-manager library (background multipart uploads): one form field.
package nusem.oz.uploadmanager.Model;

public class NameValue {
    private final String name, value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
