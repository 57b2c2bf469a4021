/*
 * Keeps one response of type T; subclasses supply its class and store it through the protected
 * setter.
 */
package app.ui;

public abstract class ResponseHolder<T extends WebServiceResponse> {
    abstract public Class<T> getResponseClass();

    private T webServiceResponse;

    public T getResponse() {
        return webServiceResponse;
    }

    protected void setResponse(T response) {
        this.webServiceResponse = response;
    }
}
