/*
 * Shows one fragment built from a ValidationReport passed as the "single_extra" intent extra, and
 * finishes at once when that extra is absent or of another type. The report is mapped to a
 * response and wrapped in a standalone FormResult, which supplies the fragment and the title.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cic_prod.epasal.R
import java.io.Serializable

/**
 * Shows a single fragment built from a [ValidationReport]
 *
 */
class SingleFragmentActivity6 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spid_activity_layout_single_fragment)
        (intent.getSerializableExtra("single_extra") as? ValidationReport)?.let {
            FormResult(ReportMapper.asResponse(it), standalone = true).apply {
                processContent()
                asNewFragmentInstance()?.let { fragment ->
                    this@SingleFragmentActivity6.replaceFragment(fragment)
                }
                setTitle(content?.title)
            }
        } ?: finish()
    }

    companion object {

        /**
         * The intent is built from the application context, so FLAG_ACTIVITY_NEW_TASK is added to
         * let it start from outside an activity.
         */
        fun createIntent(report: ValidationReport): Intent {
            return IntentBuilder.build(
                BaseApplication.getContext(),
                SingleFragmentActivity6::class.java,
                report as Serializable
            )
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
