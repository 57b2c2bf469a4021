package app.ui

import com.google.gson.Gson

/**
 * The app's shared Gson, with its type adapters.
 */
object JsonProvider {
    @JvmStatic
    fun gson(): Gson = GsonProvider.gson
}
