/*
 * Wraps a FormBody as a Headers2 request body with a separately supplied media type; writing and
 * content length both go to the wrapped form body.
 */
package app.ui;

import java.io.IOException;

public final class SourceRequestBody extends Headers2 {

    private final FormBody source;

    private final MediaType mediaType;

    public SourceRequestBody(final FormBody source, final MediaType mediaType) {
        this.source = source;
        this.mediaType = mediaType;
    }

    public MediaType contentType() {
        return mediaType;
    }

    public void writeTo(final DataSink sink) throws IOException {
        source.writeTo(sink);
    }

    public long contentLength() throws IOException {
        return source.contentLength();
    }

}
