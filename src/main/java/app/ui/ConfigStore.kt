package app.ui

import com.airbnb.lottie.model.animatable.AnimatableColorValue
import com.airbnb.lottie.value.Keyframe

/**
 * An animated colour of a Lottie shape or text (fill, stroke...), given by its keyframes; the
 * colour counterpart of [ColorValue].
 */
class ConfigStore(keyframes: List<Keyframe<Int>>) : AnimatableColorValue(keyframes)
