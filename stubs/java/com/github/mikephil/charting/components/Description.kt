// Replaces MPAndroidChart's chart description text.
package com.github.mikephil.charting.components

class Description : ComponentBase()
