package app.ui;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Base class for requests that send their parameters as a JSON body.
 * For POST and PUT the parameters are collected and serialized to JSON.
 */
public abstract class BaseJsonRequest extends WebServiceRequest {

    protected static final MediaType MEDIA_TYPE_JSON = MediaType
                                                       .parse("application/json; charset=utf-8");

    /**
     * Filled only for POST and PUT while sendRequest() is true. Every other parameter goes to the
     * superclass.
     */
    private final Map<String, Object> jsonRequestParameters;

    public BaseJsonRequest(final String name, final WebServiceListener listener) {
        this(name, listener, false);
    }

    public BaseJsonRequest(final String name, final WebServiceListener listener, final boolean retried) {
        super(name, listener, retried);
        jsonRequestParameters = new HashMap<>();
    }

    @Override
    protected void addAcceptHeader() {
        addHeaderParameter("Accept", "text/html,application/xml,application/json");
    }

    /**
     * Collects the parameter for the JSON body of POST and PUT requests.
     */
    @Override
    public void addParameter(final String name, final Object value) {
        if (!sendRequest()) {
            super.addParameter(name, value);
            return;
        }
        // Methods other than POST and PUT fall back to superclass parameter handling even when
        // JSON is on.
        if (!(HttpMethod.POST.equals(getHttpMethod()) ||
                HttpMethod.PUT.equals(getHttpMethod()))) {
            super.addParameter(name, value);
            return;
        }
        AccountRepository.putParameter(jsonRequestParameters, name, value);
    }

    /**
     * By default we send JSON requests.
     */
    @Override
    public MediaType getDefaultMediaType() {
        // The JSON body below is created with this type, so it must stay JSON while sendRequest()
        // is true.
        return sendRequest() ? MEDIA_TYPE_JSON : super.getDefaultMediaType();
    }

    @Override
    public Ym buildBody() {
        if (!sendRequest())
            return super.buildBody();
        // Methods that take no body return null before any JSON is built.
        if (!MethodBodyRules.requiresBody(getHttpMethod().toString()))
            return null;
        Headers2 ym = null;
        // An empty map leaves ym null, and the fallback below then decides. A JSONException is
        // logged and rethrown.
        if ((jsonRequestParameters != null) && !jsonRequestParameters.isEmpty()) {
            try {
                ym = Headers2.create(getDefaultMediaType(),
                                    AccountRepository.toJson(jsonRequestParameters, dispatchStarted()));
            } catch (JSONException e) {
                Logger2.logError(e);
                throw new IllegalStateException("Could not serialize request parameters to JSON", e);
            }
        }
        if (ym != null)
            return ym;
        // Methods that need a body even without parameters get a zero-length body with no media
        // type. Other methods get no body at all.
        if (MethodBodyRules.allowsEmptyBody(getHttpMethod().toString()))
            return Headers2.create(null, new byte[0]);
        return null;
    }

    /**
     * Derived classes override this method to indicate usage of JSON API.
     */
    protected boolean sendRequest() {
        return true;
    }

    /**
     * Passed along with the parameters when they are serialized to JSON.
     */
    protected boolean dispatchStarted() {
        return false;
    }

}
