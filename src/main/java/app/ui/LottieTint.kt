package app.ui

import android.graphics.ColorFilter
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.google.android.material.color.MaterialColors

/** Draws every layer of the animation in the one [color] (by default the theme's primary colour). */
fun LottieAnimationView.tintLottieMono(color: Int = MaterialColors.getColor(this, androidx.appcompat.R.attr.colorPrimary)) {
    addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER, SimpleLottieValueCallback<ColorFilter> { SimpleColorFilter(color) })
}
