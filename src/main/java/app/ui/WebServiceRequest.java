package app.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import app.ui.XQ;
import app.ui.Yf;
import app.ui.Yi;
import app.ui.Ym;
import app.ui.Yq;

import org.acra.ACRA;
import org.xml.sax.InputSource;

/**
 * This is a basic webservice call.
 */
public abstract class WebServiceRequest implements Callback {

    /**
     * Default form media type for request bodies; subclasses change it by overriding
     * getDefaultMediaType().
     */
    protected static final Yi MEDIA_TYPE_URL_ENCODED_UTF8 = Yi.auX("application/x-www-form-urlencoded;charset=utf-8");
    private final WebServiceListener wsListener;
    /**
     * the internal storage for parameters.
     */
    private final List<RequestParameter> requestParameters;
    /**
     * Values may be null. execute() adds an Accept header on every run, and this list is never
     * cleared, so filterParameters() keeps the count down.
     */
    private final List<Pair<String, String>> headerParameters;
    private final List<Pair<String, String>> optionalUrlParameters;
    private final List<Pair<String, String>> resourcesIds;
    /**
     * When true, a failed finish skips Notifier.notifyInvalidated. The listener's onError is still
     * dispatched.
     */
    protected boolean dontNotifyError = false;
    /**
     * When non-null, listener callbacks are posted through this handler instead of running on the
     * current thread.
     */
    public Handler publishHandler = null;
    /**
     * the url to call.
     */
    public String url;
    /**
     * whether make a disconnect after doing the request.
     */
    private boolean disconnect;
    /**
     * When true, execute() blocks on the call inside its lock and creates no handler.
     */
    private boolean synchronousCall = false;
    /**
     * Assigned by execute() and sendRequest(); cancel() uses it only while running is true.
     */
    private Call call;
    /**
     * Both response fields are saved before the status check, so they stay readable after a
     * rejected response.
     */
    private int responseHttpCode;
    private Headers responseHeaderFields;
    /**
     * Set by notifyStarted() and cleared by finish() and cancel(). It is passed to handleError as
     * wasRunning, so an error after cancel() sends no onError.
     */
    private boolean running = false;


    /**
     * the constructor for this class.
     *
     * @param url        the URL to open
     * @param wsListener The listener to receive callbacks for different life cycle events
     * @param disconnect whether to close the connection after the request
     */
    public WebServiceRequest(String url, WebServiceListener wsListener, boolean disconnect) {
        headerParameters = new ArrayList<>();
        this.wsListener = wsListener;
        this.url = url;
        this.disconnect = disconnect;
        this.requestParameters = new ArrayList<>();
        this.optionalUrlParameters = new ArrayList<>();
        this.resourcesIds = new ArrayList<>();
    }

    public Call.Factory getClient() {
        return BaseApplication.getInstance().buildRequest();
    }

    /**
     * A list of ids that could placed inside the URL's path.
     *
     * @return List&lt;Pair&lt;String, String&gt;&gt; the ids in the form of key-value.
     */
    protected List<Pair<String, String>> getResourcesIds() {
        return resourcesIds;
    }

    /**
     * Gets the list of request parameters.
     *
     * @return List&lt;RequestParameter&gt; the internal parameters storage
     */
    public List<RequestParameter> getRequestParameters() {
        return requestParameters;
    }

    /**
     * Gets the list of header parameters.
     *
     * @return the header parameters as key-value pairs
     */
    public List<Pair<String, String>> getHeaderParameters() {
        return headerParameters;
    }

    protected List<Pair<String, String>> getOptionalUrlParameters() {
        return optionalUrlParameters;
    }

    /**
     * Called on every execute(). finish() clears the parameters, and filterParameters() drops any
     * repeat by name.
     */
    public void addMediaTypeParameter() {
        getRequestParameters().add(new RequestParameter("_media", "AN"));
    }

    /**
     * Adds a new header parameter with a name and value. Note that the key or value may be null.
     *
     * @param name  the key of the pair
     * @param value the value of the pair
     */
    public void addHeaderParameter(String name, Object value) {
        // A null value is kept as a pair with a null second and handed to the request builder as
        // is.
        if (value == null) {
            headerParameters.add(new Pair<>(name, null));
            return;
        }
        headerParameters.add(new Pair<>(name, value.toString()));
    }

    /**
     * Adds an Accept header to the request
     */
    protected void addAcceptHeader() {
        headerParameters.add(new Pair<>("Accept", "text/html,application/xml,application/json"));
    }

    protected MediaType getDefaultMediaType() {
        return MEDIA_TYPE_URL_ENCODED_UTF8;
    }

    /**
     * The default user agent for all API requests.
     *
     * @return the user agent data
     */
    public String getUserAgent() {
        // Builds "AndroidVersion:<release>;Model:<model>;AppVersion:<version
        // name>;resolution:<density>".
        return (new StringBuilder()).append("AndroidVersion:").append(android.os.Build.VERSION.RELEASE).append(";Model:").append(android.os.Build.MODEL).append(";AppVersion:").append(AnimUtils.FloatUpdateListener.getVersionName(BaseApplication.getContext())).append(";resolution:").append(ResourceUtils.INSTANCE.getDensity(BaseApplication.getInstance())).toString();
    }

    /**
     * The current version of this endpoint, the default one is version 1, please change
     * the subclass to change it.
     *
     * @return the version of the implementation
     */
    public Integer getVersion() {
        return 1;
    }

    /**
     * Indicates whether the given response code means success; by default only 0 does.
     */
    public boolean isOkCode(int responseCode) {
        return responseCode == 0;
    }

    /**
     * Whether the given response code can be retried; none by default.
     */
    public boolean isRetryCode(int responseCode) {
        return false;
    }

    /**
     * Maps a response to an error; none by default.
     */
    public WebServiceException getErrorFor(WebServiceResponse response) {
        return null;
    }

    /**
     * Parameters with a content type are file parts and are stored as objects; plain ones go
     * through addParameter like any key/value.
     */
    public void addRequestParameter(RequestParameter parameter) {
        if (parameter.getContentType() != null) {
            getRequestParameters().add(parameter);
        } else {
            addParameter(parameter.name, parameter.value);
        }
    }

    /**
     * Adds a request parameter
     *
     * @param key   the parameter key
     * @param value the parameter value, could be null
     */
    public void addParameter(String key, Object value) {
        AccountRepository.putParameter(getRequestParameters(), key, value);
    }

    /**
     * Gets the method to use depending on the HTTP request,
     * by default returns POST
     *
     * @return HttpMethod.POST
     */
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    public final boolean isDisconnect() {
        return disconnect;
    }

    /**
     * @return the url with the generated parameters
     */
    public HttpUrl buildUrl() {
        // Path and resource ids are filled in first. If MethodBodyRules.requiresBody is true for the
        // method, buildBody() sends the parameters in the body, so the URL changes only for extra
        // parameters.
        StringBuilder urlToCall = new StringBuilder();
        urlToCall.append(AccountRepository.buildUrlString(getUrlPath(), url, getResourcesIds()));
        HttpUrl parsed = HttpUrl.get(urlToCall.toString());
        List<Pair<String, String>> extraUrlParameters = getOptionalUrlParameters();
        boolean hasExtraUrlParameters = extraUrlParameters != null && !extraUrlParameters.isEmpty();
        if (MethodBodyRules.requiresBody(getHttpMethod().toString()) && !hasExtraUrlParameters) {
            return parsed;
        }
        HttpUrl.Builder builder = parsed.newBuilder();

        // Methods without a body carry the request parameters in the query
        if (!MethodBodyRules.requiresBody(getHttpMethod().toString())) {
            for (RequestParameter param : getRequestParameters()) {
                // Only non-empty String values reach the query; an Integer value or a file part is
                // dropped.
                if (param.name == null || param.name.length() == 0 || param.value == null || !(param.value instanceof String) || ((String) param.value).length() == 0) {
                    continue;
                }
                builder.addQueryParameter(param.name, (String) param.value);
            }
        }

        if (extraUrlParameters != null && !extraUrlParameters.isEmpty()) {
            // Extra URL parameters are appended for every method, after any request parameters.
            for (Pair<String, String> extraParameter : extraUrlParameters) {
                builder.addQueryParameter(extraParameter.first, extraParameter.second);
            }
        }
        return builder.build();
    }

    /**
     * Values must be Strings, or the cast throws ClassCastException; a null value is sent as an
     * empty field.
     */
    protected Ym buildBody() {
        if (!MethodBodyRules.requiresBody(getHttpMethod().toString())) {
            return null;
        }
        List<RequestParameter> parameters = getRequestParameters();
        if (parameters != null && !parameters.isEmpty()) {
            Yf.auX formEncodingBuilder = new Yf.auX();
            // Encoding parameters as Form Data
            for (RequestParameter parameter : parameters) {
                if (parameter.value != null) {
                    formEncodingBuilder.AUx(parameter.name, (String) parameter.value);
                } else {
                    formEncodingBuilder.AUx(parameter.name, "");
                }
            }
            return new SourceRequestBody(formEncodingBuilder.aux(), getDefaultMediaType());
        } else {
            // With no parameters, MethodBodyRules.allowsEmptyBody decides between a zero-byte body
            // and no body at all.
            return MethodBodyRules.allowsEmptyBody(getHttpMethod().toString()) ? Ym.aUx((Yi) null, new byte[0]) : null;
        }
    }

    /**
     * With no listener given, a new logging listener is returned on each call, so callers never
     * check for null.
     */
    public WebServiceListener getWsListener() {
        // Use the given listener if there is one
        if (wsListener != null) {
            return wsListener;
        } else {
            // Create a fake one and return it
            return new WebServiceListener() {
                @Override
                public void onStarted(WebServiceRequest request) {
                    AnimUtils.logTrace("Sending onServiceStarted to a fake webServiceListener for service " + request.getClass().getName());
                }

                @Override
                public void onFinished(WebServiceRequest request) {
                    AnimUtils.logTrace("Sending onServiceFinished to a fake webServiceListener for service " + request.getClass().getName());
                }

                @Override
                public void onError(WebServiceException reason, WebServiceRequest request) {
                    AnimUtils.logWarning("Sending onError to a fake webServiceListener for service " + request.getClass().getName());
                    AnimUtils.logError(reason);
                }
            };
        }
    }

    public int getResponseHttpCode() {
        return responseHttpCode;
    }

    /**
     * getActiveNetworkInfo() needs the ACCESS_NETWORK_STATE permission and returns null when there
     * is no default network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) BaseApplication.getContext().getSystemService(BaseApplication.getContext().CONNECTIVITY_SERVICE);

        // Check if no network is available
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs this request.
     *
     * @param dontNotifyError whether to skip notifying the error or not
     */
    public void execute(boolean dontNotifyError) {
        // The flag stays set for later execute() calls on this instance.
        this.dontNotifyError = dontNotifyError;
        execute();
    }

    /**
     * this creates this request and notifies the listener.
     */
    public void execute() {
        // The lock covers the whole setup and, for synchronous calls, the network round trip. A
        // cancel() from another thread therefore waits until call is assigned.
        synchronized (this) {
            try {
                // A second execute() while running returns silently without any callback.
                if (running) {
                    AnimUtils.logTrace("this instance of " + getClass().getSimpleName() + " is already running");
                    return;
                }
                if (!synchronousCall) {
                    // new Handler() binds to the calling thread's Looper; without one it throws,
                    // and the catch below handles that.
                    publishHandler = new Handler();
                }
                // running is set before anything below can fail, so later errors are reported with
                // wasRunning true.
                notifyStarted();
                // Defaults are added before filtering, so duplicates are gone before the URL and
                // headers are built.
                addMediaTypeParameter();
                addAcceptHeader();
                filterParameters();
                // Without a network the listener gets onError, then onFinished via finish(true),
                // and no call is made.
                if (!isNetworkAvailable()) {
                    NetworkException cause = new NetworkException("Device has no network connectivity.", null);
                    AnimUtils.logError(cause);
                    notifyError(cause, this);
                    finish(true);
                    return;
                }
                Request.Builder requestBuilder = new Request.Builder().url(buildUrl());
                for (Pair<String, String> header : headerParameters) {
                    requestBuilder.addHeader(header.first, header.second);
                }
                if (disconnect) {
                    requestBuilder.addHeader("connection", "close");
                }
                requestBuilder.addHeader("User-Agent", getUserAgent());
                requestBuilder.method(getHttpMethod().name(), Ym.toRequestBody(buildBody()));
                call = getClient().newCall(requestBuilder.build());
                if (synchronousCall) {
                    try {
                        Response response = call.execute();
                        onResponse(call, response);
                    } catch (IOException e) {
                        onFailure(call, e);
                    }
                } else {
                    // Asynchronous path: this object receives onResponse/onFailure.
                    call.enqueue(this);
                }
            } catch (Throwable th) {
                AnimUtils.logError(th);
                handleError(th, running, buildUrlOrNull());
            }
        }
    }

    private HttpUrl buildUrlOrNull() {
        try {
            return buildUrl();
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public void onFailure(Call call, IOException th) {
        // After cancel() running is false, so a cancelled call produces only onFinished.
        handleError(th, running, buildUrl());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            responseHeaderFields = response.headers();
            responseHttpCode = response.code();
            // Anything thrown here, including by the strategy, cancels the call and goes to
            // handleError. The finally block closes the body in every case.
            if (response.isSuccessful() || allowsUnexpectedCode()) {
                resolveStrategy(response.headers()).onResponse(this, new XQ(call), new Yq(response));
            } else {
                throw new IOException("Unexpected code: " + response);
            }
        } catch (Exception e) {
            call.cancel();
            handleError(e, running, buildUrl());
        } finally {
            response.body().close();
        }
    }

    /**
     * The strategy is picked from the response headers; override to force one.
     */
    protected ResponseCallback resolveStrategy(Headers headers) {
        return ResponseStrategies.getStrategy(headers);
    }

    /**
     * execute() holds this same lock from setting running until call is assigned, so call is
     * non-null here.
     */
    public void cancel() {
        synchronized (this) {
            if (running) {
                // Cleared before cancelling, so the resulting failure callback is treated as a
                // cancellation.
                running = false;
                call.cancel();
            }
        }
    }

    /**
     * Marks this request as finished and notifies the listener.
     *
     * @param isError whether the request ended with an error
     */
    protected void finish(final boolean isError) {
        // Parameters are cleared right after posting, before the listener runs. Headers are kept.
        running = false;
        if (publishHandler != null) {
            publishHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebServiceRequest.this.notifyListener(isError);
                }
            });
        } else {
            notifyListener(isError);
        }
        if (requestParameters != null) {
            requestParameters.clear();
        }
    }

    /**
     * onFinished always comes first. Notifier then gets invalidated on error (unless
     * dontNotifyError) or changed on success.
     */
    private void notifyListener(boolean isError) {
        getWsListener().onFinished(WebServiceRequest.this);
        if (isError) {
            if (!dontNotifyError) {
                Notifier.notifyInvalidated(getClass().getName());
            }
        } else {
            Notifier.notifyChanged(getClass().getName());
        }
    }

    /**
     * Notifies webServiceListener that request started.
     */
    protected void notifyStarted() {
        running = true;
        if (publishHandler != null) {
            publishHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchStarted();
                }
            });
        } else {
            dispatchStarted();
        }
    }

    private final void dispatchStarted() {
        getWsListener().onStarted(this);
    }

    /**
     * Notifies webServiceListener that request ended with error.
     *
     * @param reason  the reason why the error happened
     * @param request the request that failed
     */
    public void notifyError(final WebServiceException reason, final WebServiceRequest request) {
        // Without a handler, onError runs on the current thread.
        if (publishHandler != null) {
            publishHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchError(reason, request);
                }
            });
        } else {
            dispatchError(reason, request);
        }
    }

    private void dispatchError(WebServiceException reason, WebServiceRequest request) {
        getWsListener().onError(reason, request);
    }

    /**
     * Deals with errors processing depending on the type of error.
     *
     * @param throwable  the reason of the error
     * @param wasRunning whether this operation was running or not
     * @param url        the url that was called
     */
    protected void handleError(final Throwable throwable, boolean wasRunning, HttpUrl url) {
        // Silent reporting runs on a new thread only if shouldHandleError allows it. The
        // listener's onError needs wasRunning and no disconnect. finish(true) always runs.
        final String errorInfo;
        WebServiceException exc;
        if (shouldHandleError(throwable, wasRunning, url)) {
            // For example "MyRequest CANCELLED Socket closed " plus getErrorSuffix(); the word
            // CANCELLED appears when wasRunning is false.
            errorInfo = getClass().getSimpleName() + " " + (wasRunning ? "" : "CANCELLED ") + throwable.getMessage() + " " + getErrorSuffix();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SilentExceptionReporter.reportSilentException(ACRA.getErrorReporter(), throwable, LogLevel.WARNING, errorInfo);
                }
            }).start();
        }
        if (wasRunning) {
            AnimUtils.logError(throwable);
            // Requests made with disconnect never get onError, only onFinished.
            if (!disconnect) {
                if (throwable instanceof WebServiceException) {
                    exc = (WebServiceException) throwable;
                } else if (throwable.getMessage() != null) {
                    // Non-service errors are wrapped; with no message, the text becomes "Could not
                    // connect to <url>".
                    exc = new ConnectionException(throwable.getMessage(), throwable);
                } else {
                    String errorMessage = "Could not connect to " + url;
                    exc = new ConnectionException(errorMessage, throwable);
                }
                notifyError(exc, this);
            }
        }
        finish(true);
    }

    /**
     * False by default, so nothing is reported silently.
     */
    protected boolean shouldHandleError(Throwable throwable, boolean wasRunning, HttpUrl url) {
        return false;
    }

    protected String getErrorSuffix() {
        return "";
    }

    /**
     * Returns the URL path for this endpoint
     *
     * @return URL Path
     */
    protected abstract String getUrlPath();

    /**
     * Parse method to be override by subclass
     *
     * @param input the inputstream with the data
     * @return true if its all ok, otherwise false
     */
    public abstract boolean parse(InputSource input);

    /**
     * Whether the session is refreshed after the response of a loader arrives.
     */
    protected Boolean isRetryable() {
        // When true, createLoader() refreshes the session as soon as a response arrives, before
        // its status is checked.
        return true;
    }

    public abstract boolean requiresAuth();

    /**
     * @return true if a non-successful response is still processed, false otherwise.
     */
    public boolean allowsUnexpectedCode() {
        return false;
    }

    /**
     * null means the encoding comes from the response, falling back to UTF-8.
     */
    protected String getCharset() {
        return null;
    }

    /**
     * The handler used for responses that are not XML.
     */
    public ResponseParser<? extends WebServiceResponse> getResponseHandler() {
        // Non-XML responses in createLoader() go through this handler, so such subclasses must
        // override it.
        return null;
    }

    private void filterParameters() {
        // retainAll compares with equals. RequestParameter does not override it, so matching is by
        // instance. Headers are replaced by the distinct list, one pair per name.
        requestParameters.retainAll(CollectionUtils2.Companion.distinctBy(requestParameters, new Function1<Object, Object>() {
            @Override
            public Object invoke(Object requestParameter) {
                return ((RequestParameter) requestParameter).name;
            }
        }));
        List<Pair<String, String>> distinctHeaders = new ArrayList<>();
        for (Object pair : CollectionUtils2.Companion.distinctBy(headerParameters, new Function1<Object, Object>() {
            @Override
            public Object invoke(Object pair) {
                return ((Pair<?, ?>) pair).first;
            }
        })) {
            distinctHeaders.add((Pair<String, String>) pair);
        }
        headerParameters.clear();
        headerParameters.addAll(distinctHeaders);
    }

    /**
     * Same setup as execute(), but it throws instead of notifying and never sets running or
     * publishHandler. Errors in the loader path therefore count as not running.
     */
    private void sendRequest() throws NetworkException {
        addMediaTypeParameter();
        addAcceptHeader();
        filterParameters();
        if (!isNetworkAvailable()) {
            throw new NetworkException("Device has no network connectivity.", null);
        }
        Request.Builder requestBuilder = new Request.Builder().url(buildUrl());
        for (Pair<String, String> header : headerParameters) {
            requestBuilder.addHeader(header.first, header.second);
        }
        if (disconnect) {
            requestBuilder.addHeader("connection", "close");
        }
        requestBuilder.addHeader("User-Agent", getUserAgent());
        requestBuilder.method(getHttpMethod().name(), Ym.toRequestBody(buildBody()));
        call = getClient().newCall(requestBuilder.build());
    }

    protected Single<? extends WebServiceResponse> createLoader() {
        return Single.create(new SingleOnSubscribe<InputSource>() {
            @Override
            public void subscribe(SingleEmitter<InputSource> emitter) throws Exception {
                Response response = null;
                try {
                    sendRequest();
                    // Blocking call; it runs on whatever thread subscribes to the loader.
                    response = call.execute();
                    responseHeaderFields = response.headers();
                    responseHttpCode = response.code();
                    if (isRetryable()) {
                        SessionManager.refreshSession();
                    }
                    if (response.isSuccessful() || allowsUnexpectedCode()) {
                        InputSource source = new InputSource(new BufferedInputStream(response.body().byteStream()));
                        // getCharset() wins; UTF-8 is used when the response reports no charset.
                        if (getCharset() != null) {
                            source.setEncoding(getCharset());
                        } else if (response.body().contentType() == null || response.body().contentType().charset() == null) {
                            source.setEncoding("UTF-8");
                        } else {
                            source.setEncoding(response.body().contentType().charset().name());
                        }
                        emitter.onSuccess(source);
                        return;
                    }
                    IOException ex = new IOException("Unexpected code: " + response);
                    // running is false on this path, so handleError sends no onError; the error
                    // reaches subscribers through the emitter.
                    handleError(ex, running, buildUrl());
                    emitter.onError(ex);
                } catch (Exception e) {
                    handleError(e, running, buildUrlOrNull());
                    emitter.onError(e);
                } finally {
                    if (response != null) {
                        response.body().close();
                    }
                }
            }
        }).flatMap(new Function<InputSource, SingleSource<? extends WebServiceResponse>>() {
            @Override
            public SingleSource<? extends WebServiceResponse> apply(InputSource inputSource) throws Exception {
                // responseHeaderFields was set by the emit step just before this runs.
                if (XmlDeserializer.isXmlResponse(responseHeaderFields)) {
                    return getResponseParser().parse(inputSource, responseHeaderFields);
                } else {
                    return getResponseHandler().parseResponse(inputSource, responseHeaderFields);
                }
            }
        });
    }

    public XmlParser<? extends WebServiceResponse> getResponseParser() {
        return EzResponseParser.Companion.create();
    }


    /**
     * name() of these constants is passed to the request builder as the HTTP method.
     */
    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
