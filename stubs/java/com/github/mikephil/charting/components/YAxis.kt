// Replaces MPAndroidChart's y axis (left or right of the chart).
package com.github.mikephil.charting.components

class YAxis(val axisDependency: AxisDependency = AxisDependency.LEFT) : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }
}
