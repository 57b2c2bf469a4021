package app.ui;

import com.ei.webservice.exceptions.ParserException;

import io.reactivex.Single;
import okhttp3.Headers;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler base for the web-service XML responses: collects the text of the current element
 * and holds the response object being filled.
 *
 * @param <T> the response type built by the parser
 */
public abstract class BaseXmlParser<T> extends DefaultHandler implements ResponseParser<WebServiceResponse> {

    protected int returnCode = -1;
    protected String returnMessage;
    private T response;
    private StringBuilder buffer;

    /** Reads the XML answer with this handler; the response it filled, with the answer's headers, is the result. */
    @Override
    public Single<WebServiceResponse> parseResponse(InputSource source, Headers headers) {
        return Single.create(emitter -> {
            try {
                AccountRepository.parseXml(source, this);
                if (response instanceof ResponseWrapper) {
                    ((ResponseWrapper<?>) response).setHeaders(headers);
                }
                emitter.onSuccess((WebServiceResponse) response);
            } catch (Exception e) {
                emitter.onError(new ParserException(e));
            }
        });
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    /** Forgets the text read so far; called at each start tag. */
    protected void clearBuffer() {
        buffer = null;
    }

    /** The text read since the last {@link #clearBuffer()}, or null when there was none. */
    protected String getBuffer() {
        return buffer == null ? null : buffer.toString();
    }

    protected String readBuffer() {
        return getBuffer();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (buffer == null) {
            buffer = new StringBuilder();
        }
        buffer.append(ch, start, length);
    }

    protected void logDebug(String message) {
        Logger2.logDebug(message);
    }

    protected void logWarning(String message) {
        Logger2.logWarning(message);
    }

    protected void logError(Throwable throwable) {
        Logger2.logError(throwable);
    }
}
