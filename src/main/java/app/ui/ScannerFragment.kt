/*
 * Inflates the scanner layout, whose root is expected to be a BarcodeScannerView. It makes the
 * first detected barcode the activity result, starts the camera on the fragment view's lifecycle,
 * and raises a back button above the camera views.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.cic_prod.epasal.R

class ScannerFragment : BaseFragment() {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = (inflater ?: LayoutInflater.from(context)).inflate(R.layout.lisa_barcode_scanner_fragment_layout, container, false)
        activity?.let { activity ->
            (view as? BarcodeScannerView)?.apply {
                // Only the first barcode's display value is used. The list is not empty here
                // because BarcodeScannerView filters empty lists out.
                onBarcode = {
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_BAR_CODE", it[0].displayValue))
                    activity.finish()
                }
                // Uses the view lifecycle, so the camera is unbound and its executor stops when
                // the fragment's view is destroyed.
                setupScanner(viewLifecycleOwner, findViewById<View>(R.id.camera_overlay) as ScanOverlay?)
            }
            view.findViewById<ImageButton>(R.id.camera_back_button)?.let {
                // Back goes through onBackPressed, leaving without a scanned code.
                it.setOnClickListener { activity.onBackPressed() }
                // overrides the Scanner View
                it.z = 101.0F
            }
        }
        return view
    }
}
