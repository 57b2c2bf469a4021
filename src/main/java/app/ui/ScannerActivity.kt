/*
 * Asks for camera permission, then hosts ScannerFragment, which returns the scanned code as the
 * activity result. The companion launches the activity for a result, recognises the matching
 * request code and reads the code back from the result intent.
 */
package app.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

class ScannerActivity : SingleFragmentActivity5(R.layout.lisa_activity_layout_single_fragment) {
    companion object ScannerLauncher {
        private const val REQUEST_CODE_SCAN = 1

        fun launchScanner(fragment: Fragment?) {
            // Does nothing when the fragment or its activity is null.
            fragment?.activity?.let { fragment.startActivityForResult(Intent(it, ScannerActivity::class.java), REQUEST_CODE_SCAN) }
        }

        fun getScannedCode(intent: Intent?): String? {
            // The key must match the one ScannerFragment puts into the result.
            return intent?.getStringExtra("EXTRA_BAR_CODE")
        }

        fun isScanRequest(requestCode: Int) = requestCode == REQUEST_CODE_SCAN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A denied permission finishes the activity without setting a result, so the caller gets
        // no code.
        PermissionHelper(this).requestPermissions(arrayOf(Manifest.permission.CAMERA)).subscribe { permission ->
            if (permission.granted) {
                replaceFragment(BaseFragment.instantiate(ScannerFragment::class.java))
            } else {
                finish()
            }
        }
    }
}
