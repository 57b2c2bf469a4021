/*
 * Holds four flags and three string maps. Each is-method reports a flag, and each details-method
 * joins one map.
 */
package app.ui

class ConfigState {
    var firstFlag: Boolean = false;
    var secondFlag: Boolean = false;
    var thirdFlag: Boolean = false;
    /**
     * Setting this true also sets thirdFlag, so isNoVersionName is true whenever primary detection
     * is. Setting it false leaves thirdFlag unchanged.
     */
    var fourthFlag: Boolean = false
    set(value) {
        field = value
        if (value) {
            thirdFlag = value
        }
    }

    val headers = HashMap<String, String>()
    val cookies = HashMap<String, String>()
    val params = HashMap<String, String>()

    fun joinParams(): String {
        // Map {a=1, b=2} gives "a:1; b:2". HashMap iteration order decides which pair comes first.
        return params.map { it.key + ":" + it.value }.joinToString("; ")
    }

    fun joinCookies(): String {
        return cookies.map { it.key + ":" + it.value }.joinToString("; ")
    }

    fun joinHeaders(): String {
        return headers.map { it.key + ":" + it.value }.joinToString("; ")
    }

    fun isAppInForeground(): Boolean = AppSettings.isAppInForeground()

    // Start-up detection results: each check sets its flag and leaves its details in one map.
    fun isPrimaryDetected(): Boolean = fourthFlag

    fun isNoAuth(): Boolean = firstFlag

    fun isOtherDetected(): Boolean = secondFlag

    fun isNoVersionName(): Boolean = thirdFlag

    fun primaryDetails(): String = joinCookies()

    fun noAuthDetails(): String = joinHeaders()

    fun otherDetails(): String = joinParams()

}
