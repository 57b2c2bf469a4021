package app.ui

import com.airbnb.lottie.model.animatable.AnimatableFloatValue
import com.airbnb.lottie.value.Keyframe

/**
 * An animated number of a Lottie shape (points, radius, roundness, width...), given by its
 * keyframes.
 */
class ColorValue(keyframes: List<Keyframe<Float>>) : AnimatableFloatValue(keyframes)
