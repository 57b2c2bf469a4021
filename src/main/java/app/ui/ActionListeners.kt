/*
 * Holds listener lambdas that other code assigns; three start null, while activityCallback
 * defaults to an empty block.
 */
package app.ui

class ActionListeners {
    var stringsCallback: ((String, String, String, String, String, String) -> Unit)? = null
    var intCallback: ((Int, Int, Int) -> Unit)? = null
    var listCallback: ((ArrayList<AnalyticItem>) -> Unit)? = null
    var activityCallback: (BaseActivity.() -> Unit) = { }
    
    // Helper method to call strings callback safely
    fun invokeStringsCallback(a: String, b: String, c: String, d: String = a, e: String = a, f: String = a): Boolean {
        // Returns false and calls nothing when stringsCallback is null; omitted d, e and f repeat
        // a, so ("x", "y", "z") is passed on as ("x", "y", "z", "x", "x", "x").
        return stringsCallback?.let {
            it(a, b, c, d, e, f)
            true
        } ?: false
    }
}
