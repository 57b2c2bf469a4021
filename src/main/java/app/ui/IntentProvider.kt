/*
 * Holds an optional factory that builds an Intent from a Context.
 */
package app.ui

import android.content.Context
import android.content.Intent

class IntentProvider {
    var intentFactory: ((Context) -> Intent)? = null
}
