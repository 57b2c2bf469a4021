/*
 * Turns an XML InputSource plus okhttp Headers into a Single of a Payload subtype.
 */
package app.ui;

import io.reactivex.Single;
import okhttp3.Headers;

import org.xml.sax.InputSource;

public interface XmlParser<T extends Payload> {
    Single<T> parse(InputSource source, Headers headers);
}
