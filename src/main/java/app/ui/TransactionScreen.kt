/*
 * Hosts LoadingFragment with the title from its ScreenConfig. The launcher stores the transaction
 * and unique id under the keys LoadingFragment reads, so opening this screen submits that
 * transaction again.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cic_prod.epasal.R

@ScreenConfig(titleRes = R.string.analytics_current_screen_transaction)
class TransactionScreen : FragmentHostActivity2(fragmentClass = LoadingFragment::class.java){

    companion object TransactionLauncher{
        fun createIntent(context : Context, uniqueId : String?, transaction: Transaction?): Intent {
            return SingleFragmentActivity5.ActivityLauncher.createIntent(context, TransactionScreen::class.java, fragmentArgs = Bundle().withSerializable("EXTRA_TRANSACTION", transaction).withString("EXTRA_UNIQUE_ID", uniqueId))
        }
    }
}
