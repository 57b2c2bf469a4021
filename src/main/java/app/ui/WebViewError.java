/*
 * Immutable holder for a URL, a boxed error code and a description. The code may be null, and
 * toString joins all three fields, printing "null" for any field that is missing.
 */
package app.ui;

public final class WebViewError {

    public final Integer getErrorCode() {
        return errorCode;
    }

    public final String getUrl() {
        return url;
    }

    public final String getDescription() {
        return description;
    }

    private final String url,
                         description;
    private final Integer errorCode;

    public WebViewError(final String url,
                        final Integer code,
                        final String description) {
        this.url = url;
        this.errorCode = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "url " + url + " errorCode " + errorCode +
               " description " + description;
    }
}
