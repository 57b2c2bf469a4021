/*
 * Callbacks for a request's start, finish and failure, each receiving the request concerned.
 */
package app.ui;

import com.ei.webservice.exceptions.WebServiceException;

public interface WebServiceListener {
    public void onStarted(WebServiceRequest service);

    public void onFinished(WebServiceRequest service);

    public void onError(WebServiceException ex, WebServiceRequest service);
}
