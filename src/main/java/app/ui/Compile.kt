package app.ui

import com.cic_prod.epasal.R

/**
 * Options fixed when the app is built (boolean resources).
 */
object Compile {

    /** True when the typed user id must be checked before the login is sent. */
    @JvmStatic
    fun isLoginValidationEnabled(): Boolean = Res.getContext().resources.getBoolean(R.bool.login_validation_enabled)
}
