/*
 * Holds a settable, nullable factory that turns a Context and EnrollmentConfig into an Intent.
 */
package app.ui

import android.content.Context
import android.content.Intent

class IntentFactoryHolder {
    var intentFactory: ((Context, EnrollmentConfig) -> Intent)? = null
}
