/*
 * A form field that edits an integer between a min and a max with a SeekBar. The bar's progress
 * runs from 0 to max minus min, so values are shifted by minValue on write and on read, and
 * snapped down to the step size on read. Setting min, max or step updates the bar's max and the
 * min/max labels when those views exist, and inflate reapplies all three once the layout is
 * available. The change listener calls listeners only for user moves, and only when the value
 * differs from the last one reported.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.cic_prod.epasal.R

open class SeekBarFormItem(labelId: Int, inputLayoutId: Int, min: Int = 0, max: Int, step: Int = 1, helperText: String? = null) :
        FormItem3<Int>(labelId, helperText, inputId = inputLayoutId) {
    /**
     * The last value sent to listeners; null until the first user change.
     */
    private var cachedValue: Int? = null
    private var minValue = 0
    private val minViewId = R.id.lisa_form_item_min
    private val maxViewId = R.id.lisa_form_item_max
    private val seekBar: SeekBar? by bindView(inputId)
    private var maxValue = 100
    private var stepSize = 1

    init {
        setMinValue(min)
        setMaxValue(max)
        setStepSize(step)
    }

    // the seek bar's progress starts at 0, so values are shifted by minValue
    override fun getValue(): Int? {
            val progress = getView()?.progress ?: 0
            // Rounds down to minValue plus a multiple of stepSize. Example: min 10, step 5, progress 7
            // gives 10 + 7 / 5 * 5 = 15. A stepSize of 0 throws.
            return minValue + progress / stepSize * stepSize
        }
    /**
     * Null maps to minValue, which is progress 0. Example: min 10 and value 25 give progress 15.
     * The value is not snapped to the step here.
     */
    override fun setValue(value: Int?) {
            getView()?.progress = (value ?: minValue) - minValue
        }

    /**
     * Refreshes the bar's max on each access so it always matches the current min and max.
     */
    override fun getView(): SeekBar? {
        updateMax()
        return seekBar
    }

    fun setMinValue(min: Int) {
        minValue = min
        updateMax()
        rootView?.findViewById<TextView>(minViewId)?.text = min.toString()
    }

    fun setMaxValue(max: Int) {
        maxValue = max
        updateMax()
        rootView?.findViewById<TextView>(maxViewId)?.text = max.toString()
    }

    fun setStepSize(value: Int) {
        stepSize = value
        updateMax()
    }

    /**
     * Example: min 10 and max 50 give a bar max of 40. The step size does not change the max.
     */
    private fun updateMax() {
        seekBar?.max = maxValue - minValue
    }

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): View {
        return super.inflate(inflater, container).apply {
            setMinValue(minValue)
            setMaxValue(maxValue)
            setStepSize(stepSize)
            getView()?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val v = getValue()!!
                    // The displayed value updates on every change, including programmatic ones.
                    displayValue(v)
                    if (fromUser) { // We are only interested in real triggers by a user
                        // Example with min 10 and step 5: moving progress from 7 to 8 keeps the
                        // value at 15, so listeners are not called a second time.
                        if (cachedValue.let { it == null || it != v }) { // prevent multiple/repeated triggers
                            for (listener in listeners) {
                                listener.invoke(v)
                            }
                            cachedValue = v
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

                override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
            })
        }
    }
}
