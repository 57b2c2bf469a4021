// Replaces MPAndroidChart's legend (the app builds its own legend and hides this one).
package com.github.mikephil.charting.components

class Legend : ComponentBase()
