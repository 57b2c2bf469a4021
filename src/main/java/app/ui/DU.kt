package app.ui

import com.airbnb.lottie.LottieAnimationView

/**
 * Short (obfuscated) name under which the slider refers to Lottie's animation view.
 */
typealias DU = LottieAnimationView
