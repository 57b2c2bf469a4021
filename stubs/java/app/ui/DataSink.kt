// Replaces the obfuscated HTTP library's buffered output (the sink a request body writes into);
// it hands the bytes to OkHttp's okio.BufferedSink.
package app.ui

import okio.BufferedSink

/** The sink a request body is written to. */
class DataSink(@JvmField val sink: BufferedSink)
