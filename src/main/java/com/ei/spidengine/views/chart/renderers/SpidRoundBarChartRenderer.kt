/*
 * Draws bar charts whose bars get rounded corners chosen per entry. drawData clears the stored
 * corner lists and wraps the canvas in a rounded canvas. Each drawDataSet call on a SpidBarDataSet
 * then builds one corner position per entry and gives it to that canvas before the base class
 * draws the bars. drawHighlighted later looks up those stored lists by the highlight's data set
 * index and x value. It therefore depends on drawData having run earlier in the same pass.
 */
package com.ei.spidengine.views.chart.renderers

import android.graphics.Canvas

import com.ei.spidengine.views.chart.SpidBarDataSet
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

import app.ui.CanvasHelper
import app.ui.CanvasHelper.RoundedCanvas
import app.ui.CanvasHelper.RoundedCanvas.CornerPosition
import app.ui.CanvasHelper.RoundedCanvas.CornerPosition.BOTH
import app.ui.CanvasHelper.RoundedCanvas.CornerPosition.BOTTOM
import app.ui.CanvasHelper.RoundedCanvas.CornerPosition.NONE
import app.ui.CanvasHelper.RoundedCanvas.CornerPosition.TOP
import app.ui.ChartSeries
import app.ui.CornerTypeList

class SpidRoundBarChartRenderer(chart: BarDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler) : BarChartRenderer(chart, animator, viewPortHandler) {
    /**
     * Holds one corner list per SpidBarDataSet drawn on a rounded canvas, appended in drawing
     * order and emptied at the start of each drawData.
     */
    private val listCornerTypeDrawingOrder = mutableListOf<List<CornerPosition>>()

    override fun drawData(c: Canvas?) {
        listCornerTypeDrawingOrder.clear()
        // The base class sends every drawDataSet and value call through this wrapped canvas, so
        // the corner provider set per data set takes effect.
        super.drawData(CanvasHelper.obtainRoundedCanvas(
            c,
            mViewPortHandler.chartWidth.toInt(),
            mViewPortHandler.chartHeight.toInt(),
            mValuePaint
        ))
    }

    public override fun drawDataSet(c: Canvas?, dataSet: IBarDataSet?, index: Int) {
        if (c is RoundedCanvas && dataSet is SpidBarDataSet) {
            listCornerTypeDrawingOrder.add(getCornerTypeDrawingOrder(dataSet))
            // lastOrNull is the list added on the line above, so the canvas gets the corners for
            // this data set.
            c.setCornerProvider(listCornerTypeDrawingOrder.lastOrNull()?.let { CornerTypeList(it) })
        }
        super.drawDataSet(c, dataSet, index)
    }

    private fun getCornerTypeDrawingOrder(dataSet: SpidBarDataSet): MutableList<CornerPosition> {
        val cornerTypeList = mutableListOf<CornerPosition>()
        // Produces exactly one position per entry, in entry order, so a bar's x index finds its
        // corner.
        dataSet.values.forEach {
            // SHARP gives NONE for every entry. Other styles pick by sign: y = 3 gives TOP, y = -2
            // gives BOTTOM and y = 0 gives TOP.
            cornerTypeList.add(if (dataSet.style == ChartSeries.BarStyle.SHARP) NONE
            else if (dataSet.style != ChartSeries.BarStyle.SHARP && it.y >= 0) TOP
            else if (dataSet.style != ChartSeries.BarStyle.SHARP && it.y < 0) BOTTOM
            else BOTH )
        }

        return cornerTypeList
    }

    override fun drawHighlighted(c: Canvas?, highlights: Array<out Highlight>?) {
        val canvas = CanvasHelper.obtainRoundedCanvas(
            c,
            mViewPortHandler.chartWidth.toInt(),
            mViewPortHandler.chartHeight.toInt(),
            mValuePaint
        )

        canvas.setCornerProvider(highlights?.map {
            // A highlight with dataSetIndex 0 and x 2.0 takes the third corner of the first stored
            // list. A missing list or entry falls back to BOTH.
            listCornerTypeDrawingOrder.getOrNull(it.dataSetIndex)?.getOrNull(it.x.toInt()) ?: BOTH
        }?.let { CornerTypeList(it) })

        super.drawHighlighted(canvas, highlights)
    }
}
