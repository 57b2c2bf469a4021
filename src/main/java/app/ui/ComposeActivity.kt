/*
 * Opens a sheet built from four strings carried in a nested bundle of the launching intent, and
 * does nothing else on create. createIntent stores the caller's bundle under the same key the lazy
 * fields read. It also adds FLAG_ACTIVITY_NO_HISTORY, so the activity is not kept on the back
 * stack once the user leaves it.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class ComposeActivity : AppCompatActivity() {
    /**
     * Each lazy read gives null when the intent, the nested bundle or the key is missing, and
     * SheetFactory.create receives those nulls unchanged.
     */
    private val titleArg by lazy { intent?.getBundleExtra("BUNDLE_EXTRA_KEY")?.getString("EXTRA_TITLE") }
    private val messageArg by lazy { intent?.getBundleExtra("BUNDLE_EXTRA_KEY")?.getString("EXTRA_MESSAGE") }
    private val subjectArg by lazy { intent?.getBundleExtra("BUNDLE_EXTRA_KEY")?.getString("EXTRA_SUBJECT") }
    private val originArg by lazy { intent?.getBundleExtra("BUNDLE_EXTRA_KEY")?.getString("EXTRA_ORIGIN") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountRepository.showSheet(
            this,
            SheetFactory.create(
                titleArg,
                subjectArg,
                messageArg,
                originArg
            )
        )
    }

    companion object ComposeActivityLauncher {
        fun createIntent(bundle: Bundle?): Intent {
            return Intent(AccountRepository.appContext(), ComposeActivity::class.java).apply {
                // A null bundle leaves the intent without the extra, so all four fields read null.
                if (bundle != null) putExtra("BUNDLE_EXTRA_KEY", bundle)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
        }
    }
}
