/*
 * Exposes two methods to JavaScript in a WebView and forwards event logging and user properties to
 * analytics trackers.
 */
package app.ui

import android.webkit.JavascriptInterface

class JsBridge {
   @JavascriptInterface
   fun logEvent(name: String, params: String) {
      AnalyticsTracker.logEvent(AnalyticsParams.parseEventName(name), AnalyticsParams.parseParams(params))
   }

   @JavascriptInterface
   fun setUserProperty(name: String, value: String) {
      // Creates a new PianoTracker on every call.
      PianoTracker().setUserProperty(name, value)
   }

   companion object
}
