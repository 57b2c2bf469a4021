package app.ui

import com.airbnb.lottie.model.animatable.AnimatableFloatValue
import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue
import com.airbnb.lottie.model.content.GradientType

// The value types of ApiCall's fields: ApiCall is a gradient-stroke model of the animation
// library (Lottie), field for field, so its values are Lottie's animatable values.

/** The gradient's type (linear or radial). */
typealias AuthInfo = GradientType

/** The gradient's colours. */
typealias RequestHeader = AnimatableGradientColorValue

/** The stroke's opacity. */
typealias RequestBody = AnimatableIntegerValue

/** A width, dash length or dash offset. */
typealias ApiItem = AnimatableFloatValue

/** The stroke's line cap ([Status]) and line join ([Error]) types. */
interface CallOutcome {
    interface Status
    interface Error
}
