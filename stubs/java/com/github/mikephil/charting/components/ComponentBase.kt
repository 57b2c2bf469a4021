// Replaces MPAndroidChart's chart component base (axis, legend, description).
package com.github.mikephil.charting.components

import android.graphics.Color

abstract class ComponentBase {
    var isEnabled = true
    var textSize = 10f
    var textColor = Color.DKGRAY
}
