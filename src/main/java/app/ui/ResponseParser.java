/*
 * Contract for turning an input source plus response headers into a single typed response.
 */
package app.ui;

import io.reactivex.Single;
import okhttp3.Headers;

import org.xml.sax.InputSource;

public interface ResponseParser<T extends WebServiceResponse> {
    Single<T> parseResponse(InputSource source, Headers header);
}
