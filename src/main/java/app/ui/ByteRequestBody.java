/*
 * Adapts a ByteSource into a Headers2 request body: the content type is the media type given at
 * construction, while writing and content length both go to the source.
 */
package app.ui;

import java.io.IOException;

public final class ByteRequestBody extends Headers2 {

    private final ByteSource source;

    private final MediaType mediaType;

    public ByteRequestBody(final ByteSource source, final MediaType mediaType) {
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
