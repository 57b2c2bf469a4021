/*
 * Activity that hosts one settings fragment whose class arrives in the launch intent.
 * Launcher.createIntent stores the class as a Serializable extra keyed by SettingsSection's class
 * name. onCreate reads that class back, instantiates the fragment and places it, but only on first
 * creation. Subclasses can override getFragmentClass to choose the fragment some other way.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R
import java.io.Serializable

open class SingleFragmentActivity3 : AppCompatActivity() {

    /**
     * Lazy, so the intent is read once and only when first needed. A missing or wrongly typed
     * extra yields null.
     */
    private val fragmentClassProvider = lazy {
        intent.getSerializableExtra(SettingsSection::class.java.name) as? Class<out SettingsBaseFragment>
    }

    open fun getFragmentClass(): Class<out SettingsBaseFragment>? {
        return fragmentClassProvider.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.re_activity_layout_single_fragment)

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only the first time.
        if (savedInstanceState == null) {
            // With no class, the activity shows its layout with no fragment.
            getFragmentClass()
                ?.name
                ?.let {
                    val fragment = Fragment.instantiate(this, it)
                    replaceFragment(fragment)
                }
        }
    }

    companion object Launcher {

        fun intentFor(context: Context, section: SettingsSection) = createIntent(
            context,
            section.fragmentClass
        )

        fun createIntent(
            context: Context,
            fragmentClass: Class<out SettingsBaseFragment>
        ): Intent {
            return Intent(context, SingleFragmentActivity3::class.java).also { intent ->
                intent.putExtra(SettingsSection::class.java.name, fragmentClass as Serializable)
            }
        }
    }
}
