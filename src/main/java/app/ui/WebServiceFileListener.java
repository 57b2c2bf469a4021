/*
 * Extends the request listener with callbacks for transfer progress, step changes and a received
 * file with its path.
 */
package app.ui;

import java.io.File;

public interface WebServiceFileListener extends WebServiceListener {
    public void onProgressUpdate(WebServiceRequest file, int total, int progress);

    public void onStepChanged(WebServiceRequest file, int step);

    void onFileReceived(WebServiceRequest file, File fileReceived, String filePath);
}
