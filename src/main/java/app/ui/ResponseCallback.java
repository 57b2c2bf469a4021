/*
 * Callback given a request, its call and the response; it may throw.
 */
package app.ui;

public interface ResponseCallback {
	void onResponse(final WebServiceRequest    request,
                    final HttpCall             call,
                    final HttpResponse         response) throws Exception;
}
