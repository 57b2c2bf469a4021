/*
 * Stores a securing request's result in its own field: whatever the setter last received, possibly
 * null, is what the getter returns.
 */
package app.ui;

/**
 * Web-service response holding a {@link SecuringRequestResult}.
 */
public class SecuringRequestResponse extends ResponseWrapper<SecuringRequestResult> {

    private SecuringRequestResult securingRequestResult;

    public SecuringRequestResult getSecuringRequestResult() {
        return securingRequestResult;
    }

    public void setSecuringRequestResult(SecuringRequestResult securingRequestResult) {
        this.securingRequestResult = securingRequestResult;
    }
}
