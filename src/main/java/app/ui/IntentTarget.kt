/*
 * Holds an Intent that only this class can set; the card is never skipped and is always visible.
 */
package app.ui

import android.content.Intent

class IntentTarget protected constructor() : ConfirmationCard("") {

    var intent: Intent? = null
        private set

    fun shouldSkip(): Boolean {
        return false
    }

    fun isVisible(): Boolean {
        return true
    }

}
