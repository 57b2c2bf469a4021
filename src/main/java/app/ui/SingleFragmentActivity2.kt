/*
 * Hosts the consent fragment in a single-fragment layout with both the action bar and the app bar
 * hidden. Callers start it for a result through launch and match the reply with isLaunchRequest.
 * The fragment returns RESULT_OK or RESULT_CANCELED.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

class SingleFragmentActivity2 : SingleFragmentActivity5(R.layout.re_activity_layout_single_fragment, ConsentFragment2::class.java) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        findViewById<View>(R.id.app_bar_layout)?.let { ViewUtils.setVisible(it, false) }
    }

    companion object {
        private const val REQUEST_CONSENT = 106

        fun launch(fragment: Fragment) {
            fragment.startActivityForResult(Intent(fragment.context, SingleFragmentActivity2::class.java), REQUEST_CONSENT, null)
        }

        fun isLaunchRequest(requestCode: Int): Boolean {
            return requestCode == REQUEST_CONSENT
        }
    }
}
