package app.ui;

import com.ei.webservice.exceptions.ParserException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.IOException;

import okhttp3.Headers;

import org.xml.sax.InputSource;

/**
 * How WebServiceRequest.onResponse reads an answer of the asynchronous path, chosen by its
 * headers: an XML answer goes to the request's parse(); another answer goes to the request's
 * response handler when it has one (its parsed answer checked with getErrorFor), else to parse().
 * A successful read finishes the request; a failed one throws, and onResponse reports it.
 */
public final class ResponseStrategies {

    private static final ResponseCallback XML = new ResponseCallback() {
        @Override
        public void onResponse(WebServiceRequest request, HttpCall call, HttpResponse response) throws Exception {
            if (!request.parse(sourceOf(request, response))) {
                throw new ParserException(new IOException("The answer was refused by " + request.getClass().getSimpleName()));
            }
            request.finish(false);
        }
    };

    private static final ResponseCallback OTHER = new ResponseCallback() {
        @Override
        public void onResponse(WebServiceRequest request, HttpCall call, HttpResponse response) throws Exception {
            ResponseParser<? extends WebServiceResponse> handler = request.getResponseHandler();
            if (handler == null) {
                XML.onResponse(request, call, response);
                return;
            }
            WebServiceResponse parsed = handler.parseResponse(sourceOf(request, response), ((Yq) response).response.headers()).blockingGet();
            WebServiceException error = request.getErrorFor(parsed);
            if (error != null) {
                throw error;
            }
            request.finish(false);
        }
    };

    private ResponseStrategies() {
    }

    public static ResponseCallback getStrategy(Headers headers) {
        return XmlDeserializer.isXmlResponse(headers) ? XML : OTHER;
    }

    /** The body as a source, in the request's charset, else the answer's, else UTF-8. */
    private static InputSource sourceOf(WebServiceRequest request, HttpResponse response) {
        InputSource source = new InputSource(response.getBody().byteStream());
        Yi type = response.getBody().aux();
        if (request.getCharset() != null) {
            source.setEncoding(request.getCharset());
        } else if (type == null || type.aux() == null) {
            source.setEncoding("UTF-8");
        } else {
            source.setEncoding(type.aux().name());
        }
        return source;
    }
}
