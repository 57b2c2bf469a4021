/*
 * Holds one request parameter: either a plain name and value, or a file part with a content type,
 * bytes and a filename. The content type is kept twice, as a transient Yi and as its string form.
 * After deserialization, getContentType rebuilds the Yi from the string on its first call. A null
 * content type marks a simple parameter.
 */
package app.ui;

import java.io.Serializable;

import app.ui.Yi;

public class RequestParameter implements Serializable {

    private String contentTypeBackup;

    public String name;
    public Object value;
    private transient Yi contentType;
    public byte[] data;
    public String filename;

    /**
     * Creates a simple name-value parameter
     *
     * @param name  the name of the parameter
     * @param value the value of the parameter
     */
    public RequestParameter(String name, Object value) {
        this.name = name;
        this.value = value;
        this.contentType = null;
        this.data = null;
        this.filename = null;
    }

    public RequestParameter(String name, Yi contentType, byte[] data, String filename) {
        this.name = name;
        this.value = null;
        this.setContentType(contentType);
        this.data = data;
        this.filename = filename;
    }

    public Yi getContentType() {
        if (contentType == null && contentTypeBackup != null) {
            contentType = Yi.auX(contentTypeBackup);
        }
        return contentType;
    }

    /**
     * contentType must not be null, since its string form is stored here.
     */
    public void setContentType(Yi contentType) {
        this.contentType = contentType;
        this.contentTypeBackup = contentType.toString();
    }

    @Override
    public String toString() {
        // A null data array is reported as length 0.
        String dataLength = data != null ? Integer.toString(data.length) : "0";
        return "RequestParameter{" +
                "name='" + name + '\'' +
                ", filename='" + filename + '\'' +
                ", data.length=" + dataLength +
                '}';
    }
}
