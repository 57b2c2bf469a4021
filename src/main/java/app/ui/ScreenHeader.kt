/*
 * Carries a screen header's optional titles, image URL and animation URL as one serializable
 * value.
 */
package app.ui

import java.io.Serializable

data class ScreenHeader(
        val superTitle: String? = null,
        val mainTitle: String? = null,
        val subTitle: String? = null,
        val imageURL: String? = null,
        val lottieURL: String? = null
) : Serializable
