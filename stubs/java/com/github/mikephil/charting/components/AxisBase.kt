// Replaces MPAndroidChart's axis base: range (fixed or from the data), grid, labels, limit lines.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.ceil

abstract class AxisBase : ComponentBase() {
    private var customMinimum: Float? = null
    private var customMaximum: Float? = null
    private var dataMinimum = 0f
    private var dataMaximum = 0f
    var isDrawGridLinesEnabled = true
        private set
    var granularity = 0f
    var labelCount = 6
    var valueFormatter: ValueFormatter = object : ValueFormatter() {}
    val limitLines = mutableListOf<LimitLine>()

    /** The lowest value shown: the one set, else the data minimum. */
    var axisMinimum: Float
        get() = customMinimum ?: dataMinimum
        set(value) {
            customMinimum = value
        }

    /** The highest value shown: the one set, else the data maximum. */
    var axisMaximum: Float
        get() = customMaximum ?: dataMaximum
        set(value) {
            customMaximum = value
        }

    fun setDrawGridLines(enabled: Boolean) {
        isDrawGridLinesEnabled = enabled
    }

    fun addLimitLine(line: LimitLine) {
        limitLines.add(line)
    }

    /** Takes the data range; limit lines widen it. */
    open fun calculate(dataMin: Float, dataMax: Float) {
        val limits = limitLines.map { it.limit }
        dataMinimum = (limits + dataMin).minOrNull() ?: dataMin
        dataMaximum = (limits + dataMax).maxOrNull() ?: dataMax
        if (dataMaximum == dataMinimum) dataMaximum += 1f
    }

    /**
     * The label values between the minimum and maximum: about [labelCount] of them, and with a
     * [granularity] set, on multiples of it (granularity 1 labels whole numbers only).
     */
    fun labelValues(): List<Float> {
        val min = axisMinimum
        val max = axisMaximum
        if (max <= min) return listOf(min)
        val raw = (max - min) / labelCount.coerceAtLeast(1)
        val step = if (granularity > 0f) ceil(raw / granularity).coerceAtLeast(1f) * granularity else maxOf(raw, 1e-6f)
        val first = if (granularity > 0f) ceil(min / step) * step else min
        return generateSequence(first) { it + step }.takeWhile { it <= max + step / 1000 }.toList()
    }
}
