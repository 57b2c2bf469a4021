package app.ui

import android.content.Context

/**
 * Reads the on/off switches that the app theme declares (boolean theme attributes, by index);
 * an attribute the theme does not set reads as false.
 */
class FlagReader(private val context: Context) {
    fun getBoolean(attrIndex: Int): Boolean = ThemeAttributeReader(context).getBoolean(attrIndex)
}
