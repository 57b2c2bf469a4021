// Replaces the cyvaren KMC SDK's application context holder.
package com.cyvaren.kmc.kut.utilities

import android.content.Context

object AppContextProvider {
    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
