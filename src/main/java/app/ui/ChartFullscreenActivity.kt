/*
 * Shows a ChartModel passed as a serializable intent extra in a fullscreen layout, with the
 * fullscreen button switched to its exit icon. createIntent stores the model under the same extra
 * key that the lazy chartItem reads back in onCreate.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.cic_prod.epasal.R
import java.io.Serializable

class ChartFullscreenActivity : AppCompatActivity() {

    private val chartView by lazy {
        findViewById<ChartView>(R.id.chart_view)
    }

    private val fullscreenButton by lazy {
        findViewById<ImageButton>(R.id.button_fullscreen)
    }

    /**
     * A missing extra, or one that is not a ChartModel, gives null, so onCreate leaves the chart
     * view unset instead of failing.
     */
    private val chartItem by lazy {
        intent?.getSerializableExtra("SPID_CHART_ITEM_EXTRA") as? ChartModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spid_item_generic_chart_fullscreen)
        chartItem?.let {
            chartView?.setChart(it, true)
        }
        fullscreenButton?.setImageResource(R.drawable.ic_fullscreen_exit)
    }


    companion object {
        fun createIntent(context: Context, model: ChartModel): Intent =
            Intent(context, ChartFullscreenActivity::class.java).putExtra(
                "SPID_CHART_ITEM_EXTRA",
                model as Serializable
            )


    }
}
